/*
 * Tooltip for an energy cube block item that shows a capacity derived from the wrapped block's
 * tier. If the wrapped block is not an energy cube, only the base item's lines appear.
 */
package br.com.calvovik.item;

import br.com.calvovik.block.EnergyCubeBlock;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/** Item de um Cubo de Energia: BlockItem cuja dica mostra a Capacidade do tier. */
public class EnergyCubeItem extends BlockItem {

    public EnergyCubeItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> add, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, add, flag);
        if (getBlock() instanceof EnergyCubeBlock cube) {
            // The buffer is widened to long before multiplying, so a large tier buffer cannot
            // overflow int. For example, a buffer of 1,000,000 shows a capacity of 4,000,000,
            // passed through the tooltip number formatter.
            long capacity = (long) cube.getTier().energyBuffer() * 4L; // 4x o buffer do tier
            add.accept(Component.translatable("tooltip.calvovik.cube_capacity",
                    ToolTips.num(capacity)).withStyle(ChatFormatting.GRAY));
        }
    }
}
