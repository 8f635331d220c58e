/*
 * Pylon of the Wyrm structure, holding an input/output flag SAIDA and an ORBE value from 0 to 2 in
 * its block state. On the server, using an inactive pylon tries to form the orb and reports the
 * result to the player. Using an active pylon flips SAIDA and then lets the block entity report to
 * the player. When the pylon is removed, any hidden structure block directly above or below that
 * belongs to it is turned back into its original block. The block entity ticks only on the server.
 */
package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.WyrmEstruturaOcultaBlockEntity;
import br.com.calvovik.wyrm.blockentity.WyrmPylonBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** Pylon do Wyrm: usado inativo, tenta formar o orbe; ativo, alterna entre entrada e saída por {@link #SAIDA}. */
public class WyrmPylonBlock extends BaseEntityBlock {
    public static final MapCodec<WyrmPylonBlock> CODEC = simpleCodec(WyrmPylonBlock::new);
    public static final BooleanProperty SAIDA = BooleanProperty.create("saida");
    /**
     * ORBE ranges from 0 to 2 and starts at 0. Nothing in this class changes it.
     */
    public static final IntegerProperty ORBE = IntegerProperty.create("orbe", 0, 2);

    public WyrmPylonBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(SAIDA, false).setValue(ORBE, 0));
    }

    @Override public MapCodec<WyrmPylonBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(SAIDA, ORBE); }
    @Override public RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    @Override protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos pos, Player jogador, BlockHitResult hit) {
        // The client answers SUCCESS without checking anything; every decision is made on the
        // server.
        if (nivel.isClientSide()) return InteractionResult.SUCCESS;
        if (!(nivel.getBlockEntity(pos) instanceof WyrmPylonBlockEntity pilone)) return InteractionResult.PASS;

        if (!pilone.ativo()) {
            // tentaFormarOrbe returns null on success and otherwise returns the reason it failed.
            Component falha = pilone.tentaFormarOrbe(nivel);
            if (falha == null) {
                jogador.sendSystemMessage(Component.translatable("message.calvovik.pylon.formed").withStyle(ChatFormatting.GREEN));
                nivel.playSound(null, pos, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 0.8F, 1.4F);
            } else {
                // The copy gives a component that can be styled yellow without altering the one
                // that was returned.
                jogador.sendSystemMessage(falha.copy().withStyle(ChatFormatting.YELLOW));
            }
            // SUCCESS is returned whether forming the orb worked or failed, so the use is always
            // consumed.
            return InteractionResult.SUCCESS;
        }

        // The flag flips on every use. For example, with SAIDA false, saida becomes true: the
        // state is written as output and the message is the green output text. The next use writes
        // input and shows red.
        boolean saida = !estado.getValue(SAIDA);
        nivel.setBlock(pos, estado.setValue(SAIDA, saida), Block.UPDATE_ALL);
        jogador.sendSystemMessage(Component.translatable(saida ? "message.calvovik.pylon.output" : "message.calvovik.pylon.input")
                .withStyle(saida ? ChatFormatting.GREEN : ChatFormatting.RED));
        // The report runs after the new state has been written.
        pilone.relata(nivel, jogador);
        return InteractionResult.SUCCESS;
    }

    @Override protected void affectNeighborsAfterRemoval(BlockState estado, ServerLevel nivel, BlockPos pos, boolean movidoPorPistao) {
        var oculto = WyrmRegistry.ESTRUTURA_OCULTA.get();
        // Only the two positions directly above and below are checked; hidden blocks beside the
        // pylon are not touched.
        for (BlockPos p : new BlockPos[]{pos.above(), pos.below()}) {
            // A block is restored only if it is the placeholder and its entity says it belongs to
            // this pylon, so placeholders owned by other blocks stay in place.
            if (nivel.getBlockState(p).is(oculto) && nivel.getBlockEntity(p) instanceof WyrmEstruturaOcultaBlockEntity be && be.pertenceA(pos)) {
                // Unlike the placeholder's own fallback, an unknown original becomes GLASS here,
                // and AIR is not replaced.
                Block real = be.original() != null ? be.original() : Blocks.GLASS;
                nivel.setBlock(p, real.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // The hidden blocks are restored before the superclass sends its neighbor updates.
        super.affectNeighborsAfterRemoval(estado, nivel, pos, movidoPorPistao);
    }

    @Nullable @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new WyrmPylonBlockEntity(pos, state); }
    @Nullable @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only on the server, and only for the PYLON_BE type; every other case gets null.
        return level.isClientSide() ? null : createTickerHelper(type, WyrmRegistry.PYLON_BE.get(), (lvl, pos, st, be) -> WyrmPylonBlockEntity.serverTick(lvl, pos, st, be));
    }
}
