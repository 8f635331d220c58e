/*
 * Defines a directional reactor port block whose behaviour depends on its kind string. Every port
 * keeps a ReactorPortEntity, but only the "fuel" kind opens a menu when used and ticks on the
 * server, calling dissolve() on its entity each tick. The kind is part of the block's codec, so a
 * decoded block keeps it.
 */
package br.com.calvovik.reactor;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Porta do reator com BlockEntity; kind = "fuel" abre a janela do combustível. */
public final class ReactorPortBlock extends BaseEntityBlock {

    /**
     * Uses the full six-way facing property, though placement only ever picks a horizontal side.
     */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    public final String kind;

    /**
     * kind is fixed per block instance and decides both the use action and whether a ticker
     * exists; only the exact string "fuel" enables either.
     */
    public ReactorPortBlock(BlockBehaviour.Properties p, String kind) {
        super(p);
        this.kind = kind;
        // Defaults are VISUAL 0 and NORTH; both properties must be registered in
        // createBlockStateDefinition for these setValue calls to work.
        registerDefaultState(defaultBlockState().setValue(ReactorPartBlock.VISUAL, 0).setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(ReactorPartBlock.VISUAL, FACING);
    }

    /** Voltada para quem coloca o bloco. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Placing while looking north gives SOUTH, so the front faces the placer; VISUAL keeps its
        // default 0.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected BlockState rotate(BlockState s, Rotation r) {
        return s.setValue(FACING, r.rotate(s.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState s, Mirror m) {
        // Mirroring is turned into the rotation that the mirror maps the current facing to, then
        // reuses rotate.
        return s.rotate(m.getRotation(s.getValue(FACING)));
    }

    /**
     * Encodes the block properties plus kind and rebuilds through the constructor, so kind
     * survives serialization.
     */
    private static final MapCodec<ReactorPortBlock> CODEC = RecordCodecBuilder.mapCodec(i ->
            i.group(propertiesCodec(), Codec.STRING.fieldOf("kind").forGetter(x -> x.kind))
                    .apply(i, ReactorPortBlock::new));

    @Override
    public MapCodec<ReactorPortBlock> codec() { return CODEC; }

    @Override
    public RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ReactorPortEntity(pos, state);
    }

    /** Só a porta de combustível abre a tela; as outras deixam o clique passar. */
    @Override
    protected InteractionResult useWithoutItem(BlockState s, Level lv, BlockPos pos, Player player, BlockHitResult hit) {
        if (!kind.equals("fuel")) return InteractionResult.PASS;
        // The menu opens only on the server and only if the entity at pos is a ReactorPortEntity;
        // the position is written into the open-menu buffer so the client side can find the same
        // block.
        if (player instanceof ServerPlayer sp && lv.getBlockEntity(pos) instanceof ReactorPortEntity be) {
            sp.openMenu(be, b -> b.writeBlockPos(pos));
        }
        // Fuel ports return SUCCESS on both sides, even when no menu was opened.
        return InteractionResult.SUCCESS;
    }

    /** No servidor, a porta de combustível dissolve o combustível a cada tick. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level lv, BlockState s, BlockEntityType<T> type) {
        // Returning null means no ticker, so clients and non-fuel ports never tick.
        if (lv.isClientSide() || !kind.equals("fuel")) return null;
        return (level, pos, state, be) -> {
            // The type check skips any other entity type found under this block.
            if (be instanceof ReactorPortEntity rp) rp.dissolve();
        };
    }
}
