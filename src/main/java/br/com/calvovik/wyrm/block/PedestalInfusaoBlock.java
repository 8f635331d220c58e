/*
 * Keeps at most one item per pedestal for the infusion altar. A click holding an item stores
 * exactly one of that stack when the pedestal is empty, and otherwise gives the stored item back.
 * An empty-hand click also gives it back, and breaking the pedestal drops it. All changes happen
 * on the server; the client only returns SUCCESS so the hand swings.
 */
package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.PedestalInfusaoBlockEntity;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Pedestal do ritual de infusão: guarda um item para o {@link AltarInfusaoBlock} ao redor. Um item
 * da mão entra no pedestal livre; ocupado, ou com a mão vazia, o item volta ao jogador.
 */
public class PedestalInfusaoBlock extends BaseEntityBlock {
    public static final MapCodec<PedestalInfusaoBlock> CODEC = simpleCodec(PedestalInfusaoBlock::new);

    public PedestalInfusaoBlock(Properties propriedades) {
        super(propriedades);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState estado) { return new PedestalInfusaoBlockEntity(pos, estado); }

    @Override
    protected InteractionResult useItemOn(ItemStack naMao, BlockState estado, Level nivel, BlockPos pos,
                                          Player jogador, InteractionHand mao, BlockHitResult acerto) {
        // PASS with no pedestal block entity lets the normal interaction continue.
        if (!(nivel.getBlockEntity(pos) instanceof PedestalInfusaoBlockEntity be)) return InteractionResult.PASS;
        if (nivel.isClientSide()) return InteractionResult.SUCCESS;
        // split(1) takes one item off the held stack, so a stack of 16 leaves 15 in hand. When the
        // pedestal is occupied, the held stack is left alone and the stored item comes back
        // instead.
        if (be.item().isEmpty()) be.poe(naMao.split(1));
        else devolve(be, jogador);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos pos, Player jogador, BlockHitResult acerto) {
        if (!(nivel.getBlockEntity(pos) instanceof PedestalInfusaoBlockEntity be)) return InteractionResult.PASS;
        if (!nivel.isClientSide()) devolve(be, jogador);
        return InteractionResult.SUCCESS;
    }

    private static void devolve(PedestalInfusaoBlockEntity be, Player jogador) {
        ItemStack fora = be.tira();
        // An empty result means there was nothing to return; when the inventory is full, the item
        // is dropped at the player instead of being lost.
        if (!fora.isEmpty() && !jogador.getInventory().add(fora)) jogador.drop(fora, false);
    }

    /** O item do pedestal cai no chão antes do bloco sumir. */
    @Override
    public BlockState playerWillDestroy(Level nivel, BlockPos pos, BlockState estado, Player jogador) {
        if (!nivel.isClientSide() && nivel.getBlockEntity(pos) instanceof PedestalInfusaoBlockEntity be) {
            // tira both takes the item out and returns it, so the block entity is empty before the
            // block is removed.
            Block.popResource(nivel, pos, be.tira());
        }
        return super.playerWillDestroy(nivel, pos, estado, jogador);
    }
}
