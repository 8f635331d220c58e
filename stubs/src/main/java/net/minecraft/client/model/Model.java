// Stand-in for Minecraft's Model: a root part tree posed from a state, with its render type factory.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public abstract class Model<S> {
    protected final ModelPart root;
    protected final Function<Identifier, RenderType> renderType;
    private final List<ModelPart> allParts;

    protected Model(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
        this.allParts = root.getAllParts();
    }

    public final RenderType renderType(Identifier texture) {
        return renderType.apply(texture);
    }

    /** Puts every part back to its baked pose. */
    public void setupAnim(S state) {
        resetPose();
    }

    public final void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay) {
        renderToBuffer(pose, buffer, light, overlay, -1);
    }

    public final void renderToBuffer(PoseStack pose, VertexConsumer buffer, int light, int overlay, int color) {
        root.render(pose, buffer, light, overlay, color);
    }

    public final ModelPart root() {
        return root;
    }

    public final List<ModelPart> allParts() {
        return allParts;
    }

    public final void resetPose() {
        for (ModelPart p : allParts) p.resetPose();
    }
}
