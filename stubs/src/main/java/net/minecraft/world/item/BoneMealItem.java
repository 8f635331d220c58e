// Stand-in for Minecraft's BoneMealItem: used on a block it fires NeoForge's BonemealEvent; a listener that takes it makes the growth (no vanilla growth here).
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.BonemealableBlock;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;

public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties properties) { super(properties); }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        var state = context.getLevel().getBlockState(context.getClickedPos());
        BonemealEvent event = NeoForge.EVENT_BUS.post(new BonemealEvent(context.getPlayer(), context.getLevel(), context.getClickedPos(), state,
                context.getItemInHand(), state.getBlock() instanceof BonemealableBlock));
        return event.isSuccessful() ? InteractionResult.SUCCESS : InteractionResult.PASS;
    }
}
