/*
 * Base block for tiered machines. It keeps a horizontal FACING and a LIT flag in the block state,
 * stores the tier a subclass passes in, and opens the block entity's menu on a plain right click.
 * Placement turns the front toward the player, and LIT starts false. Subclasses supply the codec
 * and the block entity.
 */
package br.com.calvovik.block;

import br.com.calvovik.machine.MachineTier;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Base das máquinas com tier: a frente horizontal voltada para quem coloca, a luz de trabalho
 * (LIT) e a GUI do block entity, aberta com a posição no buffer.
 */
public abstract class MachineBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    private final MachineTier tier;

    protected MachineBlock(Properties properties, MachineTier tier) {
        super(properties);
        this.tier = tier;
        // NORTH and unlit are only the registered default; getStateForPlacement replaces FACING
        // when the block is placed.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LIT, false));
    }

    public MachineTier getTier() {
        return tier;
    }

    @Override
    protected abstract MapCodec<? extends MachineBlock> codec();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front faces the player: someone looking north places it with FACING south.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // A menu opens only on the server, and only when the block entity implements MenuProvider;
        // otherwise nothing opens.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof MenuProvider menu) {
            // The extra buffer carries only the block position.
            sp.openMenu(menu, buf -> buf.writeBlockPos(pos));
        }
        // SUCCESS is returned even when no menu opened, so the click is still consumed.
        return InteractionResult.SUCCESS;
    }
}
