package br.com.calvovik.wyrm.item;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Leitura e escrita dos livros guardados nos slots de encantamento das peças. O slot
 * {@code i} corresponde ao i-ésimo encantamento da peça em ordem estável (ordenada pelo
 * id do encantamento), de modo que a GUI no cliente e a ação no servidor refiram-se
 * sempre ao mesmo encantamento.
 */
public final class Livros {

    /** Número de slots de livro em cada bancada. */
    public static final int SLOTS = 5;

    /** Encantamentos da peça em ordem estável (ordenada pelo id do registro). */
    private static List<Holder<Enchantment>> ordenados(ItemStack peca) {
        ItemEnchantments enc = peca.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        List<Holder<Enchantment>> lista = new ArrayList<>(enc.keySet());
        lista.sort(Comparator.comparing(h ->
                h.unwrapKey().map(k -> k.identifier().toString()).orElse("")));
        return lista;
    }

    /** Constrói um Livro Encantado com o i-ésimo encantamento da peça, ou vazio. */
    public static ItemStack no(ItemStack peca, int slot) {
        List<Holder<Enchantment>> lista = ordenados(peca);
        if (slot < 0 || slot >= lista.size()) return ItemStack.EMPTY;
        Holder<Enchantment> e = lista.get(slot);
        int nivel = peca.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(e);
        ItemStack livro = new ItemStack(Items.ENCHANTED_BOOK);
        ItemEnchantments.Mutable guardado = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        guardado.set(e, nivel);
        livro.set(DataComponents.STORED_ENCHANTMENTS, guardado.toImmutable());
        return livro;
    }

    /**
     * Reconcilia a bancada com os slots da tela:
     * <ul>
     *   <li>{@code livro} vazio → o usuário retirou o livro de {@code slot}: remove o
     *       encantamento correspondente da peça.</li>
     *   <li>livro não vazio → coloca o encantamento do livro na peça, se ela ainda não
     *       o tem.</li>
     * </ul>
     * Encantamentos que não couberem não são aceitos.
     */
    public static void poe(ItemStack peca, int slot, ItemStack livro) {
        if (peca.isEmpty() || slot < 0 || slot >= SLOTS) return;
        ItemEnchantments atuais = peca.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        ItemEnchantments.Mutable novo = new ItemEnchantments.Mutable(atuais);

        if (livro.isEmpty()) {
            List<Holder<Enchantment>> lista = ordenados(peca);
            if (slot >= lista.size()) return;
            novo.set(lista.get(slot), 0); // nível 0 remove o encantamento
        } else {
            ItemEnchantments guardados = livro.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
            if (guardados.size() != 1) return;
            Holder<Enchantment> e = guardados.keySet().iterator().next();
            if (novo.getLevel(e) > 0) return; // já presente
            if (atuais.size() >= SLOTS) return; // bancada cheia
            novo.set(e, guardados.getLevel(e));
        }

        ItemEnchantments resultado = novo.toImmutable();
        if (resultado.isEmpty()) peca.remove(DataComponents.ENCHANTMENTS);
        else peca.set(DataComponents.ENCHANTMENTS, resultado);
    }

    /** Quantos encantamentos a peça carrega. */
    public static int quantos(ItemStack peca) {
        return peca.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).size();
    }

    /**
     * Aceita o livro na bancada apenas se puder ser absorvido: Livro Encantado com um
     * único encantamento, aplicável à peça, que ainda não esteja nela, e com slot livre.
     */
    public static boolean aceita(ItemStack peca, ItemStack pilha) {
        if (pilha.getItem() != Items.ENCHANTED_BOOK) return false;
        ItemEnchantments guardados = pilha.getOrDefault(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (guardados.size() != 1) return false;
        Holder<Enchantment> e = guardados.keySet().iterator().next();
        if (!e.value().canEnchant(peca)) return false;
        ItemEnchantments atuais = peca.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
        if (atuais.getLevel(e) > 0) return false; // já presente
        return atuais.size() < SLOTS;
    }

    private Livros() {}
}
