// Stand-in for Minecraft's SubmitNodeStorage: keeps submissions, with a snapshot of the pose, until the feature dispatcher runs them into a no-op sink.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public class SubmitNodeStorage implements SubmitNodeCollector {
    /** A submitted draw: its render type and the work that emits its vertices. */
    public record Submission(RenderType type, Runnable draw) {
    }

    private final List<Submission> submissions = new ArrayList<>();

    private static PoseStack copyOf(PoseStack pose) {
        PoseStack p = new PoseStack();
        p.last().pose().set(pose.last().pose());
        p.last().normal().set(pose.last().normal());
        return p;
    }

    @Override
    public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
        PoseStack.Pose snap = pose.last().copy();
        submissions.add(new Submission(type, () -> renderer.render(snap, VertexConsumer.NOOP)));
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType type, int light, int overlay,
                                int outlineColor, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        PoseStack snap = copyOf(pose);
        // Outline colour and crumbling overlay are ignored, and vertices go to a no-op consumer
        // rather than the render type's buffer.
        submissions.add(new Submission(type, () -> model.renderToBuffer(snap, VertexConsumer.NOOP, light, overlay)));
    }

    @Override
    public void submitModelPart(ModelPart part, PoseStack pose, RenderType type, int light, int overlay,
                                TextureAtlasSprite sprite, int color, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        PoseStack snap = copyOf(pose);
        submissions.add(new Submission(type, () -> part.render(snap, VertexConsumer.NOOP, light, overlay, color)));
    }

    @Override
    public void submitBlockModel(PoseStack pose, RenderType type, List<BlockStateModelPart> parts, int[] tints, int light,
                                 int overlay, int outlineColor) {
        List<BlockStateModelPart> copy = List.copyOf(parts);
        // Only fetches each part's quads for all six sides and the unculled list; tints, light,
        // overlay and outline colour are ignored and nothing is emitted.
        submissions.add(new Submission(type, () -> copy.forEach(p -> {
            for (var d : net.minecraft.core.Direction.values()) p.getQuads(d);
            p.getQuads(null);
        })));
    }

    public List<Submission> submissions() {
        return submissions;
    }

    /** Runs every pending submission, then forgets them. */
    public void flush() {
        List<Submission> pending = new ArrayList<>(submissions);
        submissions.clear();
        for (Submission s : pending) s.draw().run();
    }
}
