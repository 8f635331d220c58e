package br.com.calvovik.wyrm.world;

import br.com.calvovik.wyrm.blockentity.VoidCrystalBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Geração das estruturas da ilha do vazio, sem template NBT: a geometria inteira é
 * aritmética de (x,y,z) contra o centro, e cada chamada só escreve no chunk atual.
 *
 * <ul>
 *   <li><b>Caverna:</b> casca de obsidiana em volta do cristal (y=70..90), com ar no meio.</li>
 *   <li><b>Anéis:</b> 4 anéis concêntricos de end stone esparsa até r=330, com minério raro.</li>
 *   <li><b>Obeliscos:</b> 7 torres internas (r=45) e 14 externas (r=90) de obsidiana com
 *       faixas de pedra-sangue; as externas levam uma gaiola de grades no topo.</li>
 *   <li><b>Pedestal:</b> degraus de pedra-sangue acima e abaixo do cristal.</li>
 *   <li><b>Cristal do vazio:</b> um único bloco em (cx,80,cz).</li>
 * </ul>
 */
public final class EstruturasIlhaVoid {

    /** Altura do cristal. */
    public static final int Y_CRISTAL = 80;

    private static final int VAO = 3;

    // --- caverna ---
    private static final int RAIO_NUCLEO = 20;   // raio da caverna no nível do cristal (XZ)
    private static final int ALTURA_NUCLEO = 10; // topo y=90 / fundo y=70
    private static final int DESCIDA_EXTERNA = 40;

    // --- aneis ---
    private static final int RAIO_ANEIS = 330;
    private static final int ANEIS = 4;
    private static final int LARGURA_ANEL = 20;
    private static final int ESPACO_ANEL = 8;

    /** Alcance horizontal máximo das estruturas a partir do centro. */
    public static final int ALCANCE = RAIO_ANEIS + VAO + 1;

    private EstruturasIlhaVoid() {}

    public static void gera(WorldGenLevel nivel, int cx, int cz, int chunkX, int chunkZ, RandomSource rand) {
        aneis(nivel, chunkX, chunkZ, cx, cz, rand);
        caverna(nivel, chunkX, chunkZ, cx, cz, rand);
        obeliscos(nivel, chunkX, chunkZ, cx, cz, rand);
        pedestal(nivel, chunkX, chunkZ, cx, cz);
        cristal(nivel, chunkX, chunkZ, cx, cz);
    }

    // --------------------------- helpers ---------------------------

    private static boolean dentro(int x, int z, int chunkX, int chunkZ) {
        return x >= chunkX && x < chunkX + 16 && z >= chunkZ && z < chunkZ + 16;
    }

    /**
     * Coloca `estado` no mundo se (x,z) cai no chunk atual e y está dentro da altura do mundo;
     * substitui qualquer estado existente.
     */
    private static void poe(WorldGenLevel nivel, int x, int y, int z,
                            int chunkX, int chunkZ, BlockState estado) {
        if (!dentro(x, z, chunkX, chunkZ)) return;
        if (y < nivel.getMinY() || y > nivel.getMaxY()) return;
        nivel.setBlock(new BlockPos(x, y, z), estado, Block.UPDATE_CLIENTS); // sem update de vizinhos
    }

    private static double dist(double x, double z, double x2, double z2) {
        return Math.sqrt((x - x2) * (x - x2) + (z - z2) * (z - z2));
    }

