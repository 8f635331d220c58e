/*
 * Stores one travel destination in the stack's DESTINO_ITEM component. On the server, a sneaking
 * click records the player's current place and a plain click sends the player there through
 * LocalDeslocamento.envia, then costs one durability point. The tooltip reads the same component
 * to show the destination or its absence.
 */
package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Deslocador simples: guarda um único destino. Agachado + clique grava o lugar atual;
 * clique leva o portador até lá e gasta um ponto de durabilidade.
 */
public class DeslocadorItem extends Item {

    public DeslocadorItem(Properties propriedades) {
        super(propriedades);
    }

    /** O destino gravado na pilha, ou nulo se ainda não gravou nenhum. */
    @Nullable
    public static LocalDeslocamento destino(ItemStack pilha) {
        return pilha.get(WyrmRegistry.DESTINO_ITEM.get());
    }

    @Override
    public InteractionResult use(Level nivel, Player jogador, InteractionHand mao) {
        ItemStack pilha = jogador.getItemInHand(mao);
        // The client only reports success. Recording, teleporting and damage all happen on the
        // server.
        if (nivel.isClientSide()) return InteractionResult.SUCCESS;
        // Agachado: grava (ou regrava) o lugar atual.
        if (jogador.isShiftKeyDown()) {
            LocalDeslocamento aqui = LocalDeslocamento.de(jogador);
            // Overwrites any earlier destination and costs no durability.
            pilha.set(WyrmRegistry.DESTINO_ITEM.get(), aqui);
            jogador.sendOverlayMessage(Component.literal("Destino gravado: " + aqui.rotulo())
                    .withStyle(ChatFormatting.AQUA));
            return InteractionResult.SUCCESS;
        }
        LocalDeslocamento destino = destino(pilha);
        if (destino == null) {
            jogador.sendOverlayMessage(Component.literal("Sem destino: agachado + clique grava este lugar")
                    .withStyle(ChatFormatting.YELLOW));
            // With no destination the use fails and the stack is left untouched.
            return InteractionResult.FAIL;
        }
        // Só gasta a viagem se o destino existe (a dimensão pode ter sumido).
        if (destino.envia(jogador) == null) return InteractionResult.FAIL;
        // Passing a null player to playSound makes the sound audible to everyone nearby, including
        // the user.
        jogador.level().playSound(null, jogador.getX(), jogador.getY(), jogador.getZ(),
                SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 1.0f, 1.0f);
        // One point of damage goes to the hand slot that was used. hurtAndBreak breaks the stack
        // when durability runs out.
        pilha.hurtAndBreak(1, jogador, LivingEntity.getSlotForHand(mao));
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack pilha, TooltipContext contexto, TooltipDisplay exibicao,
                                Consumer<Component> saida, TooltipFlag bandeira) {
        super.appendHoverText(pilha, contexto, exibicao, saida, bandeira);
        LocalDeslocamento destino = destino(pilha);
        // The dimension line is shown only when a destination exists. The usage hint is appended
        // in every case.
        if (destino == null) {
            saida.accept(Component.literal("Sem destino").withStyle(ChatFormatting.GRAY));
        } else {
            saida.accept(Component.literal("Destino: " + destino.rotulo()).withStyle(ChatFormatting.AQUA));
            saida.accept(Component.literal(destino.nomeDaDimensao()).withStyle(ChatFormatting.DARK_GRAY));
        }
        saida.accept(Component.literal("Agachado + clique grava o lugar atual").withStyle(ChatFormatting.DARK_GRAY));
    }
}
