package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.SuporteDeslocadorBlockEntity;
import br.com.calvovik.wyrm.item.LocalDeslocamento;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Suporte com um globo que guarda um deslocador. Usado com o deslocador encaixado, leva o jogador
 * ao destino dele; com Shift, o deslocador é retirado e largado em cima do suporte.
 */
public class SuporteDeslocadorBlock extends BaseEntityBlock {
    public static final MapCodec<SuporteDeslocadorBlock> CODEC = simpleCodec(SuporteDeslocadorBlock::new);

    // haste fina no centro do bloco
    private static final VoxelShape FORMA = Block.box(5.6, 0.0, 5.6, 10.4, 12.8, 10.4);

    public SuporteDeslocadorBlock(Properties propriedades) {
        super(propriedades);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Nullable @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState estado) {
        return new SuporteDeslocadorBlockEntity(pos, estado);
    }

    @Override
    protected RenderShape getRenderShape(BlockState estado) {
        return RenderShape.INVISIBLE; // o globo é desenhado pelo renderer do bloco
    }

    @Override
    protected VoxelShape getShape(BlockState estado, BlockGetter mundo, BlockPos pos, CollisionContext contexto) {
        return FORMA;
    }

    @Override
    protected boolean useShapeForLightOcclusion(BlockState estado) {
        return true;
    }

    @Override
    public void setPlacedBy(Level nivel, BlockPos pos, BlockState estado, @Nullable LivingEntity quem, ItemStack pilha) {
        if (quem != null && nivel.getBlockEntity(pos) instanceof SuporteDeslocadorBlockEntity be) {
            be.giro((int) quem.getYHeadRot()); // o globo nasce virado para onde quem colocou olhava
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos pos, Player jogador,
            BlockHitResult acerto) {
        return interage(nivel, pos, jogador, ItemStack.EMPTY);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack pilha, BlockState estado, Level nivel, BlockPos pos,
            Player jogador, InteractionHand mao, BlockHitResult acerto) {
        return interage(nivel, pos, jogador, pilha);
    }

    private InteractionResult interage(Level nivel, BlockPos pos, Player jogador, ItemStack naMao) {
        if (!(nivel.getBlockEntity(pos) instanceof SuporteDeslocadorBlockEntity be)) return InteractionResult.PASS;
        if (nivel.isClientSide()) return InteractionResult.SUCCESS;

        // 1) globo vazio + deslocador aceito na mão → encaixa o deslocador
        if (be.item().isEmpty() && SuporteDeslocadorBlockEntity.aceita(naMao)) {
            be.poe(naMao.copy());
            naMao.setCount(0);
            return InteractionResult.SUCCESS;
        }
        if (be.item().isEmpty()) return InteractionResult.PASS; // sem deslocador encaixado: nada a fazer

        // 2) Shift → tira o deslocador e o larga em cima do suporte
        if (jogador.isShiftKeyDown()) {
            ItemStack fora = be.tira();
            ItemEntity solto = new ItemEntity(nivel, pos.getX() + 0.5, pos.getY() + 0.9, pos.getZ() + 0.5, fora);
            solto.setDeltaMovement(Vec3.ZERO);
            solto.setPickUpDelay(0);
            nivel.addFreshEntity(solto);
            return InteractionResult.SUCCESS;
        }

        // 3) sem shift → leva o jogador ao destino escolhido
        LocalDeslocamento onde = be.destino();
        if (onde != null) onde.envia(jogador);
        return InteractionResult.SUCCESS;
    }
}
