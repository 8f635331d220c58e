/*
 * Describes, for each core tier, which offsets around a centre block must hold wyrmita or redstone
 * and which must stay replaceable, then checks, diagnoses or lays out those shapes in a world. The
 * shapes are built once into PADROES, with every required block routed through exige so no two
 * builders can claim one cell with different materials. Detection first guesses a tier in
 * candidato from how far the nearest wyrmita lies along the six axes, then valida confirms the
 * full pattern for that tier. diagnostico, blocos, geradores and planta read the same patterns to
 * report mismatches or produce absolute blueprints with particle generators.
 */
package br.com.calvovik.wyrm.energy;

import br.com.calvovik.wyrm.block.GeradorParticulasBlock;
import br.com.calvovik.wyrm.blockentity.WyrmEstruturaOcultaBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** Padrões das estruturas do núcleo Wyrm, por tier. */
public final class EstruturaNucleoOriginal {

    /**
     * WYRM resolves to the caller's wyrmita block and REDSTONE to the vanilla redstone block
     * whenever a pattern is checked or laid out.
     */
    private enum Material { WYRM, REDSTONE }

    /** Blocos exigidos, blocos que devem continuar livres e raio operacional. */
    private record Padrao(Map<BlockPos, Material> blocos, Set<BlockPos> vazios, int raio) {}

    /**
     * Built during class initialization, so a material conflict in any tier throws from exige and
     * the class fails to load.
     */
    private static final Map<WyrmCoreTier, Padrao> PADROES = criaPadroes();

    /** Compila os formatos de todos os tiers uma única vez, em ordem de tier. */
    private static Map<WyrmCoreTier, Padrao> criaPadroes() {
        EnumMap<WyrmCoreTier, Padrao> todos = new EnumMap<>(WyrmCoreTier.class);
        for (WyrmCoreTier tier : WyrmCoreTier.values()) {
            LinkedHashMap<BlockPos, Material> blocos = new LinkedHashMap<>();
            LinkedHashSet<BlockPos> vazios = new LinkedHashSet<>();
            switch (tier) {
                case T1 -> cuboVazio(vazios, 1);
                // T2 needs the six axis neighbours as wyrmita, and every other cell of the 3x3x3
                // shell must stay free, so the cross is removed from the empty set: 26 minus 6
                // leaves 20.
                case T2 -> { cruz(blocos, 1, Material.WYRM); cuboVazio(vazios, 1); vazios.removeAll(blocos.keySet()); }
                case T3 -> cubo(blocos, 1, 1, 1, Material.WYRM);
                // From T4 up, lados places a wyrmita face one step beyond the given distance, here
                // at 2, with redstone filling inside; larger tiers add further redstone layers and
                // aneis rings of wyrmita.
                case T4 -> { lados(blocos, 1, Material.WYRM); cubo(blocos, 1, 1, 1, Material.REDSTONE); }
                case T5 -> { lados(blocos, 2, Material.WYRM); cubo(blocos, 2, 1, 1, Material.REDSTONE); cubo(blocos, 1, 2, 1, Material.REDSTONE); cubo(blocos, 1, 1, 2, Material.REDSTONE); aneis(blocos, 2, 2, Material.WYRM); }
                case T6 -> { lados(blocos, 3, Material.WYRM); lados(blocos, 2, Material.REDSTONE); cubo(blocos, 2, 2, 2, Material.REDSTONE); aneis(blocos, 2, 3, Material.WYRM); }
                case T7 -> { lados(blocos, 4, Material.WYRM); lados(blocos, 3, Material.REDSTONE); cubo(blocos, 3, 2, 2, Material.REDSTONE); cubo(blocos, 2, 3, 2, Material.REDSTONE); cubo(blocos, 2, 2, 3, Material.REDSTONE); aneis(blocos, 2, 4, Material.WYRM); aneis(blocos, 3, 3, Material.WYRM); }
                case T8 -> { lados(blocos, 5, Material.WYRM); lados(blocos, 4, Material.REDSTONE); cubo(blocos, 3, 3, 3, Material.REDSTONE); aneis(blocos, 2, 5, Material.WYRM); aneis(blocos, 3, 4, Material.WYRM); }
                case T9 -> { lados(blocos, 6, Material.WYRM); lados(blocos, 5, Material.REDSTONE); cubo(blocos, 4, 3, 3, Material.REDSTONE); cubo(blocos, 3, 4, 3, Material.REDSTONE); cubo(blocos, 3, 3, 4, Material.REDSTONE); aneis(blocos, 2, 6, Material.WYRM); aneis(blocos, 3, 5, Material.WYRM); aneis(blocos, 4, 4, Material.WYRM); }
            }
            // raio is 1 for T1 to T3 and ordinal minus 1 above that, so T4 gets 2 and T9 gets 7.
            todos.put(tier, new Padrao(Map.copyOf(blocos), Set.copyOf(vazios),
                    tier == WyrmCoreTier.T1 ? 1 : tier.ordinal() <= 2 ? 1 : tier.ordinal() - 1));
        }
        return Map.copyOf(todos);
    }

