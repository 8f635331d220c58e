/*
 * Shared block of the item and fluid cables. Each face has a Connection property: CABLE toward
 * another cable of the same kind, the face's mode (INSERT, EXTRACT, BOTH) toward an inventory or
 * tank, NONE when nothing is joined or the face is switched off. A plain right click opens the
 * configuration of the face that was clicked; with an item in hand the click falls through, so
 * another cable can be placed against this one.
 */
package br.com.calvovik.block;

import br.com.calvovik.blockentity.ItemCableBlockEntity;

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
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Cabo com modo por face: estado de ligação por face e a GUI de modo da face clicada. */
abstract class CaboDeModosBlock<E extends BlockEntity> extends BaseEntityBlock {

    /** Como uma face do cabo está ligada. */
    public enum Connection implements StringRepresentable {
        NONE("none"), CABLE("cable"), INSERT("insert"), EXTRACT("extract"), BOTH("both");

        private final String nome;

        Connection(String nome) {
            this.nome = nome;
        }

        /** O estado de uma face ligada a um inventário, pelo modo do block entity (igual nos dois cabos). */
        public static Connection ofMode(int mode) {
            return switch (mode) {
                case ItemCableBlockEntity.MODE_INSERT -> INSERT;
                case ItemCableBlockEntity.MODE_EXTRACT -> EXTRACT;
                case ItemCableBlockEntity.MODE_BOTH -> BOTH;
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

    private final Class<E> tipo;

    CaboDeModosBlock(Properties properties, Class<E> tipo) {
        super(properties);
        this.tipo = tipo;
        BlockState padrao = stateDefinition.any();
        for (EnumProperty<Connection> lado : BY_DIRECTION.values()) padrao = padrao.setValue(lado, Connection.NONE);
        registerDefaultState(padrao);
    }

    /** Se há, em vizinho, um inventário (ou tanque) que este cabo serve pelo lado dado. */
    protected abstract boolean ehAlvo(Level level, BlockPos vizinho, Direction lado);

    /** O modo da face no block entity do cabo. */
    protected abstract int modo(E cabo, Direction lado);

    /** O menu de configuração da face. */
    protected abstract AbstractContainerMenu menu(int id, Inventory inv, BlockPos pos, int face);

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

    /** Outro cabo igual: CABLE; alvo: o modo da face (BOTH antes do block entity existir); senão NONE. */
    private Connection ligacao(LevelReader nivel, BlockPos pos, Direction lado) {
        BlockPos vizinho = pos.relative(lado);
        if (getClass().isInstance(nivel.getBlockState(vizinho).getBlock())) return Connection.CABLE;
        if (!(nivel instanceof Level level) || !ehAlvo(level, vizinho, lado.getOpposite())) {
            return Connection.NONE;
        }
        BlockEntity be = nivel.getBlockEntity(pos);
        return tipo.isInstance(be) ? Connection.ofMode(modo(tipo.cast(be), lado)) : Connection.BOTH;
    }

    @Override
    protected VoxelShape getShape(BlockState estado, BlockGetter nivel, BlockPos pos, CollisionContext contexto) {
        int mascara = 0;
        for (Direction d : Direction.values()) {
            if (estado.getValue(BY_DIRECTION.get(d)) != Connection.NONE) mascara |= 1 << d.ordinal();
        }
        return EnergyCableBlock.forma(mascara);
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
        if (jogador instanceof ServerPlayer sp && tipo.isInstance(nivel.getBlockEntity(pos))) {
            int face = faceClicada(pos, hit).get3DDataValue();
            sp.openMenu(new SimpleMenuProvider((id, inv, p) -> menu(id, inv, pos, face), getName()),
                    buf -> {
                        buf.writeBlockPos(pos);
                        buf.writeVarInt(face);
                    });
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * A face a configurar: a do braço atingido quando o clique cai num braço (fora do núcleo de
     * 6 a 10 px), senão a face do núcleo que foi clicada.
     */
    static Direction faceClicada(BlockPos pos, BlockHitResult hit) {
        Vec3 local = hit.getLocation().subtract(pos.getX(), pos.getY(), pos.getZ());
        double[] c = {local.x, local.y, local.z};
        Direction.Axis[] eixos = {Direction.Axis.X, Direction.Axis.Y, Direction.Axis.Z};
        for (int i = 0; i < 3; i++) {
            if (eixos[i] == hit.getDirection().getAxis()) continue;
            if (c[i] < 0.375) return Direction.fromAxisAndDirection(eixos[i], Direction.AxisDirection.NEGATIVE);
            if (c[i] > 0.625) return Direction.fromAxisAndDirection(eixos[i], Direction.AxisDirection.POSITIVE);
        }
        return hit.getDirection();
    }
}
