// Stand-in for Minecraft's NoDataSpecialModelRenderer: a special item renderer that reads nothing from the stack.
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

public interface NoDataSpecialModelRenderer extends SpecialModelRenderer<Void> {
    void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, boolean glint, int outlineColor);

    @Override
    default void submit(Void argument, PoseStack pose, SubmitNodeCollector collector, int light, int overlay, boolean glint, int outlineColor) {
        submit(pose, collector, light, overlay, glint, outlineColor);
    }

    @Override
    default Void extractArgument(ItemStack stack) {
        return null;
    }
}
