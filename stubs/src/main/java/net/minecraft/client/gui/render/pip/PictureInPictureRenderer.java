// Stand-in for Minecraft's PictureInPictureRenderer: renders a GUI element into its own texture (no texture here; the pose maths run).
package net.minecraft.client.gui.render.pip;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.gui.pip.PictureInPictureRenderState;

public abstract class PictureInPictureRenderer<T extends PictureInPictureRenderState> implements AutoCloseable {
    protected final MultiBufferSource.BufferSource bufferSource;

    protected PictureInPictureRenderer(MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public abstract Class<T> getRenderStateClass();

    /** Renders the state into the texture unless the last texture can be reused. */
    public void prepare(T state, int guiScale) {
        if (textureIsReadyToBlit(state)) return;
        PoseStack pose = new PoseStack();
        int height = (state.y1() - state.y0()) * guiScale;
        pose.translate(0.0F, getTranslateY(height, guiScale), 0.0F);
        float s = guiScale * state.scale();
        pose.scale(s, s, -s);
        renderToTexture(state, pose);
        bufferSource.endBatch();
    }

    protected boolean textureIsReadyToBlit(T state) {
        return false;
    }

    protected float getTranslateY(int height, int guiScale) {
        return height;
    }

    protected abstract void renderToTexture(T state, PoseStack pose);

    protected abstract String getTextureLabel();

    @Override
    public void close() {
    }
}
