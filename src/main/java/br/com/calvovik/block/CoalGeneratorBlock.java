/*
 * Coal generator block: a tier-less machine (IRON) whose block entity burns fuel into energy and
 * pushes it into the cable network. LIT, FACING and the menu come from MachineBlock. The server
 * ticks CoalGeneratorBlockEntity.tick; the client tick only feeds the machine sound. When the block
 * is removed the fuel still in its slot is dropped.
 */
package br.com.calvovik.block;

import br.com.calvovik.blockentity.CoalGeneratorBlockEntity;
import br.com.calvovik.blockentity.ModBlockEntities;
import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.sound.SomHook;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class CoalGeneratorBlock extends MachineBlock {

    public static final MapCodec<CoalGeneratorBlock> CODEC = simpleCodec(CoalGeneratorBlock::new);

    public CoalGeneratorBlock(Properties properties) {
        super(properties, MachineTier.IRON);
    }

    @Override
    public MapCodec<CoalGeneratorBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CoalGeneratorBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        if (level.isClientSide()) {
            return createTickerHelper(type, ModBlockEntities.COAL_GENERATOR.get(),
                    (lvl, pos, st, be) -> SomHook.tique.accept(be));
        }
        return createTickerHelper(type, ModBlockEntities.COAL_GENERATOR.get(), CoalGeneratorBlockEntity::tick);
    }
}
