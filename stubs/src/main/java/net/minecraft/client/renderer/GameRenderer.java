// Stand-in for Minecraft's GameRenderer: owns the camera, lighting and feature dispatcher; renders nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Lighting;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.renderer.state.gui.GuiRenderState;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;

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
