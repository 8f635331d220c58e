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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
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

    /** Ao remover o gerador, o combustível que sobrou no slot cai no chão. */
    @Override
    protected void affectNeighborsAfterRemoval(BlockState estado, ServerLevel nivel,
                                               BlockPos pos, boolean movidoPorPistao) {
        if (nivel.getBlockEntity(pos) instanceof CoalGeneratorBlockEntity gerador) {
            var inv = gerador.getItemHandler();
            for (int i = 0; i < inv.getSlots(); i++) {
                var pilha = inv.getStackInSlot(i);
                if (!pilha.isEmpty()) Block.popResource(nivel, pos, pilha);
                inv.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
        super.affectNeighborsAfterRemoval(estado, nivel, pos, movidoPorPistao);
    }
}
