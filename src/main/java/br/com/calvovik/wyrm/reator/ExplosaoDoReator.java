/*
 * Runs a reactor explosion as a wave spread over many server ticks. dispara reads the configured
 * mode and registers a wave under its dimension. aCadaTique then advances each wave once per level
 * tick and drops it when it reports completion. A wave walks rings of columns around the centre,
 * at most one ring per tick and within a budget of removed blocks. For each column, traco sweeps
 * down and up, hurting entities and, unless the mode forbids it, replacing blocks with air while
 * the column's energy lasts.
 */
package br.com.calvovik.wyrm.reator;

import br.com.calvovik.CalvoVik;
import br.com.calvovik.wyrm.config.ReatorWyrmConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/*
    Explosão do reator: uma onda que anda em anéis a partir do centro, um anel por vez, distribuída ao longo de
    vários tiques. Cada coluna do anel é varrida para baixo e para cima, ferindo entidades e, conforme a
    configuração, apagando blocos enquanto a energia da coluna durar.
*/
@EventBusSubscriber(modid = "calvovik")
public final class ExplosaoDoReator {

    public static final boolean ONDA_GRANDE = true;
    /**
     * With ONDA_GRANDE fixed at true this is 5.
     */
    public static final float FORCA_PEQUENA = ONDA_GRANDE ? 5f : 0.5f;

    /// O tipo de dano da explosão.
    public static final ResourceKey<DamageType> DANO = ResourceKey.create(Registries.DAMAGE_TYPE,
            Identifier.fromNamespaceAndPath("calvovik", "explosao_fusao"));

    /// Quantos blocos uma onda pode apagar por tique antes de esperar o próximo.
    private static final int ORCAMENTO = 8_000;

    /**
     * Static lists of running waves, one per dimension; an entry is removed as soon as its list
     * empties, so any entry present holds at least one wave.
     */
    private static final Map<ResourceKey<Level>, List<Onda>> ATIVAS = new HashMap<>();

    private ExplosaoDoReator() {
    }

