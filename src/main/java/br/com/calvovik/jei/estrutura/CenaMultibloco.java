/*
 * Renders a multiblock preview into an offscreen texture that the GUI then draws as a
 * picture-in-picture image. A caller submits an Estado carrying either item-form blocks or
 * assembled block states, plus the orbit centre, camera angles, zoom and the screen rectangle.
 * textureIsReadyToBlit compares the new state with the last one drawn, so the texture is only
 * redrawn when key, angles, zoom or size change. renderToTexture orbits the pose around the
 * structure centre, queues item renders and any assembled models or block entities in the feature
 * dispatcher's storage, flushes them all at once, and remembers the state in ultimo.
 */
package br.com.calvovik.jei.estrutura;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.BlockModelRenderState;
import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.util.TriState;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Cena 3D arrastável da aba Estruturas do JEI: desenha os blocos como ITENS dentro de um
 * {@link net.minecraft.client.gui.render.pip.PictureInPictureRenderer} — a imagem fica
 * texturizada e o widget do JEI só desenha a textura, reaproveitada enquanto a vista não muda.
 */
public final class CenaMultibloco extends PictureInPictureRenderer<CenaMultibloco.Estado> {

    /** Bloco renderizável como item. {@code giroModelo} gira o item em Y (face frontal). */
    public record Bloco(BlockPos pos, ItemStack item, float giroModelo) {}

    /** Bloco da visão montada: estado opcional do bloco e, se houver, o render state do BlockEntity. */
    public record Montado(BlockPos pos, @Nullable BlockState estado, @Nullable BlockEntityRenderState be) {
        @Nullable
        public BlockState estado() {
            return estado;
        }

        @Nullable
        public BlockEntityRenderState be() {
            return be;
        }
    }

    /**
     * chave identifies the block set and centre; because mesmaImagem never compares the lists or
     * cx/cy/cz, the key must change whenever those change, or the old texture is reused.
     */
    public record Estado(String chave, List<Bloco> blocos, List<Montado> montados,
                         float cx, float cy, float cz, float extensao,
                         float giro, float inclinacao, float zoom,
                         int x0, int y0, int x1, int y1,
                         @Nullable ScreenRectangle scissorArea, @Nullable ScreenRectangle bounds)
            implements PictureInPictureRenderState {

        /** Render state sem blocos montados. */
        public Estado(String chave, List<Bloco> blocos, float cx, float cy, float cz, float extensao,
                      float giro, float inclinacao, float zoom, int x0, int y0, int x1, int y1) {
            // Passes an empty assembled list, so only the item path in renderToTexture draws
            // anything.
            this(chave, blocos, List.of(), cx, cy, cz, extensao, giro, inclinacao, zoom, x0, y0, x1, y1);
        }

        public Estado(String chave, List<Bloco> blocos, List<Montado> montados, float cx, float cy,
                      float cz, float extensao, float giro, float inclinacao, float zoom,
                      int x0, int y0, int x1, int y1) {
            // No scissor area; bounds come straight from the four GUI corners.
            this(chave, blocos, montados, cx, cy, cz, extensao, giro, inclinacao, zoom, x0, y0, x1, y1,
                    null, PictureInPictureRenderState.getBounds(x0, y0, x1, y1, null));
        }

        /** Escala de espaço-modelo para pixels: enquadra a estrutura inteira na área. */
        public float scale() {
            // Pixels per block: with a 124-pixel-high area and extensao 5 at zoom 1 this gives 124
            // / 9 ≈ 13.8; the max with 1 keeps a zero extent from dividing by zero.
            return (y1 - y0) / Math.max(1f, extensao * 1.8f) * zoom;
        }

        /** Troca de chave/giro/inclinação/zoom/tamanho → redesenha a textura. */
        boolean mesmaImagem(Estado outro) {
            // A null previous state, as on the first frame, returns false so the texture is drawn;
            // only width and height are compared, so moving the area on screen keeps the cached
            // image.
            return outro != null && chave.equals(outro.chave)
                    && giro == outro.giro && inclinacao == outro.inclinacao && zoom == outro.zoom
                    && x1 - x0 == outro.x1 - outro.x0 && y1 - y0 == outro.y1 - outro.y0;
        }

        @Override public @Nullable ScreenRectangle scissorArea() { return scissorArea; }
        @Override public @Nullable ScreenRectangle bounds() { return bounds; }
    }

