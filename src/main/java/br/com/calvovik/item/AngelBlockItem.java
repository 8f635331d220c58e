package br.com.calvovik.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Bloco Angel: ao usá-lo, coloca o bloco no espaço de AR à frente do jogador
 * — não precisa de face sólida.
 */
public class AngelBlockItem extends BlockItem {

    /** distâncias (m) testadas à frente, do mais perto ao mais longe */
    private static final double[] DISTANCIAS = {1.0, 1.7, 2.4};

    public AngelBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> add, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, add, flag);
        add.accept(Component.translatable("tooltip.calvovik.angel_block")
                .withStyle(ChatFormatting.GRAY));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        Vec3 eye = player.getEyePosition(1.0F);
        Vec3 dir = player.getViewVector(1.0F);

        // posições ocupadas pelo próprio jogador
        BlockPos pes = player.blockPosition();
        BlockPos cabeca = pes.above();

        // testa cada distância e usa a primeira livre de bloco, fora do jogador
        // e sem bloco no caminho. Não precisa de face.
        BlockPos alvo = null;
        for (double d : DISTANCIAS) {
            Vec3 ponto = eye.add(dir.scale(d));
            BlockPos p = BlockPos.containing(ponto);
            if (p.equals(pes) || p.equals(cabeca)) continue;          // não pisa no jogador
            if (level.isOutsideBuildHeight(p) || !level.mayInteract(player, p)) continue;
            if (!level.getBlockState(p).canBeReplaced()) continue;    // ocupado por bloco
            BlockHitResult barreira = level.clip(new ClipContext(
                    eye, ponto, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (barreira.getType() == HitResult.Type.BLOCK && !barreira.getBlockPos().equals(p)) {
                continue;                                             // parede no caminho
            }
            alvo = p;
            break;
        }

        if (alvo == null || !player.mayBuild()) return InteractionResult.PASS;

        if (level.isClientSide()) return InteractionResult.SUCCESS;

        BlockState state = this.getBlock().defaultBlockState();
        level.setBlockAndUpdate(alvo, state);
        level.playSound(null, alvo, state.getSoundType().getPlaceSound(),
                SoundSource.BLOCKS, 1.0F, 1.0F);
        if (!player.getAbilities().instabuild) {
            stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}