    public static DamageSource dano(Level nivel) {
        // The damage type is looked up on every call, and both lookups throw if the registry or
        // the key is absent.
        return new DamageSource(nivel.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DANO));
    }

    public static void dispara(ServerLevel nivel, BlockPos centro, float potencia) {
        var modo = ReatorWyrmConfig.modo();
        if (modo == ReatorWyrmConfig.ModoExplosao.DESATIVADA) {
            CalvoVik.LOGGER.info("Reator explodiu em {} {} com a explosao desativada na configuracao", nivel.dimension().identifier(), centro);
            return;
        }

        // Every mode except SEM_BLOCOS lets the wave break blocks; SEM_BLOCOS still hurts
        // entities.
        var onda = new Onda(centro, potencia, modo != ReatorWyrmConfig.ModoExplosao.SEM_BLOCOS);
        ATIVAS.computeIfAbsent(nivel.dimension(), k -> new ArrayList<>()).add(onda);
        CalvoVik.LOGGER.info("Reator explodiu em {} {}: forca {}, raio {} blocos", nivel.dimension().identifier(), centro, potencia, onda.raioMaximo);
    }

    public static int ondasVivas(ServerLevel nivel) {
        var lista = ATIVAS.get(nivel.dimension());
        return lista == null ? 0 : lista.size();
    }

    @SubscribeEvent
    public static void aCadaTique(LevelTickEvent.Post evento) {
        if (evento.getLevel() instanceof ServerLevel nivel) {
            var ondas = ATIVAS.get(nivel.dimension());
            if (ondas == null || ondas.isEmpty()) {
                return;
            }
            // tique returns true once the wave is finished, which removes it here.
            ondas.removeIf(o -> o.tique(nivel));
            if (ondas.isEmpty()) {
                ATIVAS.remove(nivel.dimension());
            }
        }
    }

    private static final class Onda {
        private final BlockPos centro;
        private final float potencia;
        private final boolean quebra;
        final int raioMaximo;

        private int raio; // anel sendo andado
        private int indice; // próxima coluna daquele anel
        private int[] anel; // pares (dx, dz) relativos ao centro
        private int apagados;
        private int tiques;

        Onda(BlockPos centro, float potencia, boolean quebra) {
            this.centro = centro.immutable();
            this.potencia = potencia;
            this.quebra = quebra;
            // Ten rings per unit of potencia, counting ring 0: potencia 2 gives raioMaximo 19, so
            // rings 0 to 19. Below 0.1 the value is -1, and the first tique ends the wave at once.
            this.raioMaximo = (int) (potencia * 10) - 1;
            this.anel = anelDoRaio(0);
        }

        /// Anda o anel atual até o orçamento secar ou o anel acabar. `true` = a onda terminou.
        boolean tique(ServerLevel nivel) {
            if (raio > raioMaximo) {
                return true;
            }

            tiques++;
            int gasto = 0;

            // The loop stops as soon as the ring changes, so a tick finishes at most one ring even
            // with budget left. The budget is checked only before each column, so one column can
            // overshoot it.
            final int raioDoTique = raio;
            while (raio == raioDoTique && gasto < ORCAMENTO) {
                if (indice * 2 < anel.length) {
                    int x = centro.getX() + anel[indice * 2];
                    int z = centro.getZ() + anel[indice * 2 + 1];
                    indice++;

                    // A força cai com o raio, com uma variação aleatória de ±10%.
                    float forca = potencia - (raio + 1) / 10f;
                    forca *= 1 + (nivel.getRandom().nextFloat() - 0.5f) * 0.2f;
                    if (forca <= 0) {
                        // indice was already advanced, so a skipped column still moves the ring
                        // forward.
                        continue;
                    }

                    gasto += traco(nivel, x, centro.getY(), z, forca, quebra);
                } else {
                    raio++;
                    indice = 0;
                    if (raio > raioMaximo) {
                        relata(nivel);
                        return true;
                    }
                    anel = anelDoRaio(raio);
                }
            }

            // Only blocks turned to air count toward the budget and the total, so air columns and
            // skipped columns cost nothing.
            apagados += gasto;
            return false;
        }

        private void relata(ServerLevel nivel) {
            CalvoVik.LOGGER.info("Reator: onda em {} terminou — {} blocos apagados em {} tiques", centro, apagados, tiques);
        }
    }

    /// As colunas (dx, dz) cuja distância inteira ao centro é exatamente o raio.
    private static int[] anelDoRaio(int raio) {
        if (raio <= 0) {
            return new int[]{0, 0};
        }
        List<Integer> fora = new ArrayList<>(8 * raio + 8);
        for (int dx = -raio; dx <= raio; dx++) {
            for (int dz = -raio; dz <= raio; dz++) {
                // Each column belongs to the ring equal to its truncated distance, so consecutive
                // rings cover the disc with no gaps or overlaps. Raio 1 takes distances from 1 up
                // to below 2: four neighbours and four diagonals (about 1.41), eight columns
                // stored as sixteen ints.
                if ((int) Math.sqrt((double) dx * dx + (double) dz * dz) == raio) {
                    fora.add(dx);
                    fora.add(dz);
                }
            }
        }
        int[] saida = new int[fora.size()];
        for (int i = 0; i < saida.length; i++) {
            saida[i] = fora.get(i);
        }
        return saida;
    }

    /// Varre uma coluna para baixo e para cima a partir de `yBase`, ferindo entidades e apagando blocos
    /// enquanto houver energia. Retorna quantos blocos apagou, que é o que o orçamento mede.
    private static int traco(ServerLevel nivel, int x, int yBase, int z, float forca, boolean quebra) {
        if (!nivel.isLoaded(new BlockPos(x, yBase, z))) {
            return 0; // colunas não carregadas são puladas.
        }
        int apagados = 0;
        var fonte = dano(nivel);
        float energia;

        energia = forca * 10f;
        // The downward sweep starts with ten times the force and the upward one with twenty; the
        // bound y > getMinY never visits the lowest layer.
        for (int y = yBase; y > nivel.getMinY() && energia > 0; y--) {
            var pos = new BlockPos(x, y, z);
            fere(nivel, fonte, x, y, z, forca);
            var estado = nivel.getBlockState(pos);

            energia -= resistencia(estado);
            boolean quebrou = false;
            // A block breaks only if energy is still non-negative after paying its resistance;
            // flag 2 sends the change to clients without neighbour updates.
            if (quebra && energia >= 0 && !estado.isAir()) {
                nivel.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
                quebrou = true;
                apagados++;
            }

            // Cada bloco percorrido custa mais quanto mais longe do ponto de partida.
            energia -= 0.5f + 0.1f * (yBase - y);
            // Where the downward sweep dies on a block it just broke, there is a 1 in 20 chance to
            // leave fire there (two times in three) or lava.
            if (energia <= 0 && quebrou && nivel.getRandom().nextInt(20) == 0) {
                nivel.setBlock(pos, nivel.getRandom().nextInt(3) > 0 ? Blocks.FIRE.defaultBlockState() : Blocks.LAVA.defaultBlockState(), 2);
            }
        }

        energia = forca * 20f;
        // Starts one above yBase because the downward sweep already handled the base block.
        int y0 = yBase + 1;
        for (int y = y0; y < nivel.getMaxY() && energia > 0; y++) {
            var pos = new BlockPos(x, y, z);
            fere(nivel, fonte, x, y, z, forca);
            var estado = nivel.getBlockState(pos);

            energia -= resistencia(estado);
            if (quebra && energia >= 0 && !estado.isAir()) {
                nivel.setBlock(pos, Blocks.AIR.defaultBlockState(), 2);
                apagados++;
            }
            energia -= 0.5f + 0.1f * (y - y0);
        }

        return apagados;
    }

    private static float resistencia(BlockState estado) {
        // Liquids use a fixed resistance of 10 instead of their block's value.
        return (estado.getBlock() instanceof LiquidBlock) ? 10f : estado.getBlock().getExplosionResistance();
    }

    private static void fere(ServerLevel nivel, DamageSource fonte, int x, int y, int z, float forca) {
        // Each living entity touching this one-block cell takes forca * 100; an entity spanning
        // several cells of the column is passed to hurtServer once per cell.
        for (var e : nivel.getEntities((Entity) null, new AABB(x, y, z, x + 1, y + 1, z + 1), Entity::isAlive)) {
            e.hurtServer(nivel, fonte, forca * 100f);
        }
    }
}
