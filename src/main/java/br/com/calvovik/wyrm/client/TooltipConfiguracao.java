/*
 * Adds configuration lines to item tooltips on the client for items that implement
 * PecaConfiguravel. The fields come from the piece itself, and each value is read from the stack
 * through Config. When the piece has no fields and is also a DivineArmorItem, only a key hint is
 * added. The lines are appended after whatever the tooltip already holds.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.divine.DivineArmorItem;
import br.com.calvovik.wyrm.config.CampoConfig;
import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.config.PecaConfiguravel;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Linhas extras no tooltip das peças configuráveis: o perfil ativo, o
 * valor de cada campo e a tecla de configuração. Uma armadura Divine sem
 * campos configuráveis mostra só a dica da tecla.
 */
@EventBusSubscriber(value = Dist.CLIENT, modid = "calvovik")
public final class TooltipConfiguracao {

    private TooltipConfiguracao() {}

    @SubscribeEvent
    public static void mostra(ItemTooltipEvent evento) {
        ItemStack pilha = evento.getItemStack();
        // Items that are not PecaConfiguravel return here, so a DivineArmorItem that does not
        // implement it gets no line at all.
        if (!(pilha.getItem() instanceof PecaConfiguravel peca)) return;

        List<CampoConfig> campos = peca.campos(pilha);
        List<Component> linhas = evento.getToolTip();
        if (!campos.isEmpty()) {
            // The stored profile is shown plus one, so profile 0 appears as 1.
            linhas.add(Component.translatable(
                    "tooltip.calvovik.config.perfil", Config.perfil(pilha) + 1)
                    .withStyle(ChatFormatting.GOLD));
            for (CampoConfig campo : campos) {
                // Each field formats its own value as read from this stack, giving one gray line
                // per field in list order.
                linhas.add(Component.translatable("tooltip.calvovik.config.valor",
                                campo.rotulo(), campo.mostra(Config.valor(pilha, campo)))
                        .withStyle(ChatFormatting.GRAY));
            }
            // The key hint always goes last, after every field line.
            linhas.add(Component.translatable("tooltip.calvovik.config.tecla",
                            Teclas.CONFIG.getTranslatedKeyMessage())
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else if (pilha.getItem() instanceof DivineArmorItem) {
            // Reached only for a configurable piece whose field list is empty.
            linhas.add(Component.translatable("tooltip.calvovik.config.peitoral",
                            Teclas.CONFIG.getTranslatedKeyMessage())
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
