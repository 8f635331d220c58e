// Stand-in for Minecraft's LevelRenderState: what was extracted from the level for a frame (camera, sky, time), plus NeoForge's render data.
package net.minecraft.client.renderer.state.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.context.ContextKey;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
    public final SkyRenderState skyRenderState = new SkyRenderState();
    public long gameTime;
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getRenderData(ContextKey<T> key) {
        return (T) renderData.get(key);
    }

    public <T> void setRenderData(ContextKey<T> key, T value) {
        renderData.put(key, value);
    }
}
