/*
 * Draws a spinning two-layer plasma sphere on a core block entity while it is online.
 * extractRenderState copies the online flag, energy fraction, tier ordinal and game time plus
 * partial tick into a WyrmCoreRenderState. submit uses that state to pick a size from the tier
 * table, tint the inner layer by how empty the energy store is, and turn the inner layer and the
 * halo about opposite axes at different speeds. One OBJ mesh is loaded on the first online submit
 * and reused by both layers.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;
import br.com.calvovik.wyrm.blockentity.WyrmCoreBlockEntity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

/**
 * Renderer do bloco do Núcleo: quando online, uma esfera de plasma em duas camadas girando em eixos
 * opostos, com tamanho pelo tier. A fração vazia de energia colore o plasma interno.
 */
public class WyrmCoreRenderer implements BlockEntityRenderer<WyrmCoreBlockEntity, WyrmCoreRenderState> {
    private static final Identifier MALHA =
            Identifier.fromNamespaceAndPath("calvovik", "models/wyrm/esfera_plasma.obj");
    /** Camadas de plasma: a #1 gira num eixo e a #2 noutro. */
    private static final Identifier CAMADA_1 =
            Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/plasma_1.png");
    private static final Identifier CAMADA_2 =
            Identifier.fromNamespaceAndPath("calvovik", "textures/models/wyrm/plasma_2.png");
    /** Tamanho do plasma por tier. */
    private static final float[] ESCALA = {0.7f, 1.2f, 1.7f, 2.5f, 3.5f, 4.5f, 5.5f, 6.5f, 7.5f};

    /**
     * Null until the first online submit and cached afterwards, so the OBJ file is read once per
     * renderer.
     */
    private ObjMesh malha;

    public WyrmCoreRenderer(BlockEntityRendererProvider.Context contexto) {
    }

    @Override
    public WyrmCoreRenderState createRenderState() {
        return new WyrmCoreRenderState();
    }

    @Override
    public void extractRenderState(WyrmCoreBlockEntity nucleo, WyrmCoreRenderState estado, float parcial, Vec3 camera,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay quebra) {
        BlockEntityRenderState.extractBase(nucleo, estado, quebra);
        estado.online = nucleo.online();
        estado.fracao = nucleo.energia().fracao();
        estado.tierIndice = nucleo.tier().ordinal();
        // Game ticks plus the partial tick drive the rotation; with no level the time starts from
        // 0, so only the partial fraction remains.
        estado.tempo = (nucleo.getLevel() == null ? 0L : nucleo.getLevel().getGameTime()) + parcial;
    }

    @Override
    public void submit(WyrmCoreRenderState estado, PoseStack pilha, SubmitNodeCollector coletor, CameraRenderState camera) {
        // Offline cores draw nothing and never trigger the mesh load.
        if (!estado.online) return;
        if (malha == null) malha = ObjMesh.load(MALHA);
        // A mesh that loaded with zero triangles is skipped on every frame instead of being
        // submitted empty.
        if (malha.triangleCount() == 0) return;

        // Tier ordinals past the table's end reuse the last size, 7.5; negative ones use 0.7.
        float escala = ESCALA[Mth.clamp(estado.tierIndice, 0, ESCALA.length - 1)];
        float t = estado.tempo;
        // Fraction is clamped to 0..1 and inverted: fracao 0.25 gives vazio 0.75, so g is 57 and b
        // is 133. A full store gives pure red, and an empty one gives g 76 and b 178.
        double vazio = 1.0 - Math.min(1.0, Math.max(0.0, estado.fracao));
        int r = 255, g = (int) (255 * vazio * 0.3), b = (int) (255 * vazio * 0.7);
        // Packs maximum block and sky light, so the plasma ignores the world's lighting.
        int luzCheia = 0x00F000F0;

        pilha.pushPose();
        // Moves to the block centre before scaling, so the sphere grows around that centre.
        pilha.translate(0.5, 0.5, 0.5);
        pilha.scale(escala, escala, escala);

        // Plasma interno — camada #1, opaco, gira no eixo A. Cor mistura com a fração vazia.
        int corInterna = 0xFF000000 | (r << 16) | (g << 8) | b;
        pilha.pushPose();
        // The axis is close to unit length, and the angle grows by half a degree per tick, or 10
        // degrees per second at 20 ticks.
        pilha.mulPose(new Quaternionf().fromAxisAngleDeg(0f, 0.894f, 0.447f, t * 0.5f));
        coletor.submitCustomGeometry(pilha, RenderTypes.entitySolid(CAMADA_1),
                (pose, vc) -> malha.render(pose, vc, luzCheia, 0, corInterna));
        // Popping here keeps the inner spin out of the halo's scale and rotation.
        pilha.popPose();

        // Halo — camada #2, translúcida (alpha ~70%), gira no eixo oposto.
        pilha.scale(1.10f, 1.10f, 1.10f);
        // The halo colour is fixed, so the energy level changes only the inner layer.
        int corHalo = 0xB380FFFF;
        pilha.pushPose();
        // The axis is negated and the speed halved, so the halo turns against the inner layer.
        pilha.mulPose(new Quaternionf().fromAxisAngleDeg(0f, -0.894f, -0.447f, t * 0.25f));
        coletor.submitCustomGeometry(pilha, RenderTypes.entityTranslucentEmissive(CAMADA_2),
                (pose, vc) -> malha.render(pose, vc, luzCheia, 0, corHalo));
        pilha.popPose();
        // This pop closes the translate and scale pushed before the inner layer.
        pilha.popPose();
    }

    @Override
    public AABB getRenderBoundingBox(WyrmCoreBlockEntity be) {
        // An infinite box keeps large tier spheres from being cut off by the block's own bounds.
        return AABB.INFINITE;
    }

    public boolean shouldRenderOffScreen() {
        return true;
    }

    public int getViewDistance() {
        // A distance of 128 is reported for drawing, well beyond the block's immediate area.
        return 128;
    }
}
