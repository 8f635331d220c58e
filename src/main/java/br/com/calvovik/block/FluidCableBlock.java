/*
 * Fluid cable block, the twin of ItemCableBlock on its own channel. The moving of fluid lives in
 * FluidCableBlockEntity, ticked on the server, and CaboFluidoRenderer draws the flowing fluid in
 * every face whose Connection is not NONE. The faces and the face configuration on a right click
 * are CaboDeModosBlock's; CABLE marks a face toward another fluid cable, the face's mode (INSERT,
 * EXTRACT, BOTH) a face toward a tank.
 */
package br.com.calvovik.block;

import br.com.calvovik.blockentity.FluidCableBlockEntity;
import br.com.calvovik.blockentity.ModBlockEntities;
import br.com.calvovik.menu.FluidCableMenu;
import br.com.calvovik.transport.FluidPipeUtil;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Cabo de fluido: estado de ligação por face e a GUI de modo da face clicada. */
public class FluidCableBlock extends CaboDeModosBlock<FluidCableBlockEntity> {

    public static final MapCodec<FluidCableBlock> CODEC = simpleCodec(FluidCableBlock::new);

    public FluidCableBlock(Properties properties) {
        super(properties, FluidCableBlockEntity.class);
    }

    @Override
    public MapCodec<FluidCableBlock> codec() {
        return CODEC;
    }

    @Override
    protected boolean ehAlvo(Level level, BlockPos vizinho, Direction lado) {
        return FluidPipeUtil.isTarget(level, vizinho, lado);
    }

    @Override
    protected int modo(FluidCableBlockEntity cabo, Direction lado) {
        return cabo.getMode(lado);
    }

    @Override
    protected AbstractContainerMenu menu(int id, Inventory inv, BlockPos pos, int face) {
        return new FluidCableMenu(id, inv, pos, face);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FluidCableBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        if (level.isClientSide()) return null;
        return createTickerHelper(type, ModBlockEntities.FLUID_CABLE.get(), FluidCableBlockEntity::serverTick);
    }
}
