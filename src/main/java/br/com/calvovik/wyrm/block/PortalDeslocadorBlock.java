package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.PedestalDeslocadorBlockEntity;
import br.com.calvovik.wyrm.blockentity.PortalDeslocadorBlockEntity;
import br.com.calvovik.wyrm.item.LocalDeslocamento;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A folha do portal do deslocador, escrita pelo pedestal no vão da moldura. {@link #EIXO} é a
 * normal da folha (qualquer um dos três eixos). Sem colisão: quem entra vai ao destino do
 * deslocador do pedestal. Sem pedestal, ou com a moldura rompida, a folha some.
 */
public class PortalDeslocadorBlock extends BaseEntityBlock {
    public static final MapCodec<PortalDeslocadorBlock> CODEC = simpleCodec(PortalDeslocadorBlock::new);
    public static final EnumProperty<Direction.Axis> EIXO = BlockStateProperties.AXIS;

    private static final VoxelShape FOLHA_X = Block.box(6, 0, 0, 10, 16, 16);
    private static final VoxelShape FOLHA_Y = Block.box(0, 6, 0, 16, 10, 16);
    private static final VoxelShape FOLHA_Z = Block.box(0, 0, 6, 16, 16, 10);

    public PortalDeslocadorBlock(Properties propriedades) {
        super(propriedades);
        registerDefaultState(stateDefinition.any().setValue(EIXO, Direction.Axis.Z));
    }

    @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(EIXO); }
    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState estado) { return new PortalDeslocadorBlockEntity(pos, estado); }

    @Override
    protected VoxelShape getShape(BlockState estado, BlockGetter nivel, BlockPos pos, CollisionContext contexto) {
        return switch (estado.getValue(EIXO)) {
            case X -> FOLHA_X;
            case Y -> FOLHA_Y;
            case Z -> FOLHA_Z;
        };
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState estado, BlockGetter nivel, BlockPos pos, CollisionContext contexto) {
        return Shapes.empty();
    }

    /** Entrou na folha: vai ao destino do deslocador do pedestal (uma vez por tique do pedestal). */
    @Override
    protected void entityInside(BlockState estado, Level nivel, BlockPos pos, Entity entidade,
                                InsideBlockEffectApplier efeitos, boolean cruzou) {
        if (nivel.isClientSide() || !(nivel.getBlockEntity(pos) instanceof PortalDeslocadorBlockEntity folha)) return;
        PedestalDeslocadorBlockEntity pedestal = folha.dono();
        LocalDeslocamento destino = pedestal == null ? null : pedestal.destino();
        if (destino != null && pedestal.podeAtravessar()) destino.envia(entidade);
    }

    /** Um vizinho mudou: sem pedestal a folha some; com ele, o pedestal confere moldura e vão. */
    @Override
    protected void neighborChanged(BlockState estado, Level nivel, BlockPos pos, Block vizinho, @Nullable Orientation orientacao, boolean movendo) {
        if (nivel.isClientSide() || !(nivel.getBlockEntity(pos) instanceof PortalDeslocadorBlockEntity folha)) return;
        PedestalDeslocadorBlockEntity pedestal = folha.dono();
        if (pedestal == null) nivel.removeBlock(pos, false);
        else pedestal.confereAceso();
    }
}
