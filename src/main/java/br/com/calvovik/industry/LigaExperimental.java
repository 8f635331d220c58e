package br.com.calvovik.industry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

/**
 * Ligas experimentais: a mistura de dois ou três refrigerantes distintos gera
 * atributos próprios.
 *
 * <p>Cada combinação de refrigerantes dá <b>sempre</b> os mesmos atributos, pois o
 * sorteio vem do conteúdo da mistura (os ids, ordenados), nunca do acaso. Quando a
 * combinação não é válida, o resultado é null.
 */
public final class LigaExperimental {
    private LigaExperimental() {
    }

    public static final int MIN_COMPONENTES = 2;
    public static final int MAX_COMPONENTES = 3;

    /**
     * Os atributos da mistura, ou null se ela não é combinável. Depende só dos
     * líquidos, sem tabela de combinações.
     */
    public static AtributosDoFluido combinar(List<FluidResource> componentes) {
        List<String> ids = idsOrdenados(componentes);
        if (ids == null) return null;

        // Base: média simples dos líquidos puros.
        double eficiencia = 0, durabilidade = 0, estabilidade = 0;
        for (FluidResource r : componentes) {
            AtributosDoFluido a = IndustryRegistry.refrigerante(r);
            eficiencia += a.eficiencia();
            durabilidade += a.durabilidade();
            estabilidade += a.estabilidade();
        }
        int n = componentes.size();
        eficiencia /= n;
        durabilidade /= n;
        estabilidade /= n;

        long semente = semente(ids);
        double sinergia = faixa(semente, 1, -0.12, 0.32);

        // Ajustes sorteados: a estabilidade sempre cai; eficiência e durabilidade variam.
        estabilidade *= 1.0 - faixa(semente, 2, 0.08, 0.25);
        eficiencia *= 1.0 + faixa(semente, 3, -0.08, 0.12);
        durabilidade *= 1.0 + faixa(semente, 4, -0.10, 0.20);

        return new AtributosDoFluido(
                arredonda(eficiencia),
                arredonda(Math.max(0.5, durabilidade)),
                arredonda(Math.max(0.05, estabilidade)),
                arredonda(sinergia));
    }

    /**
     * Os ids dos componentes, em ordem alfabética, ou null se a combinação não é
     * válida (vazio, repetido, fora da faixa, ou algum item não é refrigerante).
     * Ordenar é o que faz a ordem em que se jogou os líquidos não importar.
     */
    public static List<String> idsOrdenados(List<FluidResource> componentes) {
        if (componentes.size() < MIN_COMPONENTES || componentes.size() > MAX_COMPONENTES) return null;
        List<String> ids = new ArrayList<>();
        for (FluidResource r : componentes) {
            if (r.isEmpty() || IndustryRegistry.refrigerante(r) == null) return null;
            String id = idDe(r.getFluid());
            if (id == null || ids.contains(id)) return null; // sem repetir o mesmo líquido
            ids.add(id);
        }
        ids.sort(String::compareTo);
        return ids;
    }

    // Nome estável do líquido: o id dos líquidos do mod, senão a chave do registro.
    private static String idDe(Fluid fluido) {
        for (IndustryRegistry.Liquid liq : IndustryRegistry.LIQUIDS.values())
            if (liq.source.get() == fluido) return liq.id;
        Identifier chave = BuiltInRegistries.FLUID.getKey(fluido);
        return chave == null ? null : chave.toString();
    }

    /** Semente estável das ligas: FNV-1a sobre os ids já ordenados (cada um seguido
     *  de um separador, para {a,bc} não colidir com {ab,c}). */
    public static long semente(List<String> idsOrdenados) {
        long h = 0xcbf29ce484222325L;
        for (String id : idsOrdenados) {
            for (int i = 0; i < id.length(); i++)
                h = (h ^ id.charAt(i)) * 0x100000001b3L;
            h = (h ^ '|') * 0x100000001b3L;
        }
        return h;
    }

    // Um canal do sorteio: a semente misturada com o canal (splitmix64) e levada
    // a um valor em [min, max).
    private static double faixa(long semente, int canal, double min, double max) {
        long h = semente ^ (0x9E3779B97F4A7C15L * canal);
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        h *= 0xc4ceb9fe1a85ec53L;
        h ^= h >>> 33;
        double t = (h >>> 11) / (double) (1L << 53);
        return min + t * (max - min);
    }

    private static double arredonda(double v) {
        return Math.round(v * 100.0) / 100.0;
    }
}
