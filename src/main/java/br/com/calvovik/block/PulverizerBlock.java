/*
 * Defines the tiered pulverizer block. The codec carries properties and a tier, newBlockEntity
 * creates a PulverizerBlockEntity, and getTicker sends client ticks to SomHook.tique and server
 * ticks to the shared AbstractMachineBlockEntity.serverTick.
 */
package br.com.calvovik.block;

import br.com.calvovik.blockentity.AbstractMachineBlockEntity;
import br.com.calvovik.blockentity.ModBlockEntities;
import br.com.calvovik.blockentity.PulverizerBlockEntity;
import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.sound.SomHook;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class PulverizerBlock extends MachineBlock {

    /**
     * Decoding passes the properties and the "tier" value into the two-argument constructor, and
     * encoding takes the tier from getTier, keeping the tier across serialization.
     */
    public static final MapCodec<PulverizerBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            propertiesCodec(),
            MachineTier.CODEC.fieldOf("tier").forGetter(MachineBlock::getTier)
    ).apply(i, PulverizerBlock::new));

    public PulverizerBlock(Properties properties, MachineTier tier) {
        super(properties, tier);
    }

    @Override
    public MapCodec<PulverizerBlock> codec() {
        return CODEC;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PulverizerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        // Each side's ticker is tied to the PULVERIZER type. createTickerHelper hands back null
        // for any other type, so only pulverizer entities receive these callbacks.
        if (level.isClientSide()) {
            return createTickerHelper(type, ModBlockEntities.PULVERIZER.get(),
                    (lvl, pos, st, be) -> SomHook.tique.accept(be));
        }
        return createTickerHelper(type, ModBlockEntities.PULVERIZER.get(),
                (lvl, pos, st, be) -> AbstractMachineBlockEntity.serverTick(lvl, pos, st, be));
    }
}
