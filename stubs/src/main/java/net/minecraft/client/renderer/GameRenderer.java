// Stand-in for Minecraft's GameRenderer: owns the camera, lighting and feature dispatcher; renders nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Lighting;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;
import net.neoforged.fml.loading.MixinHost;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private final Lighting lighting = new Lighting();
    private final FeatureRenderDispatcher featureRenderDispatcher = new FeatureRenderDispatcher();

    private final Map<Class<?>, PictureInPictureRenderer<?>> pictureInPictureRenderers = new HashMap<>();
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public <T extends PictureInPictureRenderState> void registerPictureInPictureRenderer(Class<T> stateClass,
            Function<MultiBufferSource.BufferSource, PictureInPictureRenderer<T>> factory) {
        if (pictureInPictureRenderers.putIfAbsent(stateClass, factory.apply(bufferSource)) != null)
            throw new IllegalStateException("Picture-in-picture renderer for " + stateClass + " registered twice");
    }

    /** Renders each submitted picture-in-picture state with the renderer registered for its class. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderPicturesInPicture(GuiRenderState state, int guiScale) {
        for (PictureInPictureRenderState s : state.picturesInPicture()) {
            PictureInPictureRenderer r = pictureInPictureRenderers.get(s.getClass());
            if (r == null) throw new IllegalStateException("No picture-in-picture renderer for " + s.getClass());
            r.prepare(s, guiScale);
        }
        state.reset();
    }

    /** One frame of the GUI, drawn into nothing: the HUD events around the open screen, on an extractor made as the game has it after the mods' mixins, then its pictures in picture. */
    public void render(DeltaTracker deltaTracker, boolean advanceGameTime) {
        Minecraft mc = Minecraft.getInstance();
        GuiRenderState state = new GuiRenderState();
        GuiGraphicsExtractor g = MixinHost.create(GuiGraphicsExtractor.class, new Class<?>[]{Minecraft.class, GuiRenderState.class}, mc, state);
        // No world or HUD layers are drawn between these two events, unlike Minecraft's renderer;
        // only the open screen's state is extracted, with the mouse given as 0,0.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(g, deltaTracker));
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g, deltaTracker));
        if (mc.screen != null) mc.screen.extractRenderState(g, 0, 0, deltaTracker.getGameTimeDeltaPartialTick(false));
        renderPicturesInPicture(state, mc.getWindow().getGuiScale());
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public Lighting getLighting() {
        return lighting;
    }

    public FeatureRenderDispatcher getFeatureRenderDispatcher() {
        return featureRenderDispatcher;
    }
}