    private static void exige(Map<BlockPos, Material> blocos, int x, int y, int z, Material material) {
        BlockPos p = new BlockPos(x, y, z);
        // A repeat with the same material is accepted, since overlapping builders such as the
        // three elongated redstone boxes of T5 share cells.
        Material anterior = blocos.putIfAbsent(p, material);
        if (anterior != null && anterior != material)
            throw new IllegalStateException("Materiais conflitantes no tier Wyrm: " + p);
    }

    private static void cubo(Map<BlockPos, Material> blocos, int rx, int ry, int rz, Material material) {
        for (int x = -rx; x <= rx; x++) for (int y = -ry; y <= ry; y++) for (int z = -rz; z <= rz; z++)
            if (x != 0 || y != 0 || z != 0) exige(blocos, x, y, z, material);
    }

    private static void cuboVazio(Set<BlockPos> vazios, int raio) {
        for (int x = -raio; x <= raio; x++) for (int y = -raio; y <= raio; y++) for (int z = -raio; z <= raio; z++)
            if (x != 0 || y != 0 || z != 0) vazios.add(new BlockPos(x, y, z));
    }

    private static void cruz(Map<BlockPos, Material> blocos, int raio, Material material) {
        for (Direction d : Direction.values()) exige(blocos, d.getStepX() * raio, d.getStepY() * raio,
                d.getStepZ() * raio, material);
    }

    private static void lados(Map<BlockPos, Material> blocos, int dist, Material material) {
        // Covers a 3x3 patch centred on each axis at distance dist+1: dist 1 gives x = ±2 with y
        // and z in -1..1, likewise for y and z, 54 cells in all.
        int r = dist + 1;
        for (int a = -1; a <= 1; a++) for (int b = -1; b <= 1; b++) {
            exige(blocos, r, a, b, material); exige(blocos, -r, a, b, material);
            exige(blocos, a, r, b, material); exige(blocos, a, -r, b, material);
            exige(blocos, a, b, r, material); exige(blocos, a, b, -r, material);
        }
    }

    private static void aneis(Map<BlockPos, Material> blocos, int tamanho, int distancia, Material material) {
        // Only the border of a square of side 2·tamanho+1 is kept, placed on each of the six
        // planes at ±distancia; tamanho 2 gives a 5x5 outline of 16 cells per plane.
        for (int a = -tamanho; a <= tamanho; a++) for (int b = -tamanho; b <= tamanho; b++)
            if (Math.abs(a) == tamanho || Math.abs(b) == tamanho) {
                exige(blocos, distancia, a, b, material); exige(blocos, -distancia, a, b, material);
                exige(blocos, a, distancia, b, material); exige(blocos, a, -distancia, b, material);
                exige(blocos, a, b, distancia, material); exige(blocos, a, b, -distancia, material);
            }
    }

