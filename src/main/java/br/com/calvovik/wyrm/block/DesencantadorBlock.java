/*
 * Implements a disenchanter block. A right-click with an empty hand on the server opens the menu
 * of its block entity. A ticker forwards every tick to DesencantadorBlockEntity.tique. On the
 * client, animateTick copies the enchanting table effect: it scans the ring of positions two
 * blocks out, at the block's height and one above. Bookshelves found there, with clear air between
 * them and the block, emit enchant particles aimed at a point above the block.
 */
package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.DesencantadorBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Desencantador: abre o menu do {@link DesencantadorBlockEntity} e, como a mesa de
 * encantamentos, solta partículas das estantes próximas.
 */
public final class DesencantadorBlock extends BaseEntityBlock {

    public static final MapCodec<DesencantadorBlock> CODEC = simpleCodec(DesencantadorBlock::new);

    private static final VoxelShape FORMA = Block.box(0, 0, 0, 16, 12, 16);

    public DesencantadorBlock(BlockBehaviour.Properties propriedades) {
        super(propriedades);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState estado) {
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState estado, BlockGetter nivel, BlockPos posicao,
                                  CollisionContext contexto) {
        return FORMA;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos posicao, BlockState estado) {
        return new DesencantadorBlockEntity(posicao, estado);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level nivel, BlockState estado,
                                                                  BlockEntityType<T> tipo) {
        // There is no isClientSide check here, unlike the altar, so tique is called on both client
        // and server.
        return createTickerHelper(tipo, WyrmRegistry.DESENCANTADOR_BE.get(),
                (mundo, posicao, estadoBloco, entidade) ->
                        DesencantadorBlockEntity.tique(mundo, posicao, estadoBloco, entidade));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos posicao,
                                               Player jogador, BlockHitResult acerto) {
        if (!nivel.isClientSide() && jogador instanceof ServerPlayer servidor
                && nivel.getBlockEntity(posicao) instanceof DesencantadorBlockEntity be) {
            // The block entity serves as the menu provider. Its position is written into the extra
            // data so the client-side menu can locate it.
            servidor.openMenu(be, buf -> buf.writeBlockPos(posicao));
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Como na mesa de encantamentos: estantes a dois blocos, sem nada no meio do caminho, soltam
     * partículas de encantamento em direção ao desencantador.
     */
    @Override
    public void animateTick(BlockState estado, Level nivel, BlockPos posicao, RandomSource aleatorio) {
        super.animateTick(estado, nivel, posicao, aleatorio);
        int x = posicao.getX();
        int y = posicao.getY();
        int z = posicao.getZ();
        // The nested loops cover the 5 by 5 square centred on the block.
        for (int xa = x - 2; xa <= x + 2; xa++) {
            for (int za = z - 2; za <= z + 2; za++) {
                // On the three inner columns, reaching z - 1 jumps za to z + 2, which skips the
                // inner 3 by 3 block. This leaves the 16 positions exactly two steps out; for xa =
                // x, only z - 2 and z + 2 are visited.
                if (xa > x - 2 && xa < x + 2 && za == z - 1) {
                    za = z + 2;
                }
                // Each ring position has a 1 in 16 chance per animation tick to be checked.
                if (aleatorio.nextInt(16) == 0) {
                    for (int ya = y; ya <= y + 1; ya++) {
                        if (nivel.getBlockState(new BlockPos(xa, ya, za)).is(Blocks.BOOKSHELF)) {
                            // This tests the midpoint between the shelf and the block. Integer
                            // division truncates toward zero, so offsets of plus or minus 2 map to
                            // 1 and offsets of plus or minus 1 map to 0; a shelf at x + 2, z - 1
                            // tests x + 1, z. A non-empty midpoint breaks out of the height loop,
                            // so the upper level of that column is skipped as well.
                            if (!nivel.isEmptyBlock(new BlockPos((xa - x) / 2 + x, ya, (za - z) / 2 + z))) {
                                break;
                            }
                            // The particle appears two blocks above the block's centre. Its
                            // velocity is the shelf's offset plus jitter, with the vertical part
                            // between 1 and 2 below the shelf's height difference. The enchant
                            // particle uses these values as the starting offset it drifts back
                            // from.
                            nivel.addParticle(ParticleTypes.ENCHANT,
                                    x + 0.5, y + 2.0,
                                    z + 0.5,
                                    xa - x + aleatorio.nextFloat() - 0.5,
                                    ya - y - aleatorio.nextFloat() - 1.0,
                                    za - z + aleatorio.nextFloat() - 0.5);
                        }
                    }
                }
            }
        }
    }
}