    private static double dist(double x, double y, double z,
                               double x2, double y2, double z2) {
        return Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2) + (z - z2) * (z - z2));
    }

    // --------------------------- caverna ---------------------------

    private static void caverna(WorldGenLevel nivel, int chunkX, int chunkZ, int cx, int cz, RandomSource rand) {
        if (Math.abs(cx - chunkX) > 36 || Math.abs(cz - chunkZ) > 36) return;

        for (int y = Y_CRISTAL - ALTURA_NUCLEO; y <= Y_CRISTAL + ALTURA_NUCLEO; y++) {
            int h = Math.abs(y - Y_CRISTAL);
            int anelInterno = h - 3;
            int raioExterno = (int) (((ALTURA_NUCLEO - h) / (double) ALTURA_NUCLEO) * RAIO_NUCLEO);
            raioExterno = raioExterno - raioExterno * raioExterno / 100;
            fatia(nivel, cx, y, cz, anelInterno, chunkX, chunkZ, true, rand);
            fatia(nivel, cx, y, cz, raioExterno, chunkX, chunkZ, false, rand);
        }
    }

    /**
     * Fatia horizontal da caverna na altura y.
     * @param interno {@code true} → obsidiana até {@code raioAnel};
     *                {@code false} → obsidiana a partir de {@code raioAnel} e, dentro dele,
     *                ar onde havia ar, end stone ou obsidiana
     */
    private static void fatia(WorldGenLevel nivel, int cx, int y, int cz, int raioAnel,
                              int chunkX, int chunkZ, boolean interno, RandomSource rand) {
        BlockState obsidiana = Blocks.OBSIDIAN.defaultBlockState();

        for (int x = cx - RAIO_NUCLEO; x <= cx + RAIO_NUCLEO; x++) {
            for (int z = cz - RAIO_NUCLEO; z <= cz + RAIO_NUCLEO; z++) {
                if (!dentro(x, z, chunkX, chunkZ)) continue;

                double d3 = dist(x, y, z, cx, Y_CRISTAL, cz);
                double oRad = RAIO_NUCLEO - (Y_CRISTAL - y) * (Y_CRISTAL - y) / 10.0;

                // borda irregular: perto da casca, chance crescente de pular o bloco
                if (d3 > oRad - 3 && rand.nextDouble() * 3 < d3 - (oRad - 3)) continue;

                double d2 = dist(x, z, cx, cz);
                if (interno && (int) d2 <= raioAnel) {
                    poe(nivel, x, y, z, chunkX, chunkZ, obsidiana);
                } else if(!interno && (int) d2 >= raioAnel) {
                    poe(nivel, x, y, z, chunkX, chunkZ, obsidiana);
                } else if (!interno) { // dentro do raio externo: esvazia
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState atual = nivel.getBlockState(pos);
                    if (atual.isAir() || atual.is(Blocks.END_STONE) || atual.is(Blocks.OBSIDIAN))
                        poe(nivel, x, y, z, chunkX, chunkZ, Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    // --------------------------- aneis ---------------------------

    private static void aneis(WorldGenLevel nivel, int chunkX, int chunkZ, int cx, int cz, RandomSource rand) {
        BlockState endStone = Blocks.END_STONE.defaultBlockState();
        BlockState minerio = WyrmRegistry.MINERIO_WYRMITA_END.get().defaultBlockState();

        int dCanto = (int) Math.min(
                Math.min(dist(chunkX, chunkZ, cx, cz), dist(chunkX + 15, chunkZ, cx, cz)),
                Math.min(dist(chunkX, chunkZ + 15, cx, cz), dist(chunkX + 15, chunkZ + 15, cx, cz)));
        if (dCanto > RAIO_ANEIS) return; // chunk inteiro fora do anel mais externo

        for (int x = chunkX; x < chunkX + 16; x++) {
            for (int z = chunkZ; z < chunkZ + 16; z++) {
                int d = (int) dist(x, z, cx, cz);
                // anel i: de 330 - (20+8)*i até 20 blocos para dentro
                for (int i = 0; i < ANEIS; i++) {
                    int externo = RAIO_ANEIS - (LARGURA_ANEL + ESPACO_ANEL) * i;
                    int interno = externo - LARGURA_ANEL;
                    if (d < externo && d >= interno) {
                        int y = 90 + (int) ((cx - x) * 0.1) + (rand.nextInt(10) - 5);
                        if (0.1f > rand.nextFloat()) poe(nivel, x, y, z, chunkX, chunkZ, endStone);
                        if (0.001f > rand.nextFloat()) poe(nivel, x, y, z, chunkX, chunkZ, minerio);
                    }
                }
            }
        }
    }

    // --------------------------- obeliscos ---------------------------

    private static void obeliscos(WorldGenLevel nivel, int chunkX, int chunkZ, int cx, int cz, RandomSource rand) {
        for (Torre t : torres(cx, cz)) {
            obelisco(nivel, t.x(), 90, t.z(), t.externa(), chunkX, chunkZ, rand);
        }
    }

    /** Uma torre/obelisco do vazio: posição, base e topo, raio e se é externa. */
    public record Torre(int x, int z, int base, int topo, int raio, boolean externa) {}


    /**
     * Geometria das torres da ilha de centro {@code (cx,cz)}: 7 internas em r=45 e
     * 14 externas em r=90.
     */
    public static List<Torre> torres(int cx, int cz) {
        List<Torre> lista = new ArrayList<>(21);

        // torres internas
        for (int i = 0; i < 7; i++) {
            double a = i * 0.9;
            int x = cx + (int) (Math.sin(a) * 45);
            int z = cz + (int) (Math.cos(a) * 45);
            lista.add(new Torre(x, z, 90, 110, 2, false));
        }
        // torres externas
        for (int i = 0; i < 14; i++) {
            double a = i * 0.45;
            int x = cx + (int) (Math.sin(a) * 90);
            int z = cz + (int) (Math.cos(a) * 90);
            lista.add(new Torre(x, z, 50, 130, 3, true));
        }
        return lista;
    }

    /** Pontos acima do topo das torres externas. */
    public static List<BlockPos> cristaisDasTorres(int cx, int cz) {
        List<BlockPos> pontos = new ArrayList<>(14);
        for (Torre t : torres(cx, cz)) {
            if (t.externa()) pontos.add(new BlockPos(t.x(), t.topo() + 4, t.z()));
        }
        return pontos;
    }

    /** Se a área da torre (com margem) intersecta o chunk atual. */
    private static boolean tocaChunk(int x1, int z1, int chunkX, int chunkZ) {
        int margem = 4;
        return x1 + margem >= chunkX && x1 - margem < chunkX + 16
                && z1 + margem >= chunkZ && z1 - margem < chunkZ + 16;
    }

    private static void obelisco(WorldGenLevel nivel, int x1, int y1, int z1, boolean cobreCrista,
                                 int chunkX, int chunkZ, RandomSource rand) {
        if (!tocaChunk(x1, z1, chunkX, chunkZ)) return;

        BlockState obsidiana = Blocks.OBSIDIAN.defaultBlockState();
        BlockState bloco = WyrmRegistry.PEDRA_SANGUE.get().defaultBlockState();

        // externas: raio 3, de y1-40 até y1+40; internas: raio 2, de y1 até y1+20
        int raio = cobreCrista ? 3 : 2;
        int altura = cobreCrista ? DESCIDA_EXTERNA : 20;
        int base = cobreCrista ? y1 - DESCIDA_EXTERNA : y1;
        int topo = y1 + altura;

        for (int y = base; y < topo; y++) {
            // faixa de pedra-sangue a cada 4 blocos
            boolean anel = (topo - y) % 4 == 1;
            BlockState corpo = anel ? bloco : obsidiana;
            for (int dx = -raio; dx <= raio; dx++) {
                for (int dz = -raio; dz <= raio; dz++) {
                    if (dx * dx + dz * dz > (raio + 0.5) * (raio + 0.5)) continue;
                    poe(nivel, x1 + dx, y, z1 + dz, chunkX, chunkZ, corpo);
                }
            }
        }
        // capitel do obelisco
        poe(nivel, x1, topo, z1, chunkX, chunkZ, bloco);

        if (!cobreCrista) return;

        // gaiola de grades de ferro em volta do topo
        BlockState grade = Blocks.IRON_BARS.defaultBlockState();
        int g = 2;
        for (int x = x1 - g; x <= x1 + g; x++) {
            for (int y = -g; y <= g; y++) {
                if (0.8f > rand.nextFloat())
                    poe(nivel, x, topo + 1 + y, z1 + g, chunkX, chunkZ, grade);
                if (0.8f > rand.nextFloat())
                    poe(nivel, x, topo + 1 + y, z1 - g, chunkX, chunkZ, grade);
            }
        }
        for (int z = z1 - g; z <= z1 + g; z++) {
            for (int y = -g; y <= g; y++) {
                if (0.8f > rand.nextFloat())
                    poe(nivel, x1 + g, topo + 1 + y, z, chunkX, chunkZ, grade);
                if (0.8f > rand.nextFloat())
                    poe(nivel, x1 - g, topo + 1 + y, z, chunkX, chunkZ, grade);
            }
        }
    }

    // --------------------------- pedestal ---------------------------

    /**
     * Degraus de pedra-sangue acima e abaixo do cristal: quadrados de raio 1 a 4
     * em y=77..74 e y=83..86.
     */
    private static void pedestal(WorldGenLevel nivel, int chunkX, int chunkZ, int cx, int cz) {
        if (Math.abs(cx - chunkX) > 28 || Math.abs(cz - chunkZ) > 28) return;
        BlockState sangue = WyrmRegistry.PEDRA_SANGUE.get().defaultBlockState();
        for (int degrau = 0; degrau < 4; degrau++) {   // raio 1..4, afastando-se do cristal
            int raio = degrau + 1;
            int abaixo = Y_CRISTAL - 3 - degrau, acima = Y_CRISTAL + 3 + degrau;
            for (int dx = -raio; dx <= raio; dx++)
                for (int dz = -raio; dz <= raio; dz++) {
                    poe(nivel, cx + dx, abaixo, cz + dz, chunkX, chunkZ, sangue);
                    poe(nivel, cx + dx, acima, cz + dz, chunkX, chunkZ, sangue);
                }
        }
    }

    // --------------------------- cristal ---------------------------

    private static void cristal(WorldGenLevel nivel, int chunkX, int chunkZ, int cx, int cz) {
        if (!dentro(cx, cz, chunkX, chunkZ)) return;
        BlockPos pos = new BlockPos(cx, Y_CRISTAL, cz);
        nivel.setBlock(pos, WyrmRegistry.VOID_CRYSTAL.get().defaultBlockState(), Block.UPDATE_CLIENTS);
        if (nivel.getBlockEntity(pos) instanceof VoidCrystalBlockEntity be) {
            be.marcaOrigem();
        }
    }
}