    /** Aceita o bloco esperado ou a estrutura oculta que o substitui e pertence a este núcleo. */
    private static boolean conta(LevelReader nivel, BlockPos pos, Block esperado, BlockPos dono) {
        BlockState estado = nivel.getBlockState(pos);
        if (estado.is(esperado)) return true;
        // A hidden-structure block stands in for the expected one only when its block entity
        // records that block as original and pertenceA accepts this centre.
        return estado.is(WyrmRegistry.ESTRUTURA_OCULTA.get()) && nivel.getBlockEntity(pos)
                instanceof WyrmEstruturaOcultaBlockEntity be && be.original() == esperado && be.pertenceA(dono);
    }

    public static boolean valida(LevelReader nivel, BlockPos centro, WyrmCoreTier tier, Block wyrmita) {
        Padrao padrao = PADROES.get(tier);
        // Any required block that is neither present nor substituted by a matching hidden block
        // fails at once, before the free cells are examined.
        for (Map.Entry<BlockPos, Material> entry : padrao.blocos.entrySet()) {
            Block esperado = entry.getValue() == Material.WYRM ? wyrmita : Blocks.REDSTONE_BLOCK;
            if (!conta(nivel, centro.offset(entry.getKey()), esperado, centro)) return false;
        }
        for (BlockPos rel : padrao.vazios) {
            if (!nivel.getBlockState(centro.offset(rel)).canBeReplaced()) return false;
        }
        return true;
    }

    /** Tier cuja estrutura está completa em volta do centro, ou null. */
    @Nullable
    public static WyrmCoreTier detecta(LevelReader nivel, BlockPos centro, Block wyrmita) {
        WyrmCoreTier tier = candidato(nivel, centro, wyrmita);
        return tier != null && valida(nivel, centro, tier, wyrmita) ? tier : null;
    }

    @Nullable
    private static WyrmCoreTier candidato(LevelReader nivel, BlockPos centro, Block wyrmita) {
        int distancia = -1;
        for (Direction d : Direction.values()) {
            int encontrado = 0;
            // Scans outward up to 7 blocks, the face distance of T9, keeping the first wyrmita
            // found; 0 means none in that direction.
            for (int n = 1; n <= 7; n++) {
                if (conta(nivel, centro.relative(d, n), wyrmita, centro)) { encontrado = n; break; }
            }
            // All six directions must agree; a shape whose faces sit at different distances is no
            // candidate for any tier.
            if (distancia >= 0 && distancia != encontrado) return null;
            distancia = encontrado;
        }
        return switch (distancia) {
            case 0 -> WyrmCoreTier.T1;
            // Distance 1 fits both T2 and T3, so the edge cell (1,1,0), wyrmita in the full T3
            // shell but free in T2, separates them.
            case 1 -> conta(nivel, centro.offset(1, 1, 0), wyrmita, centro) ? WyrmCoreTier.T3 : WyrmCoreTier.T2;
            // Each following tier's wyrmita faces sit one block further out: T4 at 2, T5 at 3, up
            // to T9 at 7.
            case 2 -> WyrmCoreTier.T4;
            case 3 -> WyrmCoreTier.T5;
            case 4 -> WyrmCoreTier.T6;
            case 5 -> WyrmCoreTier.T7;
            case 6 -> WyrmCoreTier.T8;
            case 7 -> WyrmCoreTier.T9;
            default -> null;
        };
    }

