package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.PedestalDeslocadorBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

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
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Pedestal do deslocador: recebe um deslocador com destino e, encostado numa moldura de obsidiana
 * infundida, acende o portal ({@link #ACESO}, que também dá a luz do bloco). A mão vazia tira o
 * deslocador; quebrar o pedestal apaga o portal e devolve o item.
 */
public class PedestalDeslocadorBlock extends BaseEntityBlock {
    public static final MapCodec<PedestalDeslocadorBlock> CODEC = simpleCodec(PedestalDeslocadorBlock::new);
    public static final BooleanProperty ACESO = BooleanProperty.create("aceso");

    public PedestalDeslocadorBlock(Properties propriedades) {
        super(propriedades);
        registerDefaultState(stateDefinition.any().setValue(ACESO, false));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(ACESO); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState estado) { return new PedestalDeslocadorBlockEntity(pos, estado); }

    /** Só o servidor procura a moldura e acende o portal. */
    @Nullable @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level nivel, BlockState estado, BlockEntityType<T> tipo) {
        return nivel.isClientSide() ? null : createTickerHelper(tipo, WyrmRegistry.PEDESTAL_DESLOCADOR_BE.get(), PedestalDeslocadorBlockEntity::tique);
    }

    /** Pedestal vazio + deslocador com destino na mão: encaixa um. */
    @Override
    protected InteractionResult useItemOn(ItemStack pilha, BlockState estado, Level nivel, BlockPos pos,
                                          Player jogador, InteractionHand mao, BlockHitResult acerto) {
        if (!(nivel.getBlockEntity(pos) instanceof PedestalDeslocadorBlockEntity be)
                || !be.item().isEmpty() || !PedestalDeslocadorBlockEntity.serve(pilha)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!nivel.isClientSide()) be.poe(pilha.split(1));
        return InteractionResult.SUCCESS;
    }

    /** Mão vazia: devolve o deslocador ao jogador (e o portal apaga). */
    @Override
    protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos pos, Player jogador, BlockHitResult acerto) {
        if (!(nivel.getBlockEntity(pos) instanceof PedestalDeslocadorBlockEntity be) || be.item().isEmpty()) {
            return InteractionResult.PASS;
        }
        if (!nivel.isClientSide()) {
            ItemStack fora = be.tira();
            if (!jogador.getInventory().add(fora)) jogador.drop(fora, false);
        }
        return InteractionResult.SUCCESS;
    }

    /** Antes do bloco sumir: apaga o portal e larga o deslocador. */
    @Override
    public BlockState playerWillDestroy(Level nivel, BlockPos pos, BlockState estado, Player jogador) {
        if (!nivel.isClientSide() && nivel.getBlockEntity(pos) instanceof PedestalDeslocadorBlockEntity be) {
            ItemStack fora = be.item();
            be.aoSerRemovido();
            Block.popResource(nivel, pos, fora);
            estado = nivel.getBlockState(pos);
        }
        return super.playerWillDestroy(nivel, pos, estado, jogador);
    }
}
