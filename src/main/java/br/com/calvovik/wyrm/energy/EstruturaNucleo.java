/*
 * Static helpers for the block structure around a core centre, per tier, where each tier's shape
 * comes from its raio, principal and extra. valida checks the world, detecta picks the highest
 * tier that validates, posicoesDaEstrutura lists the positions to build and materialEsperado names
 * the block for one position. The hidden structure block is accepted wherever any expected block
 * is required.
 */
package br.com.calvovik.wyrm.energy;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Forma do núcleo: validação e posições da estrutura em volta do centro, por tier.
 */
public final class EstruturaNucleo {

    private EstruturaNucleo() {}

    /**
     * O bloco esperado ou a estrutura oculta contam como parte válida da estrutura.
     */
    private static boolean contaComo(BlockState candidato, Block esperado) {
        return candidato.is(esperado) || candidato.is(WyrmRegistry.ESTRUTURA_OCULTA.get());
    }

    /**
     * Maior tier cuja estrutura está montada em volta do centro; sem nenhuma, T1.
     */
    public static WyrmCoreTier detecta(net.minecraft.world.level.LevelReader nivel,
                                       BlockPos centro, Block wyrmita) {
        // Tiers are tried from highest to lowest, so the first match is the largest, and T1 is
        // returned when none match.
        for (WyrmCoreTier t : WyrmCoreTier.doMaiorParaMenor()) {
            if (valida(nivel, centro, t, wyrmita)) return t;
        }
        return WyrmCoreTier.T1;
    }

    public static boolean valida(LevelReader nivel, BlockPos centro, WyrmCoreTier tier, Block wyrmita) {
        int r = tier.raio();
        if (r == 0) return true; // sem exigência de casca

        // A cross tier needs only the six neighbours at distance 1, whatever its radius, and
        // ignores the extra shell.
        if (tier.principal() == WyrmCoreTier.Casca.CRUZ) {
            // Cruz: as seis faces vizinhas do centro.
            for (Direction d : Direction.values()) {
                if (!contaComo(nivel.getBlockState(centro.relative(d)), wyrmita)) return false;
            }
            return true;
        }

        if (!cascaCompleta(nivel, centro, r, wyrmita)) return false;

        if (tier.extra() == WyrmCoreTier.Casca.REDSTONE_CRUZ) {
            for (Direction d : Direction.values()) {
                // The redstone cross sits one block beyond the shell, so with r = 2 the six blocks
                // are at distance 3 along each axis.
                BlockPos p = centro.relative(d, r + 1);
                if (!contaComo(nivel.getBlockState(p), Blocks.REDSTONE_BLOCK)) return false;
            }
        }
        return true;
    }

    private static boolean cascaCompleta(LevelReader nivel, BlockPos centro, int r, Block wyrmita) {
        for (int x = -r; x <= r; x++)
            for (int y = -r; y <= r; y++)
                for (int z = -r; z <= r; z++) {
                    // Only the cube's surface counts, meaning at least one coordinate at ±r: r = 1
                    // checks 26 positions and r = 2 checks 125 − 27 = 98.
                    if (Math.abs(x) != r && Math.abs(y) != r && Math.abs(z) != r) continue;
                    BlockState s = nivel.getBlockState(centro.offset(x, y, z));
                    if (!contaComo(s, wyrmita)) return false;
                }
        return true;
    }

    /**
     * Posições que compõem a estrutura do tier; a cruz de redstone só entra com {@code comRedstone}.
     */
    public static List<BlockPos> posicoesDaEstrutura(BlockPos centro, WyrmCoreTier tier,
                                                      boolean comRedstone) {
        List<BlockPos> fora = new ArrayList<>();
        int r = tier.raio();
        if (r == 0) return fora; // sem estrutura

        if (tier.principal() == WyrmCoreTier.Casca.CRUZ) {
            // Same six positions that valida checks for a cross tier.
            for (Direction d : Direction.values()) fora.add(centro.relative(d).immutable());
            return fora;
        }

        for (int x = -r; x <= r; x++)
            for (int y = -r; y <= r; y++)
                for (int z = -r; z <= r; z++) {
                    if (Math.abs(x) != r && Math.abs(y) != r && Math.abs(z) != r) continue;
                    fora.add(centro.offset(x, y, z).immutable());
                }

        // The redstone positions are added only when asked for and only if the tier has that extra
        // shell.
        if (comRedstone && tier.extra() == WyrmCoreTier.Casca.REDSTONE_CRUZ) {
            for (Direction d : Direction.values()) fora.add(centro.relative(d, r + 1).immutable());
        }
        return fora;
    }

    /** Material esperado em uma posição da estrutura. */
    public static Block materialEsperado(BlockPos centro, BlockPos alvo, WyrmCoreTier tier, Block wyrmita) {
        int r = tier.raio();
        // Only the six redstone positions map to redstone; every other position, even one outside
        // the structure, gets the wyrmita block.
        if (r > 0 && tier.extra() == WyrmCoreTier.Casca.REDSTONE_CRUZ) {
            for (Direction d : Direction.values()) {
                if (centro.relative(d, r + 1).equals(alvo)) return Blocks.REDSTONE_BLOCK;
            }
        }
        return wyrmita;
    }
}
