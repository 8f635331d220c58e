/*
 * Renders the reactor core into an offscreen texture that a GUI shows, using a
 * ReatorNucleoGuiState record as input; the nested Registro listener registers this renderer for
 * that state class. The mesh is loaded on first use and kept. Each pass may draw a small shell
 * when fuel is low, then the plasma sphere scaled by half the diameter, a shell that fades with
 * temperature, and a slightly larger shield tinted by the field fraction. The plasma, shell and
 * shield share one pushed pose, so the plasma's rotation and scale also apply to the layers drawn
 * after it.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.oppressor.client.ObjMesh;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterPictureInPictureRenderersEvent;

import org.joml.Quaternionf;

/**
 * Desenha o núcleo do reator na GUI, pelo ciclo picture-in-picture.
 *
 * <p>Usa a malha esfera_reator.obj com as texturas de plasma, casca e escudo.
 */
public final class ReatorNucleoGuiRenderer extends PictureInPictureRenderer<ReatorNucleoGuiState> {

    private static Identifier id(String path) { return Identifier.fromNamespaceAndPath("calvovik", path); }
    private static final Identifier MALHA = id("models/wyrm/esfera_reator.obj");
    private static final Identifier PLASMA = id("textures/models/wyrm/reator_plasma.png");
    private static final Identifier ESCUDO = id("textures/models/wyrm/reator_escudo.png");
    private static final Identifier CASCA = id("textures/models/wyrm/reator_casca.png");

    private static final int LUZ_CHEIA = 0xF000F0;
    // Eixo fixo (normalizado) da rotação do plasma e do escudo.
    private static final float EX = 0.40824829046386f;
    private static final float EY = 0.81649658092772f;
    private static final float EZ = 0.40824829046386f;

    private ObjMesh malha;

    public ReatorNucleoGuiRenderer(MultiBufferSource.BufferSource buffers) {
        super(buffers);
    }

    @Override public Class<ReatorNucleoGuiState> getRenderStateClass() { return ReatorNucleoGuiState.class; }
    // Centraliza o núcleo na vertical.
    @Override protected float getTranslateY(int altura, int escalaGui) { return altura * 0.5f; }
    @Override protected String getTextureLabel() { return "calvovik_reactor_core_gui"; }

    @Override
    protected void renderToTexture(ReatorNucleoGuiState st, PoseStack pose) {
        // If the loaded mesh has no triangles, nothing is drawn, not even the low-fuel shell.
        if (this.malha == null) this.malha = ObjMesh.load(MALHA);
        if (this.malha.triangleCount() == 0) return;

        // Com pouco combustível, mostra só uma casca pequena.
        if (st.combustivel() + st.convertido() < 144) {
            // The push/pop keeps the 0.1 scale from reaching the plasma, which is drawn at its own
            // radius.
            pose.pushPose();
            pose.scale(0.1f, 0.1f, 0.1f);
            desenha(pose, CASCA, 0xFFFFFFFF, false);
            pose.popPose();
        }

        // A diameter of 2.0 gives r = 1.0; a radius below 0.0001 ends the pass after the optional
        // small shell.
        float r = (float) (st.diametro() * 0.5);
        if (r < 0.0001f) return;
        pose.pushPose();
        pose.mulPose(new Quaternionf().fromAxisAngleDeg(EX, EY, EZ, st.giro()));
        pose.scale(r, r, r);
        desenha(pose, PLASMA, 0xFFFFFFFF, false);
        // Casca opaca até 1000; de 1000 a 2000 fica transparente aos poucos; a partir de 2000 some.
        if (st.temperatura() < 2000.0) {
            // At 1500 degrees alpha is 255 × (1 − 500/1000) = 127; the clamp below keeps it within
            // 0..255.
            int alpha = st.temperatura() > 1000.0
                    ? (int) (255.0 * (1.0 - (st.temperatura() - 1000.0) / 1000.0))
                    : 255;
            desenha(pose, CASCA, (Math.max(0, Math.min(255, alpha)) << 24) | 0xFFFFFF, true);
        }
        // Scaling by 1.03 on top of r puts the shield just outside the plasma. Both rotations
        // share one axis, so the net angle is giro + 2343 − 2·giro = 2343 − giro, which turns the
        // shield against the plasma.
        pose.scale(1.03f, 1.03f, 1.03f);
        pose.mulPose(new Quaternionf().fromAxisAngleDeg(
                EX, EY, EZ, 2343.0F - st.giro() * 2f));
        desenha(pose, ESCUDO, ReatorRenderer.corDoEscudo(st.fracaoDoCampo()), true);
        pose.popPose();
    }

    private void desenha(PoseStack pose, Identifier textura, int cor, boolean transparente) {
        // Layers that carry alpha use the translucent emissive type, and the others are solid; all
        // are drawn at full light with overlay 0.
        RenderType tipo = transparente ? RenderTypes.entityTranslucentEmissive(textura) : RenderTypes.entitySolid(textura);
        this.malha.render(pose.last(), this.bufferSource.getBuffer(tipo), LUZ_CHEIA, 0, cor);
    }

    /** Registro do renderer picture-in-picture. */
    @EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
    public static final class Registro {
        @SubscribeEvent
        public static void register(RegisterPictureInPictureRenderersEvent event) {
            // The constructor is the factory that builds the renderer from the buffer source.
            event.register(ReatorNucleoGuiState.class, ReatorNucleoGuiRenderer::new);
        }
    }
}
