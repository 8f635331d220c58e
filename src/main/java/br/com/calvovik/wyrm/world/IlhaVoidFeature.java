package br.com.calvovik.wyrm.world;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.synth.SimplexNoise;

/** Ilhas do Void: uma por célula de {@link #SEPARACAO} blocos, exceto a da origem. */
public class IlhaVoidFeature extends Feature<NoneFeatureConfiguration> {
    public static final int SEPARACAO = 10_000; // intervalo entre centros de ilhas

    /** Formato da ilha: uma placa de pedra-final achatada e ampla. */
    private static final int ALCANCE = 180; // meia-largura da área com terreno
    private static final int BASE_Y = 64; // camadas do relevo, de BASE_Y pra cima
    private static final int ALTURA = 32;
    private static final int TAMANHO = 80; // escala do ruído somado ao relevo

    private static final int MIOLO = 60; // raio do núcleo de obsidiana

    /** Raio, a partir do centro, dentro do qual a feature apaga o terreno normal. */
    public static final int RAIO_LIMPEZA = 500;

    private static final SimplexNoise RUIDO =
            new SimplexNoise(RandomSource.create(805381L));

    public IlhaVoidFeature(Codec<NoneFeatureConfiguration> codec) { super(codec); }

    /** Esvazia, em todas as seções, a coluna de 16×16 (x0..x0+15, z0..z0+15). */
    private static void limpa(WorldGenLevel nivel, int x0, int z0) {
        ChunkAccess chunk = nivel.getChunk(x0 >> 4, z0 >> 4);
        BlockState ar = Blocks.AIR.defaultBlockState();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        LevelChunkSection[] secoes = chunk.getSections();
        for (int i = 0; i < secoes.length; i++) {
            LevelChunkSection secao = chunk.getSection(i);
            if (secao == null || secao.hasOnlyAir()) continue; // já vazia: pula
            int y0 = nivel.getMinY() + (i << 4);
            for (int y = y0; y <= y0 + 15; y++) {
                for (int x = x0; x < x0 + 16; x++) {
                    for (int z = z0; z < z0 + 16; z++) {
                        pos.set(x, y, z);
                        if (!nivel.getBlockState(pos).isAir()) {
                            nivel.setBlock(pos, ar, Block.UPDATE_CLIENTS);
                        }
                    }
                }
            }
        }
    }

    /** Centro de ilha (múltiplo de {@link #SEPARACAO}) mais próximo da coordenada. */
    public static int centroMaisProximo(int coord) {
        return Math.round(coord / (float) SEPARACAO) * SEPARACAO;
    }

    @Override
    public boolean place(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel nivel = ctx.level();
        RandomSource rand = ctx.random();
        BlockPos origem = ctx.origin();

        int cx = centroMaisProximo(origem.getX());
        int cz = centroMaisProximo(origem.getZ());
        if (cx == 0 && cz == 0) return false; // a célula da origem não tem ilha

        // Só os chunks a até RAIO_LIMPEZA do centro da ilha são esvaziados.
        int x0 = origem.getX() & ~15, z0 = origem.getZ() & ~15;
        if (Math.abs(x0 - cx) > RAIO_LIMPEZA || Math.abs(z0 - cz) > RAIO_LIMPEZA) return false;
        limpa(nivel, x0, z0);

        // Fora do alcance dos anéis não há mais nada a gerar.
        boolean noAlcanceDosAneis =
                Math.abs(x0 - cx) <= EstruturasIlhaVoid.ALCANCE
                && Math.abs(z0 - cz) <= EstruturasIlhaVoid.ALCANCE;
        if (!noAlcanceDosAneis) return true;

        // A placa propriamente dita, só dentro do alcance dela, que é menor que o dos anéis.
        boolean noAlcanceDoTerreno = Math.abs(x0 - cx) <= ALCANCE && Math.abs(z0 - cz) <= ALCANCE;
        if (noAlcanceDoTerreno) {
            BlockState endStone = Blocks.END_STONE.defaultBlockState();
            BlockState obsidiana = Blocks.OBSIDIAN.defaultBlockState();
            BlockState sangue = WyrmRegistry.PEDRA_SANGUE.get().defaultBlockState();
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

            for (int xx = x0; xx < x0 + 16; xx++) {
                for (int zz = z0; zz < z0 + 16; zz++) {
                    int x = xx - cx, z = zz - cz; // coordenada relativa ao centro da ilha

                    for (int y = 0; y < ALTURA; y++) {
                        // queda com a distância ao ponto central da placa
                        double dist = Math.sqrt(x * x + (y - 16) * (y - 16) + z * z);
                        if (dist <= 0.0001) dist = 0.0001;
                        double queda = 1 / (dist * 0.05);
                        if (queda <= 0) continue;

                        // platô: cheio no meio da altura, afinando para baixo e para cima
                        double yd = (double) y / ALTURA;
                        double plato = yd < 0.4 ? yd * 2.5
                                : yd <= 0.6 ? 1
                                : yd < 1 ? 1 - (yd - 0.6) * 2.5
                                : 0;
                        if (plato == 0) continue;

                        // ruído em quatro oitavas que ondula o relevo
                        double xd = (double) x / TAMANHO;
                        double zd = (double) z / TAMANHO;
                        double relevo = 0;
                        for (int oitava = 1; oitava < 5; oitava++) {
                            relevo += (RUIDO.getValue(xd * oitava + cx, zd * oitava + cz) + 1) * 0.5
                                    * 0.01 * (oitava * 10 - dist * 0.001);
                        }
                        if (relevo <= 0) relevo = 0;
                        relevo += (0.5 - Math.abs(yd - 0.5)) * 0.15;
                        if (relevo == 0) continue;

                        if (queda * plato * relevo <= 0.1) continue;

                        pos.set(x0 + (xx & 15), y + BASE_Y, z0 + (zz & 15));
                        if (!nivel.getBlockState(pos).isAir()) continue;

                        // Pedra-de-sangue espalhada entre 26 e MIOLO blocos do centro;
                        // obsidiana cada vez mais rara rumo à borda do miolo, e fora
                        // dele só pedra-final.
                        double perto = 1 - Math.min(1, dist / MIOLO);
                        if (dist > 26 && rand.nextDouble() < 0.2 * perto * perto) {
                            nivel.setBlock(pos, sangue, Block.UPDATE_CLIENTS);
                        } else {
                            boolean fora = dist > MIOLO || dist > rand.nextInt(MIOLO);
                            nivel.setBlock(pos, fora ? endStone : obsidiana, Block.UPDATE_CLIENTS);
                        }
                    }
                }
            }
        }

        // Estruturas próprias da ilha e os anéis em volta dela.
        EstruturasIlhaVoid.gera(nivel, cx, cz, x0, z0, rand);
        return true;
    }
}
