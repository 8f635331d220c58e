/*
 * Builds the outline geometry for one glass tank block as a flat float array of quads, so a
 * renderer can draw edges only where the multiblock shape ends. calcula goes through the six faces
 * and skips those touching another tank or a solid block. For each remaining face it asks which of
 * the four sides need a strip, then which corners between two strip-less sides still need a small
 * square. quad turns a face and one or two side directions into four vertices plus the face
 * normal, using faixa to narrow the rectangle to a strip.
 */
package br.com.calvovik.tanque;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;

/**
 * Gera as faixas de borda do tanque de vidro: em cada face visível, uma tira junto a cada
 * lado onde o tanque não continua, e um quad de canto onde duas tiras vizinhas faltam mas
 * a diagonal não continua o tanque.
 */
final class BordaTanque {

    /** Largura da faixa, em fração do bloco. */
    static final float LARGURA = 0.0625F;
    /** Recuo para a faixa não brigar com a linha do vidro que fica atrás. */
    private static final float RECUO = 0.000625F;

    /** Floats por quad: quatro vértices e a normal. */
    static final int POR_QUAD = 15;

    private BordaTanque() {
    }

    /** Devolve os quads da borda do tanque em pos, POR_QUAD floats cada. */
    static float[] calcula(BlockGetter nivel, BlockPos pos) {
        // Sized for the worst case: 6 faces times 4 strips plus 4 corners, each 15 floats, which
        // is 720 floats. The copy at the end trims it to what was written.
        float[] s = new float[Direction.values().length * 8 * POR_QUAD];
        int n = 0;

        for (Direction f : Direction.values()) {
            BlockPos frente = pos.relative(f);
            // face encostada em outro tanque ou em bloco sólido não tem borda
            if (tanque(nivel, frente) || nivel.getBlockState(frente).isSolidRender()) {
                continue;
            }
            Direction[] lados = perpendiculares(f);

            // tira em cada lado onde o vizinho não continua o tanque nesta face
            boolean[] tira = new boolean[4];
            for (int i = 0; i < 4; i++) {
                Direction d = lados[i];
                BlockPos v = pos.relative(d);
                // A strip is needed if the side neighbour is not a tank, or if it is a tank whose
                // own face in direction f is covered by a tank or a solid block in front of it. In
                // both cases the visible surface stops at this edge.
                tira[i] = !tanque(nivel, v) || tanque(nivel, v.relative(f))
                        || nivel.getBlockState(v.relative(f)).isSolidRender();
                if (tira[i]) {
                    n = quad(s, n, f, d, null);
                }
            }
            // cantos entre dois lados sem tira
            for (int i = 0; i < 4; i++) {
                // This relies on perpendiculares listing the sides in cyclic order, so i and
                // (i+1)%4 are always two perpendicular, adjacent sides meeting at one corner.
                int j = (i + 1) % 4;
                if (tira[i] || tira[j]) {
                    continue; // uma das tiras já cobre o canto
                }
                BlockPos g = pos.relative(lados[i]).relative(lados[j]);
                // The corner is skipped only when the diagonal block is a tank with its own f face
                // exposed, so the surface runs on across the corner without a break.
                boolean continua = tanque(nivel, g) && !tanque(nivel, g.relative(f))
                        && !nivel.getBlockState(g.relative(f)).isSolidRender();
                if (!continua) {
                    n = quad(s, n, f, lados[i], lados[j]);
                }
            }
        }
        return Arrays.copyOf(s, n);
    }

    private static boolean tanque(BlockGetter nivel, BlockPos p) {
        return nivel.getBlockState(p).getBlock() instanceof TanqueVidroBlock;
    }

    /**
     * The order goes around the face, so consecutive entries are neighbours. Swapping two entries
     * would pair opposite sides in the corner loop.
     */
    private static Direction[] perpendiculares(Direction f) {
        return switch (f.getAxis()) {
            case X -> new Direction[]{Direction.UP, Direction.NORTH, Direction.DOWN, Direction.SOUTH};
            case Y -> new Direction[]{Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
            case Z -> new Direction[]{Direction.UP, Direction.EAST, Direction.DOWN, Direction.WEST};
        };
    }

    /** Escreve um quad na face f: a tira junto a d1, ou o canto entre d1 e d2 quando d2 vem. */
    private static int quad(float[] s, int n, Direction f, Direction d1, Direction d2) {
        float[] de = {0, 0, 0};
        float[] ate = {1, 1, 1};
        int eixo = f.getAxis().ordinal();
        // Pins the quad to the face plane, moved RECUO inward from the block boundary. For UP this
        // means y = 0.999375, and for DOWN it means y = 0.000625.
        de[eixo] = ate[eixo] = positivo(f) ? 1 - RECUO : RECUO;
        faixa(de, ate, d1);
        if (d2 != null) {
            faixa(de, ate, d2);
        }

        // a and b are the two in-plane axes. For an UP face the axis index is 1, so a is 2 (z) and
        // b is 0 (x).
        int a = (eixo + 1) % 3;
        int b = (eixo + 2) % 3;
        // The four corners are written in order around the rectangle in the a,b plane, so
        // consecutive vertices share an edge.
        float[][] cantos = {{de[a], de[b]}, {ate[a], de[b]}, {ate[a], ate[b]}, {de[a], ate[b]}};
        for (float[] c : cantos) {
            float[] p = new float[3];
            p[eixo] = de[eixo];
            p[a] = c[0];
            p[b] = c[1];
            s[n++] = p[0];
            s[n++] = p[1];
            s[n++] = p[2];
        }
        s[n++] = f.getStepX();
        s[n++] = f.getStepY();
        s[n++] = f.getStepZ();
        return n;
    }

    /**
     * A positive direction keeps only the far band [1-LARGURA, 1] on its axis, and a negative one
     * keeps only [0, LARGURA]. Applying it for two different axes leaves a LARGURA by LARGURA
     * corner square.
     */
    private static void faixa(float[] de, float[] ate, Direction d) {
        int eixo = d.getAxis().ordinal();
        if (positivo(d)) {
            de[eixo] = 1 - LARGURA;
        } else {
            ate[eixo] = LARGURA;
        }
    }

    private static boolean positivo(Direction d) {
        return d.getAxisDirection() == Direction.AxisDirection.POSITIVE;
    }
}
