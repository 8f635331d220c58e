package br.com.calvovik.wyrm.melhoria;

import br.com.calvovik.wyrm.item.ArmaduraEnergia;
import br.com.calvovik.wyrm.item.PecaEnergia;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * A engrenagem das melhorias: lê os níveis de um item, valida a aplicação e
 * grava os núcleos. Tudo guardado na DataComponent {@code MELHORIAS_ITEM}.
 * <p>
 * Valor de um núcleo por tier vem de {@link Melhoria#VALOR_DO_NUCLEO}.
 */
public final class Melhorias {
    public static final int TIERS = 4; // 0..3 = Tier 1..Tier 4

    /** Núcleos guardados pra uma melhoria num item (sempre tamanho TIERS). */
    public static int[] nucleos(ItemStack pilha, Melhoria melhoria) {
        Map<String, List<Integer>> mapa = pilha.getOrDefault(WyrmRegistry.MELHORIAS_ITEM.get(), Map.of());
        List<Integer> l = mapa.get(melhoria.chave);
        int[] r = new int[TIERS];
        if (l != null) {
            for (int i = 0; i < TIERS && i < l.size(); i++) r[i] = Math.max(0, l.get(i));
        }
        return r;
    }

    /** Níveis ativos agora: o PISO da peça + os níveis dos núcleos (respeitando o teto). */
    public static int pontos(ItemStack pilha, Melhoria melhoria) {
        if (!(pilha.getItem() instanceof PecaMelhoravel peca)) return 0;
        int p = peca.pisoDe(melhoria) + melhoria.niveis(nucleos(pilha, melhoria));
        return Math.min(p, peca.tetoDe(melhoria));
    }

    /** Total de núcleos aplicados no item (pra contar o limite por peça). */
    public static int totalDeNucleos(ItemStack pilha) {
        Map<String, List<Integer>> mapa = pilha.getOrDefault(WyrmRegistry.MELHORIAS_ITEM.get(), Map.of());
        int total = 0;
        for (List<Integer> l : mapa.values()) for (int n : l) total += Math.max(0, n);
        return total;
    }

    /** Aplica um núcleo num item, se couber em tudo. */
    public static boolean aplica(ItemStack pilha, Melhoria melhoria, int tier) {
        if (!podeAplicar(pilha, melhoria, tier)) return false;
        int[] n = nucleos(pilha, melhoria);
        n[tier]++;
        grava(pilha, melhoria, n);
        return true;
    }

    /** Cabe? (peça melhorável + melhoria válida + limite de tier/núcleos/teto). */
    public static boolean podeAplicar(ItemStack pilha, Melhoria melhoria, int tier) {
        if (!(pilha.getItem() instanceof PecaMelhoravel peca)) return false;
        if (tier < 0 || tier >= TIERS) return false;
        if (tier > peca.tierMaximo()) return false;                  // tier acima do permitido
        if (!peca.melhorias(pilha).contains(melhoria)) return false; // peça não aceita a melhoria
        if (totalDeNucleos(pilha) >= peca.limiteDeNucleos()) return false;
        if (pontos(pilha, melhoria) >= peca.tetoDe(melhoria)) return false;
        if (melhoria == Melhoria.BARREIRA_VOID)
            for (int n : nucleos(pilha, melhoria)) if (n > 0) return false; // uma por peça
        return true;
    }

    /** Remove um núcleo num tier. */
    public static boolean remove(ItemStack pilha, Melhoria melhoria, int tier) {
        if (tier < 0 || tier >= TIERS) return false;
        int[] n = nucleos(pilha, melhoria);
        if (n[tier] <= 0) return false;
        n[tier]--;
        grava(pilha, melhoria, n);
        return true;
    }

    /** Grava os núcleos; melhoria zerada some do mapa. Capa o RF e o escudo se o teto baixou. */
    private static void grava(ItemStack pilha, Melhoria melhoria, int[] n) {
        Map<String, List<Integer>> atual = pilha.getOrDefault(WyrmRegistry.MELHORIAS_ITEM.get(), Map.of());
        java.util.LinkedHashMap<String, List<Integer>> novo = new java.util.LinkedHashMap<>(atual);
        boolean vazio = true;
        List<Integer> l = new ArrayList<>(TIERS);
        for (int v : n) { l.add(v); if (v != 0) vazio = false; }
        if (vazio) novo.remove(melhoria.chave); else novo.put(melhoria.chave, List.copyOf(l));
        if (novo.isEmpty()) pilha.remove(WyrmRegistry.MELHORIAS_ITEM.get());
        else pilha.set(WyrmRegistry.MELHORIAS_ITEM.get(), Map.copyOf(novo));

        // Se a PEÇA ENERGIA tinha mais RF que o novo limite, capa.
        if (melhoria == Melhoria.CAPACIDADE_RF && pilha.getItem() instanceof PecaEnergia pe
                && pe.carga(pilha) > pe.capacidade(pilha)) {
            pilha.set(WyrmRegistry.ENERGIA_ITEM.get(), pe.capacidade(pilha));
        }
        // Idem pro ESCUDO: se baixou o teto de pontos, capa os pontos atuais.
        if (melhoria == Melhoria.CAPACIDADE_ESCUDO && pilha.getItem() instanceof ArmaduraEnergia ae
                && ArmaduraEnergia.pontos(pilha) > ae.pontosMax(pilha)) {
            ArmaduraEnergia.setPontos(pilha, ae.pontosMax(pilha));
        }
    }

    private static final String[] NOME_TIER = {"Bruto", "Wyrm", "Dragonita", "Void"};

    /** Tooltip: total de núcleos da peça + a lista dos núcleos por melhoria. */
    public static void dica(ItemStack pilha, Consumer<Component> saida) {
        if (!(pilha.getItem() instanceof PecaMelhoravel peca)) return;
        int usados = totalDeNucleos(pilha);
        if (usados <= 0) return;
        saida.accept(Component.literal("Nucleos: " + usados + " / " + peca.limiteDeNucleos())
                .withStyle(ChatFormatting.GOLD));
        for (Melhoria m : peca.melhorias(pilha)) {
            int[] n = nucleos(pilha, m);
            int soma = 0;
            for (int v : n) soma += v;
            if (soma == 0) continue; // não lista melhoria sem núcleo
            StringBuilder sb = new StringBuilder();
            for (int t = 0; t < TIERS; t++) {
                if (n[t] <= 0) continue;
                if (sb.length() > 0) sb.append(", ");
                sb.append(n[t]).append("x ").append(NOME_TIER[t]);
            }
            saida.accept(Component.literal("  " + m.chave + ": " + sb
                    + "  (nivel " + pontos(pilha, m) + ")").withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    private Melhorias() {}
}
