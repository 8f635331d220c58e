/*
 * Block for the Wyrm core, backed by a WyrmCoreBlockEntity. Using it with an empty hand opens the
 * core screen on the client and asks the block entity on the server to revalidate the structure at
 * once. Removing it calls the entity's static liberaAoRedor and revelaAoRedor helpers on the
 * surrounding area before the usual neighbor handling. Ticking runs only on the server, and the
 * LIGADO flag is only declared here and defaulted to false.
 */
package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.WyrmCoreBlockEntity;
import br.com.calvovik.wyrm.client.AbreTelaDoNucleo;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** Núcleo do Wyrm: usado, abre a tela do núcleo no cliente e revalida a estrutura no servidor. */
public class WyrmCoreBlock extends BaseEntityBlock {
    public static final MapCodec<WyrmCoreBlock> CODEC = simpleCodec(WyrmCoreBlock::new);
    /**
     * Boolean block-state flag registered with a default of false; no method in this class ever
     * writes it.
     */
    public static final BooleanProperty LIGADO = BooleanProperty.create("ligado");

    public WyrmCoreBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(LIGADO, false));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LIGADO);
    }

    @Override public MapCodec<WyrmCoreBlock> codec() { return CODEC; }
    @Override public RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    @Nullable @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new WyrmCoreBlockEntity(pos, state); }

    /**
     * Both sides return SUCCESS. The client only opens the screen for this position, and the
     * server only revalidates. If the server finds no core entity at pos, it still reports SUCCESS
     * and does nothing.
     */
    @Override protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos pos, Player jogador, BlockHitResult hit) {
        if (nivel.isClientSide()) {
            AbreTelaDoNucleo.abre(pos);
        } else if (nivel.getBlockEntity(pos) instanceof WyrmCoreBlockEntity nucleo) {
            nucleo.revalidaAgora(nivel, pos, estado);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The two static helpers run before super, while the neighbor updates from the superclass are
     * still pending.
     */
    @Override protected void affectNeighborsAfterRemoval(BlockState estado, ServerLevel nivel, BlockPos pos, boolean movidoPorPistao) {
        WyrmCoreBlockEntity.liberaAoRedor(nivel, pos);
        WyrmCoreBlockEntity.revelaAoRedor(nivel, pos);
        super.affectNeighborsAfterRemoval(estado, nivel, pos, movidoPorPistao);
    }

    @Nullable @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns null on the client, so nothing ticks there. On the server, createTickerHelper
        // yields a ticker only when the requested type is CORE_BE, and null for any other type.
        return level.isClientSide() ? null : createTickerHelper(type, WyrmRegistry.CORE_BE.get(), (lvl, pos, st, be) -> WyrmCoreBlockEntity.serverTick(lvl, pos, st, be));
    }
}
