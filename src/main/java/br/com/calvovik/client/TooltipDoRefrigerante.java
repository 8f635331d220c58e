/*
 * Runs on every client item tooltip. It reads the first fluid the item holds and looks up that
 * fluid's coolant attributes in the registry. It then appends a blank line and a bold heading,
 * light purple for an alloy and aqua for a coolant. Efficiency, durability and stability lines
 * follow, plus a synergy line for alloys only.
 */
package br.com.calvovik.client;

import br.com.calvovik.industry.AtributosDoFluido;
import br.com.calvovik.industry.IndustryRegistry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.fluid.FluidUtil;

/**
 * Acrescenta ao tooltip de itens que contêm fluido os atributos de refrigerante
 * ou de liga desse fluido.
 */
@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class TooltipDoRefrigerante {

    private TooltipDoRefrigerante() {
    }

    @SubscribeEvent
    public static void aoMostrarTooltip(ItemTooltipEvent evento) {
        // Items holding no fluid return here, so their tooltip is left unchanged.
        FluidStack conteudo = FluidUtil.getFirstStackContained(evento.getItemStack());
        if (conteudo.isEmpty()) {
            return;
        }
        // The stack is wrapped as a FluidResource for the registry lookup, and a null result
        // leaves the tooltip as it was.
        AtributosDoFluido vetor = IndustryRegistry.refrigerante(FluidResource.of(conteudo));
        if (vetor == null) {
            return; // não é refrigerante (nem liga)
        }
        List<Component> linhas = evento.getToolTip();
        linhas.add(Component.empty());
        linhas.add(Component.translatable(vetor.ehLiga()
                        ? "tooltip.calvovik.liga" : "tooltip.calvovik.refrigerante")
                .withStyle(vetor.ehLiga() ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.AQUA)
                .withStyle(ChatFormatting.BOLD));
        linha(evento, "eficiencia", ChatFormatting.GOLD, fator(vetor.eficienciaEfetiva()));
        // Durability prints with two decimals and an mB suffix, so 1.5 becomes "1.50 mB".
        linha(evento, "durabilidade", ChatFormatting.BLUE, "%.2f mB".formatted(vetor.durabilidade()));
        linha(evento, "estabilidade", ChatFormatting.AQUA, fator(vetor.estabilidade()));
        if (vetor.ehLiga()) {
            linha(evento, "sinergia", ChatFormatting.LIGHT_PURPLE, porcento(vetor.sinergia()));
        }
    }

    /**
     * Builds the translation key "tooltip.calvovik.refrigerante." plus chave, passes the value as
     * a white argument, and colours the rest of the line with cor.
     */
    private static void linha(ItemTooltipEvent evento, String chave, ChatFormatting cor, String valor) {
        evento.getToolTip().add(Component.translatable(
                        "tooltip.calvovik.refrigerante." + chave,
                        Component.literal(valor).withStyle(ChatFormatting.WHITE))
                .withStyle(cor));
    }

    /**
     * Two decimals plus an x, so 1.234 becomes "1.23x"; the default locale picks the decimal
     * separator.
     */
    private static String fator(double valor) {
        return String.format("%.2fx", valor);
    }

    /**
     * Turns a fraction into a signed whole percent, so 0.15 becomes "+15%" and -0.2 becomes
     * "-20%".
     */
    private static String porcento(double fracao) {
        return String.format("%+.0f%%", fracao * 100.0);
    }
}
