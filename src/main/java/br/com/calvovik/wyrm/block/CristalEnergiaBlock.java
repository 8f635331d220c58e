package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.CristalEnergiaBlockEntity;
import br.com.calvovik.wyrm.item.VinculadorCristaisItem;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Cristal de energia, com três variantes ({@link Tipo}) e um tier. O modelo não é desenhado
 * pelo bloco ({@link RenderShape#INVISIBLE}); a face em que foi posto fica em
 * {@link BlockStateProperties#FACING}. Usado com o {@link VinculadorCristaisItem}.
 */
public class CristalEnergiaBlock extends BaseEntityBlock {

    /** Variante do cristal. */
    public enum Tipo { RELE, TRANSCEPTOR, SEM_FIO }

    /** Face do bloco em que o cristal está grudado; só o transceptor a usa na forma. */
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    /** Forma do relé e do sem fio. */
    private static final VoxelShape RELE = Block.box(5.92, 2.16, 5.92, 10.08, 13.84, 10.08);

    /** Transceptor, grudado para cima. */
    private static final VoxelShape TRANSCEPTOR = Block.box(5.92, 0.0, 5.92, 10.08, 6.56, 10.08);

    private final Tipo tipo;
    private final int tier;

    public CristalEnergiaBlock(Tipo tipo, int tier, Properties propriedades) {
        super(propriedades);
        this.tipo = tipo;
        this.tier = tier;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.UP));
    }

    /** Variante do cristal. */
    public Tipo tipo() {
        return tipo;
    }

    /** Tier do cristal. */
    public int tier() {
        return tier;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return simpleCodec(propriedades -> new CristalEnergiaBlock(tipo, tier, propriedades));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext contexto) {
        return defaultBlockState().setValue(FACING, contexto.getClickedFace());
    }

    @Override
    protected RenderShape getRenderShape(BlockState estado) {
        return RenderShape.INVISIBLE;
    }

    /** Só o transceptor muda de forma conforme a face em que está grudado. */
    @Override
    protected VoxelShape getShape(BlockState estado, BlockGetter nivel, BlockPos posicao,
                                  CollisionContext contexto) {
        if (tipo != Tipo.TRANSCEPTOR) {
            return RELE;
        }
        return switch (estado.getValue(FACING)) {
            case UP    -> TRANSCEPTOR;
            case DOWN  -> box(5.92, 9.44, 5.92, 10.08, 16.0, 10.08);
            case NORTH -> box(5.92, 5.92, 9.44, 10.08, 10.08, 16.0);
            case SOUTH -> box(5.92, 5.92, 0.0, 10.08, 10.08, 6.56);
            case WEST  -> box(9.44, 5.92, 5.92, 16.0, 10.08, 10.08);
            case EAST  -> box(0.0, 5.92, 5.92, 6.56, 10.08, 10.08);
        };
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos posicao, BlockState estado) {
        return new CristalEnergiaBlockEntity(posicao, estado);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level nivel, BlockState estado,
                                                                  BlockEntityType<T> beTipo) {
        return createTickerHelper(beTipo, WyrmRegistry.CRISTAL_ENERGIA_BE.get(),
                (mundo, posicao, estadoBloco, entidade) ->
                        CristalEnergiaBlockEntity.tique(mundo, posicao, estadoBloco, entidade));
    }

    /** Com o vinculador na mão, o cristal é passado a ele no servidor. */
    @Override
    protected InteractionResult useItemOn(ItemStack pilha, BlockState estado, Level nivel,
                                          BlockPos posicao, Player jogador, InteractionHand mao,
                                          BlockHitResult acerto) {
        if (pilha.getItem() instanceof VinculadorCristaisItem vinculador) {
            if (!nivel.isClientSide()
                    && nivel.getBlockEntity(posicao) instanceof CristalEnergiaBlockEntity be) {
                vinculador.usarNoCristal(pilha, jogador, be);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** O cristal não tem menu: a mão vazia só consome a interação. */
    @Override
    protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos posicao,
                                               Player jogador, BlockHitResult acerto) {
        return InteractionResult.SUCCESS;
    }
}
