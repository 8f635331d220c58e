/*
 * Mixin accessor that exposes the guiRenderState field of GuiGraphicsExtractor, so other code can
 * read the GUI render state directly.
 */
package br.com.calvovik.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(GuiGraphicsExtractor.class)
public interface ReatorGuiAccessor {
    @Accessor("guiRenderState")
    GuiRenderState magnatas$getGuiRenderState();
}