    /** Diagnostica a primeira divergência do tier mais provável. */
    public static Component diagnostico(LevelReader nivel, BlockPos centro, Block wyrmita) {
        WyrmCoreTier tier = candidato(nivel, centro, wyrmita);
        if (tier == null) return Component.translatable("gui.calvovik.nucleo.sem_tier");
        Padrao padrao = PADROES.get(tier);
        int erradas = 0;
        BlockPos primeira = null;
        Component esperado = null;
        // Unlike valida this walks every cell, counting all mismatches in erradas, while erradas++
        // == 0 keeps only the first one's position and expected name, in the pattern map's
        // iteration order.
        for (Map.Entry<BlockPos, Material> entry : padrao.blocos.entrySet()) {
            Block bloco = entry.getValue() == Material.WYRM ? wyrmita : Blocks.REDSTONE_BLOCK;
            BlockPos p = centro.offset(entry.getKey());
            if (!conta(nivel, p, bloco, centro) && erradas++ == 0) {
                primeira = p; esperado = bloco.getName();
            }
        }
        for (BlockPos rel : padrao.vazios) {
            BlockPos p = centro.offset(rel);
            // An occupied free cell also counts as a mismatch and is reported with the translated
            // empty-space label instead of a block name.
            if (!nivel.getBlockState(p).canBeReplaced() && erradas++ == 0) {
                primeira = p; esperado = Component.translatable("gui.calvovik.nucleo.vazio");
            }
        }
        if (primeira == null) return Component.translatable("gui.calvovik.nucleo.sem_tier");
        return Component.translatable("gui.calvovik.nucleo.estrutura_errada",
                tier.ordinal() + 1, erradas, esperado,
                primeira.getX(), primeira.getY(), primeira.getZ());
    }

    /** União das posições de blocos e geradores de todos os tiers. */
    public static Set<BlockPos> posicoesDeTodosOsTiers() {
        // Offsets stay relative to the centre and are merged across all tiers, so the set covers
        // any cell some tier could use.
        LinkedHashSet<BlockPos> todas = new LinkedHashSet<>();
        for (WyrmCoreTier tier : WyrmCoreTier.values()) {
            todas.addAll(PADROES.get(tier).blocos.keySet());
            todas.addAll(geradores(tier));
        }
        return todas;
    }

    /** Indica se o estado é um dos materiais da estrutura. */
    public static boolean ehMaterial(BlockState estado) {
        // Tests against the registered wyrmita block, not a block passed in as the other methods
        // do.
        return estado.is(WyrmRegistry.WYRMITA_BLOCK.get()) || estado.is(Blocks.REDSTONE_BLOCK);
    }

    public static Map<BlockPos, Block> blocos(BlockPos centro, WyrmCoreTier tier, Block wyrmita) {
        LinkedHashMap<BlockPos, Block> resultado = new LinkedHashMap<>();
        for (Map.Entry<BlockPos, Material> entry : PADROES.get(tier).blocos.entrySet()) {
            resultado.put(centro.offset(entry.getKey()),
                    entry.getValue() == Material.WYRM ? wyrmita : Blocks.REDSTONE_BLOCK);
        }
        return resultado;
    }

    public static int raio(WyrmCoreTier tier) { return PADROES.get(tier).raio; }

    /** Geradores a dois blocos além do bloco mais afastado da estrutura em cada face horizontal. */
    public static List<BlockPos> geradores(WyrmCoreTier tier) {
        Set<BlockPos> casca = PADROES.get(tier).blocos.keySet();
        int alcance = 11;
        List<BlockPos> lista = new ArrayList<>();
        for (Direction lado : Direction.Plane.HORIZONTAL) {
            int borda = 0;
            // Keeps the farthest axis cell in 1..11 that belongs to the pattern; T4 has cells at 1
            // and 2, so borda is 2 and the generator goes to 4.
            for (int k = 1; k <= alcance; k++) {
                if (casca.contains(BlockPos.ZERO.relative(lado, k)))
                    borda = k;
            }
            // T1 has no blocks, so borda stays 0 and its generators land at 2; the offset is
            // capped at 11.
            lista.add(BlockPos.ZERO.relative(lado, Math.min(alcance, borda + 2)));
        }
        return lista;
    }

    public static Map<BlockPos, BlockState> planta(BlockPos centro, WyrmCoreTier tier) {
        LinkedHashMap<BlockPos, BlockState> resultado = new LinkedHashMap<>();
        blocos(centro, tier, WyrmRegistry.WYRMITA_BLOCK.get())
                .forEach((p, b) -> resultado.put(p, b.defaultBlockState()));
        for (BlockPos g : geradores(tier))
            resultado.put(centro.offset(g), WyrmRegistry.GERADOR_PARTICULAS.get().defaultBlockState());
        return resultado;
    }

    private EstruturaNucleoOriginal() {}
}
