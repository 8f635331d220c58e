/*
 * Runs three server-side behaviours for players wearing ArmaduraEnergia pieces. On incoming
 * damage, an active Void barrier cancels VOID_AURA hits. Other hits, except VOID_IMPLOSAO, are
 * split across the pieces' shield points in proportion to each piece's points, raising every
 * piece's entropy. Each tick, missing points are refilled from stored energy at a rate cut by
 * average entropy, and entropy decays by the pieces' RECUPERA_ESCUDO level. Hits and ticks share
 * the pontos, entropia and energia values stored on each stack.
 */
package br.com.calvovik.wyrm.handler;

import br.com.calvovik.wyrm.dano.DanoDoVoid;
import br.com.calvovik.wyrm.item.ArmaduraEnergia;
import br.com.calvovik.wyrm.melhoria.Melhoria;
import br.com.calvovik.wyrm.melhoria.Melhorias;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Lógica de defesa da armadura de energia: barreira de Void, absorção de hit
 * pelo escudo e recuperação passiva por tick.
 */
@EventBusSubscriber(modid = "calvovik")
public final class EscudoHandler {

    /**
     * Every per-piece array below uses the same index as this array, and a slot without an
     * ArmaduraEnergia stays null.
     */
    private static final EquipmentSlot[] SLOTS = {
        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    // Transferência mínima de cada peça e energia gasta por peça a cada ativação da barreira.
    public static final int VAZAO_MINIMA = 200_000;
    public static final int CUSTO_POR_PULSO = 100_000;

    private EscudoHandler() {}

    // ── DANO ─────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void aoLevarDano(LivingIncomingDamageEvent evento) {
        if (!(evento.getEntity() instanceof ServerPlayer jogador)) return;

        // VOID_AURA never reaches the shield. It is canceled when the barrier fires, and that
        // firing spends energy on each hit; otherwise it hits health in full.
        if (evento.getSource().is(DanoDoVoid.VOID_AURA)) {
            if (barreiraDeVoidAtiva(jogador)) evento.setCanceled(true);
            return;
        }

        if (evento.getSource().is(DanoDoVoid.VOID_IMPLOSAO)) return;

        ItemStack[] pecas = new ItemStack[SLOTS.length];
        float total = 0;
        float entropiaTotal = 0;
        int quantidadePecas = 0;

        for (int i = 0; i < SLOTS.length; i++) {
            ItemStack p = jogador.getItemBySlot(SLOTS[i]);
            if (p.getItem() instanceof ArmaduraEnergia) {
                pecas[i] = p;
                total += ArmaduraEnergia.pontos(p);
                entropiaTotal += ArmaduraEnergia.entropia(p);
                quantidadePecas++;
            }
        }

        // With no shield points left the hit passes to health untouched and entropy is not raised.
        if (total <= 0) return;

        float dano = evento.getAmount();
        if (dano <= 0) return;

        // O evento vem antes da checagem de invulnerabilidade do jogo: dentro dela o golpe não gasta o escudo.
        if (jogador.invulnerableTime > 10) {
            evento.setCanceled(true);
            return;
        }

        // Hit acumula entropia: a armadura piora a cada golpe sofrido.
        float novaEntropia = Math.min(entropiaTotal / quantidadePecas + 1.0f + dano / 20.0f, 100.0f);

        float absorvido = 0;
        float restante = 0;

        for (ItemStack p : pecas) {
            if (p == null) continue;
            float pontos = ArmaduraEnergia.pontos(p);
            if (pontos <= 0) {
                ArmaduraEnergia.setEntropia(p, novaEntropia);
                continue;
            }
            // Pieces with 12 and 8 points and a 5-damage hit give fatia 3 and 2. When the hit
            // exceeds the total, fatia exceeds the points and the min keeps each piece at or above
            // zero.
            float fatia = (pontos / total) * dano;
            float comeu = Math.min(fatia, pontos);
            absorvido += comeu;
            float sobrou = pontos - comeu;
            restante += sobrou;
            ArmaduraEnergia.setPontos(p, sobrou);
            ArmaduraEnergia.setEntropia(p, novaEntropia);
        }

        if (absorvido > 0) {
            jogador.level().playSound(null, jogador.getX(), jogador.getY(), jogador.getZ(),
                WyrmRegistry.SOM_ESCUDO_IMPACTO.get(), SoundSource.PLAYERS,
                0.9f, 1.055f + jogador.getRandom().nextFloat() * 0.1f);
        }

        // Points left over mean the whole hit was absorbed. The event is canceled, so the 20-tick
        // invulnerability is set here by hand.
        if (restante > 0) {
            jogador.invulnerableTime = 20;
            evento.setCanceled(true);
        } else {
            // Se os pontos acabaram, a sobra vira vida: se dano for zerado, cancelar de vez
            float sobra = dano - absorvido;
            if (sobra <= 0) evento.setCanceled(true);
            else evento.setAmount(sobra);
        }
    }

