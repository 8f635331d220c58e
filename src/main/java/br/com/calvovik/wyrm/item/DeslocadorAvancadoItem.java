package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.client.AbreTelaDoDeslocador;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Deslocador avançado: uma lista de destinos, a seleção e o combustível (uma pérola do
 * End por viagem) ficam em componentes da pilha. O clique abre a tela no cliente; as
 * edições chegam ao servidor pelo PacoteDeslocador (ver Rede).
 */
public class DeslocadorAvancadoItem extends Item {

    public DeslocadorAvancadoItem(Properties propriedades) {
        super(propriedades);
    }

    /** Os destinos salvos, em ordem (vazio sem nenhum). */
    public static List<LocalDeslocamento> destinos(ItemStack pilha) {
        return pilha.getOrDefault(WyrmRegistry.DESTINOS_ITEM.get(), List.of());
    }

    /** Índice do destino selecionado. */
    public static int selecao(ItemStack pilha) {
        return pilha.getOrDefault(WyrmRegistry.SELECAO_ITEM.get(), 0);
    }

    /** O destino selecionado, ou nulo se a seleção não aponta para nenhum. */
    @Nullable
    public static LocalDeslocamento selecionado(ItemStack pilha) {
        List<LocalDeslocamento> lista = destinos(pilha);
        int i = selecao(pilha);
        return i >= 0 && i < lista.size() ? lista.get(i) : null;
    }

    /** Viagens restantes. */
    public static int combustivel(ItemStack pilha) {
        return pilha.getOrDefault(WyrmRegistry.COMBUSTIVEL_ITEM.get(), 0);
    }

    /** Soma {@code viagens} ao combustível, sem estourar o int. */
    public static void abastece(ItemStack pilha, int viagens) {
        if (viagens <= 0) return;
        long total = (long) combustivel(pilha) + viagens;
        pilha.set(WyrmRegistry.COMBUSTIVEL_ITEM.get(), (int) Math.min(Integer.MAX_VALUE, total));
    }

    /** Cobra uma viagem; no criativo é de graça. Falso (com aviso) se não há combustível. */
    public static boolean cobraViagem(Player jogador, ItemStack pilha) {
        if (jogador.isCreative()) return true;
        int atual = combustivel(pilha);
        if (atual <= 0) {
            jogador.sendOverlayMessage(Component.literal("Sem combustível: abasteça com pérolas do End")
                    .withStyle(ChatFormatting.RED));
            return false;
        }
        pilha.set(WyrmRegistry.COMBUSTIVEL_ITEM.get(), atual - 1);
        return true;
    }

    @Override
    public InteractionResult use(Level nivel, Player jogador, InteractionHand mao) {
        // A tela e a Rede leem o item da mão principal.
        if (mao != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (nivel.isClientSide()) AbreTelaDoDeslocador.abre();
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack pilha, TooltipContext contexto, TooltipDisplay exibicao,
                                Consumer<Component> saida, TooltipFlag bandeira) {
        super.appendHoverText(pilha, contexto, exibicao, saida, bandeira);
        LocalDeslocamento sel = selecionado(pilha);
        saida.accept(Component.literal("Destinos: " + destinos(pilha).size()).withStyle(ChatFormatting.GRAY));
        if (sel != null) {
            saida.accept(Component.literal("Selecionado: " + sel.rotulo()).withStyle(ChatFormatting.AQUA));
        }
        saida.accept(Component.literal("Combustível: " + combustivel(pilha)).withStyle(ChatFormatting.GRAY));
    }
}
