/*
 * Block for a machine whose block state holds a horizontal front and an on/off flag, while the
 * block entity does the work. Placement turns the front toward the player who placed it, and only
 * the server gets a ticker, which drives MoedorCriaturasBlockEntity::tique. Using the block opens
 * the block entity's menu on the server. Every neighbour update pushes the current redstone
 * reading into the block entity. Breaking the block by a player drops the stored contents first.
 */
package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.MoedorCriaturasBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Moedor de criaturas: a frente ({@link #FACING}) aponta para quem o colocou e é para lá que fica a
 * área de abate; {@link #ATIVO} acende com energia e sem redstone. Sinal de redstone desliga a
 * máquina ({@link MoedorCriaturasBlockEntity#definirRedstone}); usado, abre o menu do combustível.
 */
public class MoedorCriaturasBlock extends BaseEntityBlock {
    /**
     * simpleCodec only carries the block Properties, so this block needs no other constructor
     * arguments.
     */
    public static final MapCodec<MoedorCriaturasBlock> CODEC = simpleCodec(MoedorCriaturasBlock::new);
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * This class only registers the flag and defaults it to false; nothing in this file ever sets
     * it to true.
     */
    public static final BooleanProperty ATIVO = BooleanProperty.create("ativo");

    public MoedorCriaturasBlock(Properties propriedades) {
        super(propriedades);
        // The default state sets both properties registered in createBlockStateDefinition; setting
        // a property that is not registered there would throw.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(ATIVO, false));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING, ATIVO); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState estado) { return new MoedorCriaturasBlockEntity(pos, estado); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext contexto) {
        // getHorizontalDirection is where the placer is looking, so the front faces back at them:
        // a player facing north gives FACING = SOUTH.
        return defaultBlockState().setValue(FACING, contexto.getHorizontalDirection().getOpposite());
    }

    /** Só o servidor mói. */
    @Nullable @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level nivel, BlockState estado, BlockEntityType<T> tipo) {
        // createTickerHelper returns a ticker only when the requested type is the registered
        // grinder type; the client gets null and never ticks.
        return nivel.isClientSide() ? null : createTickerHelper(tipo, WyrmRegistry.MOEDOR_CRIATURAS_BE.get(), MoedorCriaturasBlockEntity::tique);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos pos, Player jogador, BlockHitResult acerto) {
        // The menu opens only on the server, and the buffer carries the position so the
        // client-side menu can find the same block entity; both sides still return SUCCESS.
        if (!nivel.isClientSide() && jogador instanceof ServerPlayer servidor
                && nivel.getBlockEntity(pos) instanceof MoedorCriaturasBlockEntity be) {
            servidor.openMenu(be, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.SUCCESS;
    }

    /** O combustível guardado cai no chão antes do bloco sumir. */
    @Override
    public BlockState playerWillDestroy(Level nivel, BlockPos pos, BlockState estado, Player jogador) {
        if (!nivel.isClientSide() && nivel.getBlockEntity(pos) instanceof MoedorCriaturasBlockEntity be) {
            // dropContents needs the block entity to be a Container, and it must run before super,
            // because afterwards the block entity is gone.
            Containers.dropContents(nivel, pos, be);
        }
        return super.playerWillDestroy(nivel, pos, estado, jogador);
    }

    /** Redstone por perto desliga o moedor. */
    @Override
    protected void neighborChanged(BlockState estado, Level nivel, BlockPos pos, Block vizinho, @Nullable Orientation orientacao, boolean movendo) {
        super.neighborChanged(estado, nivel, pos, vizinho, orientacao, movendo);
        if (!nivel.isClientSide() && nivel.getBlockEntity(pos) instanceof MoedorCriaturasBlockEntity be) {
            // hasNeighborSignal checks all six sides, so any adjacent power, from any direction,
            // sends true; each neighbour change sends the value again even when it has not
            // changed.
            be.definirRedstone(nivel.hasNeighborSignal(pos));
        }
    }
}
