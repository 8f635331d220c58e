/*
 * Fluid cable block, the twin of FluidCableBlock on its own channel. The moving of fluid lives in
 * FluidCableBlockEntity, ticked on the server, and CaboFluidoRenderer draws the flowing fluid in
 * every face whose Connection is not NONE. CABLE marks a face toward another fluid cable, the
 * face's mode (INSERT, EXTRACT, BOTH) a face toward a tank. A plain right click opens the
 * configuration of the clicked face; with an item in hand the click falls through.
 */
package br.com.calvovik.block;

import br.com.calvovik.blockentity.FluidCableBlockEntity;
import br.com.calvovik.blockentity.ModBlockEntities;
import br.com.calvovik.menu.FluidCableMenu;
import br.com.calvovik.transport.FluidPipeUtil;

import com.mojang.serialization.MapCodec;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** Cabo de fluido: estado de ligação por face e a GUI de modo da face clicada. */
public class FluidCableBlock extends BaseEntityBlock {

    public static final MapCodec<FluidCableBlock> CODEC = simpleCodec(FluidCableBlock::new);

    /** Como uma face do cabo está ligada. */
    public enum Connection implements StringRepresentable {
        NONE("none"), CABLE("cable"), INSERT("insert"), EXTRACT("extract"), BOTH("both");

        private final String nome;

        Connection(String nome) {
            this.nome = nome;
        }

        /** O estado de uma face ligada a um inventário, pelo modo do block entity. */
        public static Connection ofMode(int mode) {
            return switch (mode) {
                case FluidCableBlockEntity.MODE_INSERT -> INSERT;
                case FluidCableBlockEntity.MODE_EXTRACT -> EXTRACT;
                case FluidCableBlockEntity.MODE_BOTH -> BOTH;
                default -> NONE;
            };
        }

        @Override
        public String getSerializedName() {
            return nome;
        }
    }

    public static final Map<Direction, EnumProperty<Connection>> BY_DIRECTION;

    static {
        Map<Direction, EnumProperty<Connection>> m = new EnumMap<>(Direction.class);
        for (Direction d : Direction.values()) m.put(d, EnumProperty.create(d.getSerializedName(), Connection.class));
        BY_DIRECTION = Collections.unmodifiableMap(m);
    }

    public FluidCableBlock(Properties properties) {
        super(properties);
        BlockState padrao = stateDefinition.any();
        for (EnumProperty<Connection> lado : BY_DIRECTION.values()) padrao = padrao.setValue(lado, Connection.NONE);
        registerDefaultState(padrao);
    }

    @Override
    public MapCodec<FluidCableBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        for (EnumProperty<Connection> lado : BY_DIRECTION.values()) builder.add(lado);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockState estado = defaultBlockState();
        for (Direction d : Direction.values()) {
            estado = estado.setValue(BY_DIRECTION.get(d), ligacao(ctx.getLevel(), ctx.getClickedPos(), d));
        }
        return estado;
    }

    @Override
    protected BlockState updateShape(BlockState estado, LevelReader nivel, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction lado, BlockPos vizinho, BlockState estadoVizinho, RandomSource aleatorio) {
        return estado.setValue(BY_DIRECTION.get(lado), ligacao(nivel, pos, lado));
    }

    /** Outro cabo de fluido: CABLE; tanque: o modo da face (BOTH antes do block entity existir); senão NONE. */
    private static Connection ligacao(LevelReader nivel, BlockPos pos, Direction lado) {
        BlockPos vizinho = pos.relative(lado);
        if (nivel.getBlockState(vizinho).getBlock() instanceof FluidCableBlock) return Connection.CABLE;
        if (!(nivel instanceof Level level) || !FluidPipeUtil.isTarget(level, vizinho, lado.getOpposite())) {
            return Connection.NONE;
        }
        return nivel.getBlockEntity(pos) instanceof FluidCableBlockEntity cabo
                ? Connection.ofMode(cabo.getMode(lado)) : Connection.BOTH;
    }

    @Override
    protected VoxelShape getShape(BlockState estado, BlockGetter nivel, BlockPos pos, CollisionContext contexto) {
        int mascara = 0;
        for (Direction d : Direction.values()) {
            if (estado.getValue(BY_DIRECTION.get(d)) != Connection.NONE) mascara |= 1 << d.ordinal();
        }
        return EnergyCableBlock.forma(mascara);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FluidCableBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        if (level.isClientSide()) return null;
        return createTickerHelper(type, ModBlockEntities.FLUID_CABLE.get(), FluidCableBlockEntity::serverTick);
    }

    /** Com item na mão o clique segue para o item (colocar outro cabo ao lado). */
    @Override
    protected InteractionResult useItemOn(ItemStack pilha, BlockState estado, Level nivel, BlockPos pos,
                                          Player jogador, InteractionHand mao, BlockHitResult hit) {
        return pilha.isEmpty() ? InteractionResult.TRY_WITH_EMPTY_HAND : InteractionResult.PASS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos pos, Player jogador,
                                               BlockHitResult hit) {
        if (jogador instanceof ServerPlayer sp && nivel.getBlockEntity(pos) instanceof FluidCableBlockEntity) {
            int face = ItemCableBlock.faceClicada(pos, hit).get3DDataValue();
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> new FluidCableMenu(id, inv, pos, face), getName()),
                    buf -> {
                        buf.writeBlockPos(pos);
                        buf.writeVarInt(face);
                    });
        }
        return InteractionResult.SUCCESS;
    }

}