    // ── BARREIRA DE VOID ─────────────────────────────────────────────────────

    /** Barreira ativa exige as quatro peças com transferência mínima, a melhoria e energia para um pulso. */
    public static boolean barreiraDeVoidAtiva(Player jogador) {
        // All four slots are checked before anything is spent, so energy is taken only when every
        // piece passes, at 100_000 per piece per activation.
        ItemStack[] pecas = new ItemStack[SLOTS.length];
        for (int i = 0; i < SLOTS.length; i++) {
            ItemStack p = jogador.getItemBySlot(SLOTS[i]);
            if (!(p.getItem() instanceof ArmaduraEnergia arma)) return false;
            if (arma.transferencia() < VAZAO_MINIMA) return false;
            if (Melhorias.pontos(p, Melhoria.BARREIRA_VOID) <= 0) return false;
            if (ArmaduraEnergia.energia(p) < CUSTO_POR_PULSO) return false;
            pecas[i] = p;
        }
        for (ItemStack p : pecas) ArmaduraEnergia.setEnergia(p, ArmaduraEnergia.energia(p) - CUSTO_POR_PULSO);
        return true;
    }

    @SubscribeEvent
    public static void aTodoTick(EntityTickEvent.Post evento) {
        if (!(evento.getEntity() instanceof Player jogador)) return;
        // Shield values are only changed on the server.
        if (jogador.level().isClientSide()) return;

        ItemStack[] pecas = new ItemStack[SLOTS.length];
        float[] pontos = new float[SLOTS.length];
        float[] faltando = new float[SLOTS.length];
        int[] energia = new int[SLOTS.length];
        float maxTotal = 0;
        float deficitTotal = 0;
        float entropiaTotal = 0;
        long energiaTotal = 0;
        int recuperacaoTotal = 0;
        int quantidadePecas = 0;

        for (int i = 0; i < SLOTS.length; i++) {
            ItemStack p = jogador.getItemBySlot(SLOTS[i]);
            if (!(p.getItem() instanceof ArmaduraEnergia arma)) continue;

            pecas[i] = p;
            float max = arma.pontosMax(p);
            // Points above the maximum are read as the maximum, so faltando is never negative.
            pontos[i] = Math.min(ArmaduraEnergia.pontos(p), max);
            faltando[i] = Math.max(0.0f, max - pontos[i]);
            energia[i] = ArmaduraEnergia.energia(p);
            maxTotal += max;
            deficitTotal += faltando[i];
            energiaTotal += energia[i];
            entropiaTotal += ArmaduraEnergia.entropia(p);
            recuperacaoTotal += Melhorias.pontos(p, Melhoria.RECUPERA_ESCUDO);
            quantidadePecas++;
        }

        if (quantidadePecas == 0) return;

        float entropiaMedia = entropiaTotal / quantidadePecas;
        // Entropia alta reduz a capacidade de regeneração do escudo
        float ganho = Math.min(deficitTotal, maxTotal / 60.0f) * (1.0f - entropiaMedia / 100.0f);
        // Each shield point costs 1000 energy. With maxTotal 60, deficit 30 and entropy 20,
        // min(30, 1) * 0.8 = 0.8; if only 500 energy remains, the gain is capped at 0.5.
        ganho = Math.max(0.0f, Math.min(ganho, energiaTotal / 1000.0f));

        // Redução de entropia conforme a melhoria de recuperação das peças
        float novaEntropia = Math.max(0.0f, entropiaMedia - ((float) recuperacaoTotal / quantidadePecas) * 0.01f);

        for (int i = 0; i < SLOTS.length; i++) {
            ItemStack p = pecas[i];
            if (p == null) continue;

            if (ganho > 0 && deficitTotal > 0 && faltando[i] > 0) {
                // Gain is split by each piece's share of the deficit, so pieces that are further
                // down get more.
                float parcela = faltando[i] / deficitTotal * ganho;
                ArmaduraEnergia.setPontos(p, pontos[i] + parcela);
            }
            if (ganho > 0 && energiaTotal > 0 && energia[i] > 0) {
                // Cost is split by each piece's share of energy. The int cast truncates, and the
                // min keeps energy at or above zero.
                int custo = (int) ((double) energia[i] / energiaTotal * ganho * 1000);
                ArmaduraEnergia.setEnergia(p, energia[i] - Math.min(energia[i], custo));
            }

            // Entropy only decays outside the invulnerability window after a hit. Every piece gets
            // the same averaged value, which evens them out.
            if (jogador.invulnerableTime <= 0) {
                ArmaduraEnergia.setEntropia(p, novaEntropia);
            }
        }
    }
}
