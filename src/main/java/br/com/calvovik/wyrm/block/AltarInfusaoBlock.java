/*
 * Implements an infusion altar whose block entity holds one catalyst. Right-clicking with an item
 * inserts a single item when the altar is empty; otherwise it ejects the stored one.
 * Right-clicking with an empty hand ejects as well. An ejected stack goes to the player's
 * inventory, or is dropped at the player when it does not fit. A redstone signal noticed on a
 * neighbor update calls liga, and a ticker forwards each server tick to
 * AltarInfusaoBlockEntity.tique. All changes happen on the server; the client only answers
 * SUCCESS.
 */
package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.AltarInfusaoBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Altar de infusão: aceita um item na mão e o entrega ao {@link AltarInfusaoBlockEntity}.
 * Um {@code BlockEntityTicker} do servidor apura a lógica do altar a cada tique.
 */
public class AltarInfusaoBlock extends BaseEntityBlock {

    /**
     * simpleCodec rebuilds the block from its Properties alone, which is all the constructor
     * takes.
     */
    public static final MapCodec<AltarInfusaoBlock> CODEC = simpleCodec(AltarInfusaoBlock::new);

    /** Base, coluna central e tampo. */
    private static final VoxelShape FORMA = Shapes.or(
            Block.box(1, 0, 1, 15, 3, 15),
            Block.box(3, 3, 3, 13, 10, 13),
            Block.box(1, 10, 1, 15, 12, 15)
    );

    public AltarInfusaoBlock(Properties propriedades) {
        super(propriedades);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos posicao, BlockState estado) {
        return new AltarInfusaoBlockEntity(posicao, estado);
    }

    @Override
    protected VoxelShape getShape(BlockState estado, BlockGetter nivel, BlockPos posicao,
                                  CollisionContext contexto) {
        return FORMA;
    }

    @Override
    protected RenderShape getRenderShape(BlockState estado) {
        return RenderShape.MODEL;
    }

    /** Ticker só no servidor. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level nivel, BlockState estado,
                                                                  BlockEntityType<T> tipo) {
        // Returning null attaches no ticker on the client. On the server, createTickerHelper
        // yields a ticker only when tipo is ALTAR_INFUSAO_BE.
        if (nivel.isClientSide()) {
            return null;
        }
        return createTickerHelper(tipo, WyrmRegistry.ALTAR_INFUSAO_BE.get(),
                (mundo, posicao, estadoBloco, entidade) ->
                        AltarInfusaoBlockEntity.tique(mundo, posicao, estadoBloco, entidade));
    }

    /** Mão vazia devolve o catalisador ao jogador. */
    @Override
    protected InteractionResult useWithoutItem(BlockState estado, Level nivel,
                                               BlockPos posicao, Player jogador,
                                               BlockHitResult acerto) {
        if (nivel.getBlockEntity(posicao) instanceof AltarInfusaoBlockEntity be) {
            // The client returns SUCCESS without touching the block entity, so the hand swings.
            // The server then performs the removal.
            if (nivel.isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            ItemStack fora = be.tira();
            // Inventory.add shrinks the stack by whatever fits and returns false if anything is
            // left over. Only that remainder is dropped at the player.
            if (!fora.isEmpty() && !jogador.getInventory().add(fora)) {
                jogador.drop(fora, false);
            }
            return InteractionResult.SUCCESS;
        }
        // PASS is returned when no altar block entity is at the position, leaving the click to
        // other handling.
        return InteractionResult.PASS;
    }

    /** Um item da mão é posto no altar vazio; se já houver catalisador, ele volta ao jogador. */
    @Override
    protected InteractionResult useItemOn(ItemStack naMao, BlockState estado, Level nivel,
                                          BlockPos posicao, Player jogador, InteractionHand mao,
                                          BlockHitResult acerto) {
        if (nivel.getBlockEntity(posicao) instanceof AltarInfusaoBlockEntity be) {
            if (nivel.isClientSide()) {
                return InteractionResult.SUCCESS;
            }
            if (be.catalisador().isEmpty()) {
                // split(1) takes one item out of the held stack and gives that one-item stack to
                // poe. Holding 16, for example, leaves 15 in the hand.
                be.poe(naMao.split(1));
                return InteractionResult.SUCCESS;
            }
            // When a catalyst is already present, the held item is not inserted. The click only
            // returns the stored catalyst, so swapping catalysts takes two clicks.
            ItemStack fora = be.tira();
            if (!fora.isEmpty() && !jogador.getInventory().add(fora)) {
                jogador.drop(fora, false);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }

    /** Sinal de redstone liga o altar. */
    @Override
    protected void neighborChanged(BlockState estado, Level nivel, BlockPos posicao,
                                   net.minecraft.world.level.block.Block vizinho,
                                   net.minecraft.world.level.redstone.Orientation orientacao, boolean mover) {
        super.neighborChanged(estado, nivel, posicao, vizinho, orientacao, mover);
        // hasNeighborSignal is true while any side receives power. Since every neighbor update
        // reaches this method, liga can run repeatedly while the altar stays powered, not only
        // when the signal first appears.
        if (!nivel.isClientSide() && nivel.hasNeighborSignal(posicao)
                && nivel.getBlockEntity(posicao) instanceof AltarInfusaoBlockEntity be) {
            be.liga();
        }
    }
}
