/*
 * Groups the reactor blocks: a core, plus an abstract piece base shared by the stabiliser and the
 * injector. The core and the stabiliser tick on both sides, while the injector ticks only on the
 * server. Each piece, when placed, orients itself and looks for its core. Using a piece opens the
 * menu of that core, which the piece reads through mestre(). Pieces expose their state to
 * comparators, and Shift-use cycles their redstone mode.
 */
package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.ReatorEstabilizadorBlockEntity;
import br.com.calvovik.wyrm.blockentity.ReatorInjetorBlockEntity;
import br.com.calvovik.wyrm.blockentity.ReatorNucleoBlockEntity;
import br.com.calvovik.wyrm.blockentity.ReatorPecaBlockEntity;
import br.com.calvovik.wyrm.reator.ModoRedstone;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Os blocos do reator: núcleo, estabilizador e injetor. Os três são desenhados pelos renderers das
 * block entities ({@link RenderShape#INVISIBLE}) e todos abrem a tela do núcleo
 * ({@link br.com.calvovik.wyrm.menu.ReatorMenu}).
 */
public final class ReatorBlocos {
    /**
     * Only a holder for the nested block classes, never instantiated.
     */
    private ReatorBlocos() {}

    /** Núcleo: colocado, avisa as peças ao redor e valida a estrutura; usado, abre a tela. */
    public static class Nucleo extends BaseEntityBlock {
        public static final MapCodec<Nucleo> CODEC = simpleCodec(Nucleo::new);

        public Nucleo(Properties propriedades) { super(propriedades); }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
        @Override protected RenderShape getRenderShape(BlockState estado) { return RenderShape.INVISIBLE; }
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState estado) { return new ReatorNucleoBlockEntity(pos, estado); }

        @Nullable @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level nivel, BlockState estado, BlockEntityType<T> tipo) {
            // There is no isClientSide check, so ReatorNucleoBlockEntity::tique runs on both
            // client and server.
            return createTickerHelper(tipo, WyrmRegistry.REATOR_NUCLEO_BE.get(), ReatorNucleoBlockEntity::tique);
        }

        @Override
        public void setPlacedBy(Level nivel, BlockPos pos, BlockState estado, @Nullable LivingEntity quem, ItemStack pilha) {
            // setPlacedBy runs when a placing entity or item puts the block down, on both sides. A
            // block set by other means does not call aoSerColocado.
            if (nivel.getBlockEntity(pos) instanceof ReatorNucleoBlockEntity be) be.aoSerColocado();
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos pos, Player jogador, BlockHitResult acerto) {
            // Only the server has a ServerPlayer, so the menu opens there; the client just returns
            // SUCCESS.
            if (jogador instanceof ServerPlayer servidor && nivel.getBlockEntity(pos) instanceof ReatorNucleoBlockEntity be) {
                servidor.openMenu(be, buf -> buf.writeBlockPos(pos));
            }
            return InteractionResult.SUCCESS;
        }
    }

    /**
     * Peça do reator: colocada, aponta para onde quem a pôs olha (agachado, o contrário) e procura o
     * núcleo nessa direção. Usada, abre a tela do núcleo; com Shift, passa ao próximo modo de
     * redstone, que o comparador lê.
     */
    abstract static class Peca extends BaseEntityBlock {
        /**
         * Package-private and abstract: each subclass supplies its own codec, block entity and
         * ticker.
         */
        protected Peca(Properties propriedades) { super(propriedades); }

        @Override protected RenderShape getRenderShape(BlockState estado) { return RenderShape.INVISIBLE; }

        @Override
        public void setPlacedBy(Level nivel, BlockPos pos, BlockState estado, @Nullable LivingEntity quem, ItemStack pilha) {
            if (nivel.getBlockEntity(pos) instanceof ReatorPecaBlockEntity be) {
                // The orientation must be set before procuraNucleo, because the search follows the
                // direction that orientaPor has just chosen.
                be.orientaPor(quem);
                be.procuraNucleo();
            }
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos pos, Player jogador, BlockHitResult acerto) {
            // On the client, or without a piece block entity, nothing happens, but the hand still
            // swings.
            if (nivel.isClientSide() || !(nivel.getBlockEntity(pos) instanceof ReatorPecaBlockEntity be)) return InteractionResult.SUCCESS;
            if (jogador.isShiftKeyDown()) {
                // giraModo returns the mode it switched to, and that mode's translation key is
                // shown in the action bar.
                ModoRedstone modo = be.giraModo();
                jogador.sendOverlayMessage(Component.translatable(modo.chave()));
            } else if (be.mestre() instanceof ReatorNucleoBlockEntity nucleo && jogador instanceof ServerPlayer servidor) {
                servidor.openMenu(nucleo, buf -> buf.writeBlockPos(nucleo.getBlockPos()));
            }
            return InteractionResult.SUCCESS;
        }

        @Override protected boolean hasAnalogOutputSignal(BlockState estado) { return true; }

        @Override
        protected int getAnalogOutputSignal(BlockState estado, Level nivel, BlockPos pos, Direction lado) {
            // A missing block entity reads as 0; otherwise the piece's block entity computes the
            // strength from its redstone mode.
            return nivel.getBlockEntity(pos) instanceof ReatorPecaBlockEntity be ? be.forcaDoComparador() : 0;
        }
    }

    /** Estabilizador: segura o campo do núcleo e, com ele ligado, entrega FE ao bloco de trás. */
    public static class Estabilizador extends Peca {
        public static final MapCodec<Estabilizador> CODEC = simpleCodec(Estabilizador::new);

        public Estabilizador(Properties propriedades) { super(propriedades); }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState estado) { return new ReatorEstabilizadorBlockEntity(pos, estado); }

        @Nullable @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level nivel, BlockState estado, BlockEntityType<T> tipo) {
            // Like the core, the stabiliser ticks on both client and server.
            return createTickerHelper(tipo, WyrmRegistry.REATOR_ESTABILIZADOR_BE.get(), ReatorEstabilizadorBlockEntity::tique);
        }
    }

    /** Injetor: a entrada de FE do núcleo. */
    public static class Injetor extends Peca {
        public static final MapCodec<Injetor> CODEC = simpleCodec(Injetor::new);

        public Injetor(Properties propriedades) { super(propriedades); }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState estado) { return new ReatorInjetorBlockEntity(pos, estado); }

        @Nullable @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level nivel, BlockState estado, BlockEntityType<T> tipo) {
            // The injector ticks only on the server.
            return nivel.isClientSide() ? null : createTickerHelper(tipo, WyrmRegistry.REATOR_INJETOR_BE.get(), ReatorInjetorBlockEntity::tique);
        }
    }
}
