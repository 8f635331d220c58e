/*
 * Item that, when used on the server inside the dream dimension, calls OniricoSonho.acorda for the
 * player; anywhere else it only shows an overlay message, and its tooltip adds three grey lines.
 */
package br.com.calvovik.onirico;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/** Relógio dos sonhos: acorda o jogador quando usado dentro do Onírico. */
public class RelogioSonhosItem extends Item {

	public RelogioSonhosItem(final Item.Properties propriedades) {
		super(propriedades);
	}

	@Override
	public InteractionResult use(final Level nivel, final Player jogador, final InteractionHand mao) {
		// On the client, use returns SUCCESS without acting; only the server-side player reaches
		// the logic below.
		if (!(jogador instanceof ServerPlayer servidor)) {
			return InteractionResult.SUCCESS;
		}
		// Compares the level's dimension key with OniricoRegistry.LEVEL.
		if (nivel.dimension().equals(OniricoRegistry.LEVEL)) {
			OniricoSonho.acorda(servidor, "onirico.sonho.acordou", true);
		} else {
			servidor.sendOverlayMessage(Component.translatable("onirico.sonho.fora"));
		}
		return InteractionResult.SUCCESS;
	}

	@Override
	public void appendHoverText(final ItemStack pilha, final Item.TooltipContext contexto,
			final TooltipDisplay exibicao, final Consumer<Component> linha, final TooltipFlag flag) {
		super.appendHoverText(pilha, contexto, exibicao, linha, flag);
		// Builds the keys ending dica1 to dica3, appended after any lines the superclass adds.
		for (int i = 1; i <= 3; i++) {
			linha.accept(Component.translatable("item.calvovik.relogio_sonhos.dica" + i)
					.withStyle(ChatFormatting.GRAY));
		}
	}
}
