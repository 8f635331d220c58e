/*
 * Invisible placeholder standing in for one block of the Wyrm structure. Its block entity records
 * the original block and the owner's position. When a player breaks it, the server swaps the
 * original block back in before the vanilla destroy logic runs. A neighbor update also restores
 * the original when the owner is no longer on. Using the placeholder is forwarded to the owner
 * block, and pick-block gives the original item. Wherever the original is unknown or air, the
 * wyrmita block stands in for it.
 */
package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.WyrmEstruturaOcultaBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Bloco invisível que esconde um bloco da estrutura do Wyrm. Volta ao bloco original ao ser quebrado
 * ou quando o dono deixa de estar ligado; o uso é repassado ao dono.
 */
public class WyrmEstruturaOcultaBlock extends BaseEntityBlock {
    public static final MapCodec<WyrmEstruturaOcultaBlock> CODEC = simpleCodec(WyrmEstruturaOcultaBlock::new);

    public WyrmEstruturaOcultaBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MapCodec<WyrmEstruturaOcultaBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Nullable @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WyrmEstruturaOcultaBlockEntity(pos, state);
    }

    @Nullable @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The placeholder never ticks on either side; its entity only holds data that the other
        // methods read.
        return null;
    }

    /**
     * Resolves the block to restore. A missing entity, a null original and AIR all fall back to
     * WYRMITA_BLOCK, so restoring never leaves an empty space.
     */
    private static Block original(BlockGetter nivel, BlockPos pos) {
        Block b = nivel.getBlockEntity(pos) instanceof WyrmEstruturaOcultaBlockEntity be ? be.original() : null;
        return b == null || b == Blocks.AIR ? WyrmRegistry.WYRMITA_BLOCK.get() : b;
    }

    @Override
    public BlockState playerWillDestroy(Level nivel, BlockPos pos, BlockState estado, Player jogador) {
        if (!nivel.isClientSide()) {
            BlockState real = original(nivel, pos).defaultBlockState();
            // The real block goes in first so that super, and the state returned to the breaking
            // code, see the original block rather than the invisible one.
            nivel.setBlock(pos, real, Block.UPDATE_ALL);
            return super.playerWillDestroy(nivel, pos, real, jogador);
        }
        // The client does not know the original block, so it keeps the placeholder state.
        return super.playerWillDestroy(nivel, pos, estado, jogador);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos pos, Player jogador, BlockHitResult hit) {
        // The client answers SUCCESS right away; only the server checks the owner.
        if (nivel.isClientSide()) return InteractionResult.SUCCESS;
        if (nivel.getBlockEntity(pos) instanceof WyrmEstruturaOcultaBlockEntity be) {
            BlockPos dono = be.dono();
            // With no owner recorded, the use is not handled here.
            if (dono == null) return InteractionResult.PASS;
            BlockState estadoDono = nivel.getBlockState(dono);
            // A new hit result aimed at the center of the owner block, keeping the face of the
            // original click and marked as not inside. The owner's state then handles the use as
            // if it had been clicked directly.
            return estadoDono.useWithoutItem(nivel, jogador, new BlockHitResult(Vec3.atCenterOf(dono), hit.getDirection(), dono, false));
        }
        return InteractionResult.PASS;
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader nivel, BlockPos pos, BlockState estado, boolean incluirDados) {
        // Pick-block gives the original block's item, or wyrmita when the original is unknown.
        return new ItemStack(original(nivel, pos));
    }

    @Override
    protected void neighborChanged(BlockState estado, Level nivel, BlockPos pos, Block vizinho, @Nullable Orientation orientacao, boolean movendo) {
        // Runs on any neighbor update on the server. original is read while the entity still
        // exists, because setBlock replaces the placeholder and drops its entity.
        if (!nivel.isClientSide() && nivel.getBlockEntity(pos) instanceof WyrmEstruturaOcultaBlockEntity be && !be.donoLigado(nivel)) {
            nivel.setBlock(pos, original(nivel, pos).defaultBlockState(), Block.UPDATE_ALL);
        }
    }
}
