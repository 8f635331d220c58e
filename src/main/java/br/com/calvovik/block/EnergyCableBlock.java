/*
 * Energy cable of one tier. It holds no energy and has no block entity: EnergyNetworkUtil and the
 * reactor walk connected cable blocks and take the smallest throughput() along the way. Each face
 * carries a boolean that says whether it joins a neighbouring cable or energy block, recomputed on
 * placement and on every neighbour shape update. FLUXO is a short-lived mark set by marcaFluxo
 * when energy was delivered through the cable; a scheduled tick clears it again.
 */
package br.com.calvovik.block;

import br.com.calvovik.energy.IEnergyConnectable;
import br.com.calvovik.machine.MachineTier;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.Capabilities;

/**
 * Cabo de energia por tier: liga máquinas, cubos e blocos com capability de energia. O limite de
 * transferência da rede é o menor {@link #throughput()} dos cabos percorridos.
 */
public class EnergyCableBlock extends Block {

    public static final MapCodec<EnergyCableBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            propertiesCodec(),
            MachineTier.CODEC.fieldOf("tier").forGetter(EnergyCableBlock::getTier)
    ).apply(i, EnergyCableBlock::new));

    /** Um booleano por face: ligado a outro cabo ou a um bloco de energia. */
    public static final Map<Direction, BooleanProperty> BY_DIRECTION = PipeBlock.PROPERTY_BY_DIRECTION;
    /** Energia passou pelo cabo há pouco. */
    public static final BooleanProperty FLUXO = BooleanProperty.create("fluxo");
    /** Ticks que a marca de fluxo dura sem nova entrega. */
    private static final int DURACAO_FLUXO = 20;

    /** Formas por máscara de faces ligadas (bit = ordinal da direção): núcleo de 6 a 10 px e braços. */
    private static final VoxelShape[] FORMAS = new VoxelShape[64];

    static {
        VoxelShape nucleo = box(6, 6, 6, 10, 10, 10);
        VoxelShape[] bracos = {
                box(6, 0, 6, 10, 6, 10), box(6, 10, 6, 10, 16, 10),   // DOWN, UP
                box(6, 6, 0, 10, 10, 6), box(6, 6, 10, 10, 10, 16),   // NORTH, SOUTH
                box(0, 6, 6, 6, 10, 10), box(10, 6, 6, 16, 10, 10)};  // WEST, EAST
        for (int m = 0; m < 64; m++) {
            VoxelShape forma = nucleo;
            for (int d = 0; d < 6; d++) {
                if ((m & (1 << d)) != 0) forma = Shapes.or(forma, bracos[d]);
            }
            FORMAS[m] = forma;
        }
    }

    private final MachineTier tier;

    public EnergyCableBlock(Properties properties, MachineTier tier) {
        super(properties);
        this.tier = tier;
        BlockState padrao = stateDefinition.any().setValue(FLUXO, false);
        for (BooleanProperty lado : BY_DIRECTION.values()) padrao = padrao.setValue(lado, false);
        registerDefaultState(padrao);
    }

    public MachineTier getTier() {
        return tier;
    }

    /** FE por tick que o cabo deixa passar: o mesmo que o cubo de energia do tier distribui. */
    public int throughput() {
        return 320 * tier.energyMultiplier();
    }

    @Override
    public MapCodec<EnergyCableBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FLUXO);
        for (BooleanProperty lado : BY_DIRECTION.values()) builder.add(lado);
    }

    /** Marca que houve entrega de energia por aqui; a marca some {@link #DURACAO_FLUXO} ticks depois. */
    public void marcaFluxo(ServerLevel servidor, BlockPos pos, BlockState estado) {
        // Already marked: nothing to send, the pending tick still clears it.
        if (estado.getValue(FLUXO)) return;
        servidor.setBlock(pos, estado.setValue(FLUXO, true), Block.UPDATE_CLIENTS);
        servidor.scheduleTick(pos, this, DURACAO_FLUXO);
    }

    @Override
    protected void tick(BlockState estado, ServerLevel nivel, BlockPos pos, RandomSource aleatorio) {
        // Block ticks run before block entities in a server tick, so a network still delivering
        // marks the cable again in the same tick.
        if (estado.getValue(FLUXO)) nivel.setBlock(pos, estado.setValue(FLUXO, false), Block.UPDATE_CLIENTS);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        BlockState estado = defaultBlockState();
        for (Direction d : Direction.values()) {
            estado = estado.setValue(BY_DIRECTION.get(d), conecta(ctx.getLevel(), ctx.getClickedPos(), d));
        }
        return estado;
    }

    @Override
    protected BlockState updateShape(BlockState estado, LevelReader nivel, ScheduledTickAccess ticks, BlockPos pos,
                                     Direction lado, BlockPos vizinho, BlockState estadoVizinho, RandomSource aleatorio) {
        return estado.setValue(BY_DIRECTION.get(lado), conecta(nivel, pos, lado));
    }

    /** A face liga a outro cabo de energia, a uma máquina do mod ou a um bloco com capability de energia. */
    private static boolean conecta(LevelReader nivel, BlockPos pos, Direction lado) {
        BlockPos vizinho = pos.relative(lado);
        if (nivel.getBlockState(vizinho).getBlock() instanceof EnergyCableBlock) return true;
        if (nivel.getBlockEntity(vizinho) instanceof IEnergyConnectable) return true;
        return nivel instanceof Level level
                && level.getCapability(Capabilities.Energy.BLOCK, vizinho, lado.getOpposite()) != null;
    }

    @Override
    protected VoxelShape getShape(BlockState estado, BlockGetter nivel, BlockPos pos, CollisionContext contexto) {
        int mascara = 0;
        for (Direction d : Direction.values()) {
            if (estado.getValue(BY_DIRECTION.get(d))) mascara |= 1 << d.ordinal();
        }
        return forma(mascara);
    }

    /** Forma de cabo para a máscara de faces ligadas; usada também pelos cabos de item e de fluido. */
    static VoxelShape forma(int mascara) {
        return FORMAS[mascara & 63];
    }
}
