package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.ModificadorBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Core do Modificador Wyrm: usado, abre o {@link br.com.calvovik.wyrm.menu.ModificadorMenu}; as
 * engrenagens giram no cliente ({@link ModificadorBlockEntity#tiqueCliente}) e a peça guardada cai
 * no chão quando o bloco é quebrado.
 */
public class ModificadorBlock extends BaseEntityBlock {
    public static final MapCodec<ModificadorBlock> CODEC = simpleCodec(ModificadorBlock::new);

    public ModificadorBlock(Properties propriedades) {
        super(propriedades);
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState estado) { return new ModificadorBlockEntity(pos, estado); }

    /** Só o cliente anima as engrenagens. */
    @Nullable @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level nivel, BlockState estado, BlockEntityType<T> tipo) {
        return nivel.isClientSide() ? createTickerHelper(tipo, WyrmRegistry.MODIFICADOR_BE.get(), ModificadorBlockEntity::tiqueCliente) : null;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos pos, Player jogador, BlockHitResult acerto) {
        if (!nivel.isClientSide() && jogador instanceof ServerPlayer servidor
                && nivel.getBlockEntity(pos) instanceof ModificadorBlockEntity be) {
            servidor.openMenu(be, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.SUCCESS;
    }

    /** A peça no slot volta ao mundo antes do bloco sumir (depois a block entity já não existe). */
    @Override
    public BlockState playerWillDestroy(Level nivel, BlockPos pos, BlockState estado, Player jogador) {
        if (!nivel.isClientSide() && nivel.getBlockEntity(pos) instanceof ModificadorBlockEntity be) {
            be.derrama(nivel, pos);
        }
        return super.playerWillDestroy(nivel, pos, estado, jogador);
    }
}
