/*
 * Keeps settings in data components on the stack itself. One component holds the active profile
 * index, and another maps each field key to five values, one per profile. Reads fall back to the
 * field default and clamp. Writes rebuild the whole list and drop anything back at default, so an
 * untouched item carries no config component.
 */
package br.com.calvovik.wyrm.config;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

// Configuração guardada na própria pilha: o perfil ativo e um Map de chave para uma lista
// com um valor por perfil.
public final class Config {
    public static final int PERFIS = 5;

    public static int perfil(ItemStack pilha) {
        // Clamped to 0..4, so a bad stored index cannot address outside the per-profile lists.
        int perfil = pilha.getOrDefault(WyrmRegistry.PERFIL_ITEM.get(), 0);
        return Math.max(0, Math.min(PERFIS - 1, perfil));
    }

    public static int proximoPerfil(ItemStack pilha) {
        // Wraps after the last profile, so 4 becomes 0, and stores the new index on the stack.
        int novo = (perfil(pilha) + 1) % PERFIS;
        pilha.set(WyrmRegistry.PERFIL_ITEM.get(), novo);
        return novo;
    }

    public static int valor(ItemStack pilha, CampoConfig campo) {
        return valor(pilha, campo, perfil(pilha));
    }

    public static int valor(ItemStack pilha, CampoConfig campo, int perfil) {
        Map<String, List<Integer>> mapa = pilha.getOrDefault(WyrmRegistry.CONFIG_ITEM.get(), Map.of());
        List<Integer> valores = mapa.get(campo.chave());
        // A missing key, a short list or an out-of-range profile all yield the field default.
        if (valores == null || perfil < 0 || perfil >= valores.size()) return campo.padrao();
        return campo.limita(valores.get(perfil));
    }

    public static void grava(ItemStack pilha, CampoConfig campo, int valor) {
        grava(pilha, campo, perfil(pilha), valor);
    }

    public static void grava(ItemStack pilha, CampoConfig campo, int perfil, int valor) {
        // Out-of-range profiles are silently ignored rather than clamped.
        if (perfil < 0 || perfil >= PERFIS) return;
        Map<String, List<Integer>> atual = pilha.getOrDefault(WyrmRegistry.CONFIG_ITEM.get(), Map.of());

        List<Integer> valores = new ArrayList<>(PERFIS);
        List<Integer> antigo = atual.get(campo.chave());
        for (int i = 0; i < PERFIS; i++) {
            // Pads to exactly PERFIS entries with the default, so the set below stays in bounds
            // even when the stored list was shorter.
            valores.add(antigo != null && i < antigo.size() ? antigo.get(i) : campo.padrao());
        }
        valores.set(perfil, campo.limita(valor));

        // listas que voltam inteiras ao padrão não ficam no Map; sem nenhuma chave,
        // o componente é removido da pilha
        boolean tudoPadrao = true;
        for (int v : valores) if (v != campo.padrao()) { tudoPadrao = false; break; }

        // A mutable copy is needed because the stored or fallback map can be immutable (Map.of or
        // Map.copyOf).
        Map<String, List<Integer>> novo = new LinkedHashMap<>(atual);
        if (tudoPadrao) novo.remove(campo.chave());
        else novo.put(campo.chave(), List.copyOf(valores));

        if (novo.isEmpty()) pilha.remove(WyrmRegistry.CONFIG_ITEM.get());
        else pilha.set(WyrmRegistry.CONFIG_ITEM.get(), Map.copyOf(novo));
    }

    // avança o campo no perfil atual e devolve o novo valor
    public static int cicla(ItemStack pilha, CampoConfig campo) {
        // Reads the value for the active profile only, so cycling leaves the other profiles
        // untouched.
        int novo = campo.proximo(valor(pilha, campo));
        grava(pilha, campo, novo);
        return novo;
    }

    // campo com esta chave na peça, ou null se a peça não é configurável ou não tem o campo
    public static CampoConfig campo(ItemStack pilha, String chave) {
        if (!(pilha.getItem() instanceof PecaConfiguravel peca)) return null;
        for (CampoConfig candidato : peca.campos(pilha)) {
            if (candidato.chave().equals(chave)) return candidato;
        }
        return null;
    }

    private Config() {
    }
}
