// Stand-in for Minecraft's SimplexNoise: seeded 2D simplex noise over a shuffled permutation table.
package net.minecraft.world.level.levelgen.synth;

import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Only the 2D getValue is given in this stub; Minecraft's SimplexNoise also has a 3D getValue(x,
 * y, z), which is absent here.
 */
public class SimplexNoise {
    private static final int[][] GRADIENT = {{1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0}, {1, 0, 1}, {-1, 0, 1}, {1, 0, -1}, {-1, 0, -1},
            {0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1}, {1, 1, 0}, {0, -1, 1}, {-1, 1, 0}, {0, -1, -1}};
    private static final double F2 = 0.5 * (Math.sqrt(3.0) - 1.0), G2 = (3.0 - Math.sqrt(3.0)) / 6.0;
    private final int[] p = new int[512];
    public final double xo, yo, zo;

    public SimplexNoise(RandomSource random) {
        xo = random.nextDouble() * 256.0;
        yo = random.nextDouble() * 256.0;
        zo = random.nextDouble() * 256.0;
        for (int i = 0; i < 256; i++) p[i] = i;
        for (int i = 0; i < 256; i++) {
            int j = random.nextInt(256 - i);
            int t = p[i]; p[i] = p[i + j]; p[i + j] = t;
        }
        System.arraycopy(p, 0, p, 256, 256);
    }

    private int p(int i) { return p[i & 255]; }

    private static double corner(int g, double x, double y, double z, double base) {
        double t = base - x * x - y * y - z * z;
        if (t < 0.0) return 0.0;
        t *= t;
        int[] d = GRADIENT[g];
        return t * t * (d[0] * x + d[1] * y + d[2] * z);
    }

    public double getValue(double x, double y) {
        double s = (x + y) * F2;
        int i = Mth.floor(x + s), j = Mth.floor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t), y0 = y - (j - t);
        int i1 = x0 > y0 ? 1 : 0, j1 = x0 > y0 ? 0 : 1;
        double x1 = x0 - i1 + G2, y1 = y0 - j1 + G2, x2 = x0 - 1.0 + 2.0 * G2, y2 = y0 - 1.0 + 2.0 * G2;
        int ii = i & 255, jj = j & 255;
        double n0 = corner(p(ii + p(jj)) % 12, x0, y0, 0.0, 0.5);
        double n1 = corner(p(ii + i1 + p(jj + j1)) % 12, x1, y1, 0.0, 0.5);
        double n2 = corner(p(ii + 1 + p(jj + 1)) % 12, x2, y2, 0.0, 0.5);
        return 70.0 * (n0 + n1 + n2);
    }
}
