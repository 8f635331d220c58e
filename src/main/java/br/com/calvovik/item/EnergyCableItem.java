/*
 * Block item for the tiered energy cables: after the standard tooltip it adds one grey line with
 * the cable's throughput in FE per tick, formatted by ToolTips.num.
 */
package br.com.calvovik.item;

import br.com.calvovik.block.EnergyCableBlock;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

public class EnergyCableItem extends BlockItem {

    public EnergyCableItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                              Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        if (getBlock() instanceof EnergyCableBlock cabo) {
            tooltip.accept(Component.translatable("tooltip.calvovik.throughput", ToolTips.num(cabo.throughput()))
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
