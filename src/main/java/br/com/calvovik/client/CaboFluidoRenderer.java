/*
 * Draws the fluid flowing through a fluid cable as translucent arms, in two steps: extract a
 * render state, then submit geometry. extractRenderState copies from the block entity into Estado
 * whether anything flows, the fluid's texture and tint, whether it glows, and which of the six
 * sides the block state marks as connected. submit then emits one translucent custom-geometry
 * batch, in which braco builds each connected arm from four long faces drawn by face. registra
 * ties this renderer to the FLUID_CABLE type on the client.
 */
package br.com.calvovik.client;

import br.com.calvovik.block.FluidCableBlock;
import br.com.calvovik.blockentity.FluidCableBlockEntity;
import br.com.calvovik.blockentity.ModBlockEntities;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Cabo de fluido: desenha o fluido que passa pelo cabo ({@link FluidCableBlockEntity#fluxo()}) como
 * braços translúcidos em cada lado conectado.
 */
@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class CaboFluidoRenderer implements BlockEntityRenderer<FluidCableBlockEntity, CaboFluidoRenderer.Estado> {

    /**
     * This light value replaces the sampled block light when the fluid glows.
     */
    private static final int LUZ_TOTAL = 15728880;
    /**
     * S0 and S1 bound each arm's cross-section on the two axes across it. N0 and N1 are where the
     * negative and positive arms stop toward the centre. For EAST, the arm spans x 0.609375 to 1
     * and y, z 0.425 to 0.575.
     */
    private static final float S0 = 0.425F;
    private static final float S1 = 0.575F;
    private static final float N0 = 0.390625F;
    private static final float N1 = 0.609375F;

    public static final class Estado extends BlockEntityRenderState {
        /**
         * This array is indexed by Direction ordinal; extractRenderState fills it and submit reads
         * it.
         */
        final boolean[] lados = new boolean[6];
        boolean ativo;
        boolean lava;
        boolean brilha;
        int cor;
        SpriteId textura;
    }

    public CaboFluidoRenderer(BlockEntityRendererProvider.Context contexto) {
    }

    @SubscribeEvent
    static void registra(EntityRenderersEvent.RegisterRenderers evento) {
        evento.registerBlockEntityRenderer(ModBlockEntities.FLUID_CABLE.get(), CaboFluidoRenderer::new);
    }

    @Override
    public Estado createRenderState() {
        return new Estado();
    }

    @Override
    public void extractRenderState(FluidCableBlockEntity be, Estado s, float parcial, Vec3 camera,
            ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(be, s, quebra);
        FluidResource liquido = be.fluxo();
        s.ativo = !liquido.isEmpty();
        // With no fluid, the rest of the state is left untouched. submit checks ativo first and
        // reads none of it.
        if (!s.ativo) return;
        s.lava = liquido.getFluid() == Fluids.LAVA || liquido.getFluid() == Fluids.FLOWING_LAVA;
        TexturaLiquido.Pele pele = TexturaLiquido.de(liquido);
        s.textura = pele.corrente();
        // Lava fica sem tinta; os demais fluidos usam a tinta com alfa parcial.
        s.cor = s.lava ? 0xFFFFFFFF : pele.tinta() | 0xE6000000;
        // Lava e fluidos que emitem luz são desenhados com luz total.
        s.brilha = s.lava || liquido.getFluidType().getLightLevel() > 0;
        BlockState estado = be.getBlockState();
        for (Direction lado : Direction.values()) {
            EnumProperty<FluidCableBlock.Connection> prop = FluidCableBlock.BY_DIRECTION.get(lado);
            // hasProperty guards against a block state that lacks the connection property; such a
            // side counts as not connected.
            s.lados[lado.ordinal()] = estado.hasProperty(prop)
                    && estado.getValue(prop) != FluidCableBlock.Connection.NONE;
        }
    }

    @Override
    public void submit(Estado s, PoseStack pilha, SubmitNodeCollector coletor, CameraRenderState camera) {
        if (!s.ativo) return;
        // Fluid that does not glow uses the light captured by extractBase.
        int luz = s.brilha ? LUZ_TOTAL : s.lightCoords;
        int cor = s.cor;
        boolean[] lados = s.lados;
        TextureAtlasSprite sprite = Minecraft.getInstance().getAtlasManager().get(s.textura);
        coletor.submitCustomGeometry(pilha, RenderTypes.entityTranslucent(sprite.atlasLocation(), false),
                (pose, v) -> {
                    // The callback reads locals fixed at submit time rather than the state object.
                    // When no side is connected, it emits no vertices.
                    for (Direction lado : Direction.values()) {
                        if (lados[lado.ordinal()]) braco(pose, v, sprite, lado, cor, luz);
                    }
                });
    }

    /** Miolo 0.425..0.575 nos eixos cruzados, braço ao longo do eixo do lado. */
    private static void braco(PoseStack.Pose pose, VertexConsumer v, TextureAtlasSprite sp, Direction lado,
            int cor, int luz) {
        // Axis ordinals 0, 1 and 2 are X, Y and Z, and they index min and max directly. For WEST
        // (X, negative), min becomes {0, 0.425, 0.425} and max becomes {0.390625, 0.575, 0.575}.
        int eixo = lado.getAxis().ordinal();
        float[] min = {S0, S0, S0};
        float[] max = {S1, S1, S1};
        boolean positivo = lado.getAxisDirection() == Direction.AxisDirection.POSITIVE;
        min[eixo] = positivo ? N1 : 0f;
        max[eixo] = positivo ? 1f : N0;
        for (int normal = 0; normal < 3; normal++) {
            if (normal == eixo) continue; // as pontas do braço não são desenhadas.
            face(pose, v, sp, min, max, normal, true, eixo, cor, luz);
            face(pose, v, sp, min, max, normal, false, eixo, cor, luz);
        }
    }

    /** UV pelas duas coordenadas que andam na face, com o eixo do braço sempre em V. */
    private static void face(PoseStack.Pose pose, VertexConsumer v, TextureAtlasSprite sp,
            float[] min, float[] max, int normal, boolean positiva, int eixoBraco, int cor, int luz) {
        // a and b are the two axes lying in the face; for normal X they are Y then Z. Swapping
        // them on the negative face reverses the winding, so both faces of each pair point
        // outward.
        int a = (normal + 1) % 3;
        int b = (normal + 2) % 3;
        if (!positiva) {
            int t = a;
            a = b;
            b = t;
        }
        // The positive face sits on the box's max plane and the negative face on its min plane.
        float plano = positiva ? max[normal] : min[normal];
        float[] n = new float[3];
        n[normal] = positiva ? 1f : -1f;
        // Cantos em ordem anti-horária vista do lado para onde aponta a normal da face.
        float[][] cantos = {{min[a], min[b]}, {max[a], min[b]}, {max[a], max[b]}, {min[a], max[b]}};
        for (float[] c : cantos) {
            float[] p = new float[3];
            p[normal] = plano;
            p[a] = c[0];
            p[b] = c[1];
            // U atravessa o braço; V percorre o comprimento do braço.
            int cruz = a == eixoBraco ? b : a;
            // u maps the cross-section to 0 to 1, so 0.425 gives 0 and 0.575 gives 1. tv is the
            // raw coordinate along the arm, so a positive arm samples V from 0.609375 to 1 and a
            // negative arm from 0 to 0.390625.
            float u = (p[cruz] - S0) / (S1 - S0);
            float tv = p[eixoBraco];
            Vector3f q = pose.pose().transformPosition(p[0], p[1], p[2], new Vector3f());
            Vector3f nn = pose.transformNormal(n[0], n[1], n[2], new Vector3f());
            // The 0.001 + x * 0.998 inset keeps UVs strictly inside the sprite: 0 maps to 0.001
            // and 1 maps to 0.999, so neighbouring atlas sprites are not sampled.
            v.addVertex(q.x(), q.y(), q.z(), cor,
                    sp.getU(0.001f + u * 0.998f), sp.getV(0.001f + tv * 0.998f),
                    OverlayTexture.NO_OVERLAY, luz,
                    nn.x(), nn.y(), nn.z());
        }
    }
}
