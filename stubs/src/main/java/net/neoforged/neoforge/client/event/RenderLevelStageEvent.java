// Stand-in for NeoForge's RenderLevelStageEvent: fired at stages of drawing the level.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

import org.joml.Matrix4f;

public abstract class RenderLevelStageEvent extends Event {
    private final LevelRenderState levelRenderState;
    private final PoseStack poseStack;
    private final Matrix4f modelViewMatrix;

    protected RenderLevelStageEvent(LevelRenderState levelRenderState, PoseStack poseStack, Matrix4f modelViewMatrix) {
        this.levelRenderState = levelRenderState;
        this.poseStack = poseStack;
        this.modelViewMatrix = modelViewMatrix;
    }

    public LevelRenderState getLevelRenderState() {
        return levelRenderState;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    /**
     * The only stage in this stub, unlike NeoForge, which also fires later stages such as after
     * entities.
     */
    public static class AfterSky extends RenderLevelStageEvent {
        public AfterSky(LevelRenderState levelRenderState, PoseStack poseStack, Matrix4f modelViewMatrix) {
            super(levelRenderState, poseStack, modelViewMatrix);
        }
    }
}