    /**
     * Packed light with both block and sky levels at maximum, so every block is lit evenly
     * whatever its position.
     */
    private static final int LUZ = 0x00F000F0;
    @Nullable
    private Estado ultimo;

    public CenaMultibloco(MultiBufferSource.BufferSource buffers) {
        super(buffers);
    }

    @Override
    public Class<Estado> getRenderStateClass() {
        return Estado.class;
    }

    @Override
    protected boolean textureIsReadyToBlit(Estado estado) {
        return estado.mesmaImagem(ultimo);
    }

    @Override
    protected void renderToTexture(Estado estado, PoseStack pilha) {
        Minecraft mc = Minecraft.getInstance();
        // Iluminação de itens 3D.
        mc.gameRenderer.getLighting().setupFor(Lighting.Entry.ITEMS_3D);

        // Câmera em órbita sobre o centro da estrutura.
        pilha.mulPose(new Quaternionf().rotateZ((float) Math.PI));
        // Pose calls apply to vertices in reverse order: the translate below moves the structure
        // centre to the origin, then it spins about Y, tilts about X, and the earlier 180° Z turn
        // inverts both screen axes.
        pilha.mulPose(new Quaternionf().rotateX((float) Math.toRadians(estado.inclinacao())));
        pilha.mulPose(new Quaternionf().rotateY((float) Math.toRadians(estado.giro())));
        pilha.translate(-estado.cx(), -estado.cy(), -estado.cz());

        FeatureRenderDispatcher despacho = mc.gameRenderer.getFeatureRenderDispatcher();
        SubmitNodeStorage coletor = despacho.getSubmitNodeStorage();
        // Blocos crus desenhados como itens.
        for (Bloco bloco : estado.blocos()) {
            ItemStackRenderState item = new ItemStackRenderState();
            // Each frame builds a fresh render state per block, since the same stack may resolve
            // to a different model state.
            mc.getItemModelResolver().updateForTopItem(item, bloco.item(), ItemDisplayContext.NONE, mc.level, null, 0);
            pilha.pushPose();
            // Items sit on integer block positions; the assembled path below subtracts 0.5 so its
            // 0..1 model cube is centred on that same integer point.
            pilha.translate(bloco.pos().getX(), bloco.pos().getY(), bloco.pos().getZ());
            if (bloco.giroModelo() != 0f) {
                pilha.mulPose(Axis.YP.rotationDegrees(bloco.giroModelo()));
            }
            // Only queues the item in the storage; nothing is drawn until renderAllFeatures.
            item.submit(pilha, coletor, LUZ, OverlayTexture.NO_OVERLAY, 0);
            pilha.popPose();
        }

        if (!estado.montados().isEmpty()) {
            montada(mc, estado.montados(), pilha, coletor);
        }
        // Draws everything queued above in one pass, items and assembled blocks together.
        despacho.renderAllFeatures();
        // Stored only after a full draw, so the next identical state can reuse the texture.
        ultimo = estado;
    }

