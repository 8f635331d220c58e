/*
 * Block item for tiered machines: after the standard tooltip it adds two grey lines, the tier's
 * speed multiplier and its energy buffer formatted by ToolTips.num.
 */
package br.com.calvovik.item;

import br.com.calvovik.block.MachineBlock;
import br.com.calvovik.machine.MachineTier;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

public class MachineBlockItem extends BlockItem {

    public MachineBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                              Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        // Only a MachineBlock gets the extra lines. Any other block shows just the base tooltip.
        if (getBlock() instanceof MachineBlock machineBlock) {
            MachineTier t = machineBlock.getTier();
            // speedMultiplier goes in as a raw translation argument, while the buffer passes
            // through ToolTips.num first.
            tooltip.accept(Component.translatable("tooltip.calvovik.speed", t.speedMultiplier())
                    .withStyle(ChatFormatting.GRAY));
            tooltip.accept(Component.translatable("tooltip.calvovik.buffer", ToolTips.num(t.energyBuffer()))
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
