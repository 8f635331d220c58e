// Stand-in for Minecraft's ModelFeatureRenderer: draws submitted models; only its crumbling-overlay record is used here.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;

public class ModelFeatureRenderer {
    /** The block-breaking overlay: its progress and the pose it was captured at. */
    public record CrumblingOverlay(int progress, PoseStack.Pose cameraPose) {
    }
}