    /** Visão montada: modelos reais dos blocos ({@code BlockStateModel}), sem as faces encostadas
     *  em outro bloco montado, mais os BlockEntities via dispatcher. */
    private static void montada(Minecraft mc, List<Montado> montados, PoseStack pilha, SubmitNodeCollector coletor) {
        // Only entries with a block state can hide a neighbour's face; block-entity-only entries
        // take no part in culling.
        Map<BlockPos, BlockState> vizinhos = new HashMap<>();
        for (Montado m : montados) {
            if (m.estado() != null) {
                vizinhos.put(m.pos(), m.estado());
            }
        }
        BlockStateModelSet modelos = mc.getModelManager().getBlockStateModelSet();
        // One random source reused for every block and reseeded to the same value before each
        // model, so random model variants look the same on every redraw.
        RandomSource sorte = RandomSource.create();
        CameraRenderState camera = new CameraRenderState();
        List<BlockStateModelPart> partes = new ArrayList<>();
        for (Montado m : montados) {
            pilha.pushPose();
            pilha.translate(m.pos().getX() - 0.5f, m.pos().getY() - 0.5f, m.pos().getZ() - 0.5f);
            var estado = m.estado();
            if (estado != null && estado.getRenderShape() == RenderShape.MODEL) {
                BlockStateModel modelo = modelos.get(estado);
                partes.clear();
                sorte.setSeed(42L);
                // Collects parts against an empty world at the origin, so the model never reads
                // the live level.
                modelo.collectParts(BlockAndTintGetter.EMPTY, BlockPos.ZERO, estado, sorte, partes);
                int escondidas = 0;
                // Builds a bitmask of faces to hide by Direction ordinal: neighbours north (2) and
                // east (5) that block the face give 4 | 32 = 36.
                for (Direction lado : Direction.values()) {
                    var vizinho = vizinhos.get(m.pos().relative(lado));
                    if (vizinho != null && !Block.shouldRenderFace(estado, vizinho, lado)) {
                        escondidas |= 1 << lado.ordinal();
                    }
                }
                List<BlockStateModelPart> desenho = new ArrayList<>(partes.size());
                for (BlockStateModelPart parte : partes) {
                    // A zero mask keeps the original part; otherwise a wrapper drops the hidden
                    // faces' quads.
                    desenho.add(escondidas == 0 ? parte : new ParteSemFaces(parte, escondidas));
                }
                // Uses the translucent sheet when the model reports material flag 1 at the origin,
                // and the cutout sheet otherwise.
                boolean translucido = modelo.hasMaterialFlag(BlockAndTintGetter.EMPTY, BlockPos.ZERO, estado, 1);
                coletor.submitBlockModel(pilha, translucido ? Sheets.translucentBlockSheet() : Sheets.cutoutBlockSheet(),
                        desenho, BlockModelRenderState.EMPTY_TINTS,
                        LUZ, OverlayTexture.NO_OVERLAY, 0);
            }
            // Block entities are submitted even when the state is null or not a model shape, using
            // a default camera state.
            if (m.be() != null) {
                mc.getBlockEntityRenderDispatcher().submit(m.be(), pilha, coletor, camera);
            }
            pilha.popPose();
        }
    }

    /** Parte de modelo que omite as faces marcadas em {@code escondidas}; o resto delega. */
    private record ParteSemFaces(BlockStateModelPart parte, int escondidas) implements BlockStateModelPart {
        /**
         * Quads with a null side are not tied to a face and are always kept; sided quads are
         * dropped when their ordinal bit is set.
         */
        @Override public List<BakedQuad> getQuads(@Nullable Direction lado) {
            if (lado != null && (escondidas & (1 << lado.ordinal())) != 0) {
                return List.of();
            }
            return parte.getQuads(lado);
        }
        @Override public boolean useAmbientOcclusion() {
            return parte.useAmbientOcclusion();
        }
        @Override public Material.Baked particleMaterial() {
            return parte.particleMaterial();
        }
        @Override public int materialFlags() {
            return parte.materialFlags();
        }
        @Override public TriState ambientOcclusion() {
            return parte.ambientOcclusion();
        }
    }

    @Override
    protected float getTranslateY(int altura, int escalaGui) {
        // Places the origin halfway down the texture, so the orbit centre appears vertically
        // centred in the area.
        return altura / 2f;
    }

    @Override
    protected String getTextureLabel() {
        return "magnatas multiblock preview";
    }
}
