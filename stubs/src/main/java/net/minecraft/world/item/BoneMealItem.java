// Stand-in for Minecraft's BoneMealItem: used on a block it fires NeoForge's BonemealEvent; unless a listener takes it, a bonemealable block is grown as the game does.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;

public class BoneMealItem extends Item {
    public BoneMealItem(Item.Properties properties) { super(properties); }

    /** A valid target is grown on the server when isBonemealSuccess says so, and one item is spent either way. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        BonemealableBlock target = state.getBlock() instanceof BonemealableBlock b && b.isValidBonemealTarget(level, pos, state) ? b : null;
        BonemealEvent event = NeoForge.EVENT_BUS.post(new BonemealEvent(context.getPlayer(), level, pos, state, context.getItemInHand(), target != null));
        if (event.isCanceled()) return event.isSuccessful() ? InteractionResult.SUCCESS : InteractionResult.PASS;
        if (target == null) return InteractionResult.PASS;
        if (level instanceof ServerLevel server) {
            if (target.isBonemealSuccess(level, server.getRandom(), pos, state)) target.performBonemeal(server, server.getRandom(), pos, state);
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
