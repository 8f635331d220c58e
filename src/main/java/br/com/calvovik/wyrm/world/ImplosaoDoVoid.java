package br.com.calvovik.wyrm.world;

import br.com.calvovik.wyrm.dano.DanoDoVoid;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * A implosão: um anel de colapso que se espalha a partir do centro, um pedaço
 * por tique do servidor.
 *
 * <p>O andamento fica num {@link Estado} e cada tique processa uma fatia
 * limitada por um orçamento de blocos. Para cada coluna do anel atual, a força
 * diminui com o raio; blocos são apagados para baixo e para cima do centro, e
 * as entidades atingidas levam dano.
 */
public final class ImplosaoDoVoid {
    /** Potência inicial da implosão. */
    public static final float POTENCIA = 15f;

    /** Raio final, em blocos. */
    public static final int RAIO_MAXIMO = 150;

    /** Orçamento de blocos quebrados por tique. */
    private static final int ORCAMENTO = 3000;

    /** Raios por tique: avanço máximo, além do limite do orçamento. */
    private static final int AVANCO_MAXIMO = 2;

    /** Raio em volta do centro que fica intocado. */
    private static final int PEDESTAL = 5;

    private ImplosaoDoVoid() {}

    /**
     * Onda em andamento.
     *
     * @param raio o anel que está sendo apagado agora
     * @param indice próxima coluna dentro desse anel (pares x,z achatados)
     */
    public record Estado(int raio, int indice) {
        public boolean terminou() { return raio > RAIO_MAXIMO; }
    }

    /** Uma fatia da onda; devolve o estado para o próximo tique. */
    public static Estado tique(ServerLevel nivel, BlockPos centro, Estado estado) {
        int raio = estado.raio();
        int indice = estado.indice();
        int gasto = 0;
        int raioInicial = raio;

        // Retoma no meio do anel: o anel é determinístico, então o índice
        // guardado ainda corresponde às mesmas colunas.
        int[] anel = anel(raio);
        while (gasto < ORCAMENTO && raio <= RAIO_MAXIMO && raio - raioInicial < AVANCO_MAXIMO) {
            if (indice * 2 >= anel.length) {
                // Anel inteiro atravessado: sobe o raio.
                raio++;
                indice = 0;
                if (raio > RAIO_MAXIMO) break;
                anel = anel(raio);
                continue;
            }

            int x = centro.getX() + anel[indice * 2];
            int z = centro.getZ() + anel[indice * 2 + 1];
            // A força diminui com o raio.
            float potencia = POTENCIA - raio / 10f;
            // Variação aleatória de ±10%.
            potencia *= 1 + (nivel.getRandom().nextFloat() - 0.5f) * 0.2f;
            if (potencia > 0) gasto += traco(nivel, centro, x, centro.getY(), z, potencia);
            indice++;
        }

        efeitos(nivel, centro, raio);
        return new Estado(raio, indice);
    }

    /**
     * Colunas de um anel: só as posições cuja distância truncada ao centro é
     * igual ao raio, como pares x,z achatados.
     */
    private static int[] anel(int raio) {
        if (raio <= 0) return new int[] {0, 0}; // centro: uma única coluna
        var fora = new ArrayList<Integer>(raio * 8 + 8);
        for (int dx = -raio; dx <= raio; dx++) {
            for (int dz = -raio; dz <= raio; dz++) {
                int dist = (int) Math.sqrt((double) dx * dx + dz * dz);
                if (dist == raio) {
                    fora.add(dx);
                    fora.add(dz);
                }
            }
        }
        int[] saida = new int[fora.size()];
        for (int i = 0; i < saida.length; i++) saida[i] = fora.get(i);
        return saida;
    }

    /**
     * Apaga uma coluna a partir de {@code yBase}, para baixo e depois para cima,
     * até a energia acabar.
     *
     * @return quantos blocos foram apagados
     */
    private static int traco(ServerLevel nivel, BlockPos centro, int x, int yBase, int z, float potencia) {
        if (protegido(centro, x, z)) return 0; // o pedestal não entra na conta

        int quebrados = 0;

        // Abaixo: o custo de cada camada cresce com a profundidade.
        float eficiencia = potencia * 10f;
        for (int y = yBase; y > nivel.getMinY() && eficiencia > 0; y--) {
            quebrados += fere(nivel, x, y, z, potencia);
            eficiencia -= 0.5f + 0.1f * (yBase - y);
        }

        // Acima: o dobro de energia, com o mesmo custo crescente.
        eficiencia = potencia * 20f;
        for (int y = yBase + 1; y < nivel.getMaxY() && eficiencia > 0; y++) {
            quebrados += fere(nivel, x, y, z, potencia);
            eficiencia -= 0.5f + 0.1f * (y - (yBase + 1));
        }
        return quebrados;
    }

    /** Fere as entidades na posição e apaga o bloco; devolve 1 se apagou. */
    private static int fere(ServerLevel nivel, int x, int y, int z, float potencia) {
        BlockPos pos = new BlockPos(x, y, z);
        if (!nivel.isLoaded(pos)) return 0;

        for (var ser : nivel.getEntities((Entity) null,
                new AABB(x, y, z, x + 1, y + 1, z + 1), Entity::isAlive)) {
            ser.hurtServer(nivel, DanoDoVoid.implosao(nivel), potencia * 100);
        }

        BlockState estado = nivel.getBlockState(pos);
        if (estado.isAir()) return 0;
        if (estado.is(WyrmRegistry.VOID_CRYSTAL.get())) return 0; // o cristal do Void resiste

        nivel.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        return 1;
    }

    /** Colunas a até {@link #PEDESTAL} blocos do centro não entram na conta. */
    private static boolean protegido(BlockPos centro, int x, int z) {
        int dx = x - centro.getX();
        int dz = z - centro.getZ();
        return dx * dx + dz * dz <= PEDESTAL * PEDESTAL;
    }

    /** Partículas na circunferência do raio atual, mais uma explosão a cada 6 raios. */
    private static void efeitos(ServerLevel nivel, BlockPos centro, int raio) {
        if (raio > RAIO_MAXIMO) return; // a onda já terminou

        int pontos = Math.min(90, 12 + raio);
        for (int i = 0; i < pontos; i++) {
            double angulo = (double) i / pontos * Math.PI * 2;
            double x = centro.getX() + Math.cos(angulo) * raio;
            double z = centro.getZ() + Math.sin(angulo) * raio;
            nivel.sendParticles(ParticleTypes.END_ROD, x, centro.getY() + 1, z, 2, 0.4, 3.0, 0.4, 0.02);
        }
        // A cada 6 raios, uma explosão num ponto aleatório do anel.
        if (raio % 6 == 0) {
            double ang = nivel.getRandom().nextDouble() * Math.PI * 2;
            nivel.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                    centro.getX() + Math.cos(ang) * raio, centro.getY() + 1,
                    centro.getZ() + Math.sin(ang) * raio, 1, 0, 0, 0, 0);
        }
    }
}
