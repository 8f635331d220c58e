package br.com.calvovik.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Desenha o modelo de um bloco como fantasma, levemente encolhido em volta do centro do bloco,
 * com a cor e a transparência pedidas.
 */
public final class BlocoFantasma {

    private static final float ENCOLHE = 0.96F;

    /** Reutilizados — este desenho roda a cada quadro. */
    private static final RandomSource SORTE = RandomSource.create();

    private static final List<BlockStateModelPart> PARTES = new ArrayList<>();

    private BlocoFantasma() {
    }

    /** {@code false} se o bloco não tem modelo de quads e nada foi desenhado. */
    public static boolean desenha(PoseStack.Pose pose, VertexConsumer destino, BlockState estado,
            float x, float y, float z, int cor) {
        List<BakedQuad> quads = quads(estado);
        if (quads.isEmpty()) {
            return false;
        }
        // Metade do que o modelo encolheu, para ele continuar centrado no bloco.
        float margem = (1.0F - ENCOLHE) / 2.0F;
        Vector3f p = new Vector3f();
        Vector3f n = new Vector3f();
        for (BakedQuad q : quads) {
            Direction lado = q.direction();
            n.set(lado.getStepX(), lado.getStepY(), lado.getStepZ());
            pose.transformNormal(n, n);
            for (int i = 0; i < 4; i++) {
                Vector3fc v = q.position(i);
                pose.pose().transformPosition(x + margem + v.x() * ENCOLHE, y + margem + v.y() * ENCOLHE,
                        z + margem + v.z() * ENCOLHE, p);
                long uv = q.packedUV(i);
                // Luz máxima: o fantasma não escurece com o ambiente.
                destino.addVertex(p.x(), p.y(), p.z(), cor, UVPair.unpackU(uv), UVPair.unpackV(uv),
                        OverlayTexture.NO_OVERLAY, 15728880, n.x(), n.y(), n.z());
            }
        }
        return true;
    }

    public static boolean temModelo(BlockState estado) {
        return !quads(estado).isEmpty();
    }

    private static List<BakedQuad> quads(BlockState estado) {
        if (estado.getRenderShape() != RenderShape.MODEL) {
            return List.of();
        }
        BlockStateModel modelo = Minecraft.getInstance().getModelManager().getBlockStateModelSet().get(estado);
        PARTES.clear();
        SORTE.setSeed(42L);
        modelo.collectParts(BlockAndTintGetter.EMPTY, BlockPos.ZERO, estado, SORTE, PARTES);
        List<BakedQuad> saida = new ArrayList<>();
        for (BlockStateModelPart parte : PARTES) {
            saida.addAll(parte.getQuads(null));
            for (Direction face : Direction.values()) {
                saida.addAll(parte.getQuads(face));
            }
        }
        return saida;
    }
}
