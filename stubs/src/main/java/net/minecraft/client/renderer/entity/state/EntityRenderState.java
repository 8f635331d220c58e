// Stand-in for Minecraft's EntityRenderState: what an entity renderer reads (position, age, light, outline), plus NeoForge's render data.
package net.minecraft.client.renderer.entity.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public static final int NO_OUTLINE = 0;
    public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public float eyeHeight;
    public double distanceToCameraSq;
    public boolean isInvisible;
    public boolean isDiscrete;
    public int outlineColor = NO_OUTLINE;
    public int lightCoords = 0xF000F0;
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getRenderData(ContextKey<T> key) {
        return (T) renderData.get(key);
    }

    public <T> void setRenderData(ContextKey<T> key, T value) {
        renderData.put(key, value);
    }

    public void resetRenderData() {
        renderData.clear();
    }
}
