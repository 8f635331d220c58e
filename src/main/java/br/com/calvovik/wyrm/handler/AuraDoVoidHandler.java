package br.com.calvovik.wyrm.handler;

import br.com.calvovik.wyrm.dano.DanoDoVoid;
import br.com.calvovik.wyrm.entity.VoidGuardianEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Aura do Void: no End, o jogador a ate RAIO blocos do cristal de um Void
 * Guardian vivo (ou do proprio guardiao, se ele nao tiver cristal) recebe
 * um alerta e, a cada segundo, dano de uma fracao crescente da vida maxima.
 * Sair da zona zera a contagem.
 */
@EventBusSubscriber(modid = "calvovik")
public final class AuraDoVoidHandler {

    /** Raio da zona em volta de cada cristal do culto. */
    public static final double RAIO = 40.0D;
    /** Alcance da busca pelos guardiões. */
    private static final double ALCANCE_BUSCA = 160.0D;
    /** Pulso a cada segundo (a aura em si é checada a cada 5 ticks). */
    private static final int PERIODO = 20;
    /** Fração da vida máxima no primeiro pulso; soma o mesmo passo no seguinte. */
    private static final float FRACAO_INICIAL = 0.20F;
    private static final float FRACAO_PASSO = 0.10F;

    /** A aura é checada a cada 5 ticks; o pulso de 20 ticks continua exato. */
    private static final int INTERVALO = 5;

    /** Pulsos seguidos dentro da zona. */
    private static final Map<UUID, Integer> DENTRO = new HashMap<>();

    private AuraDoVoidHandler() {}

    @SubscribeEvent
    public static void aCadaTique(LevelTickEvent.Post evento) {
        if (!(evento.getLevel() instanceof ServerLevel nivel)) return;
        if (nivel.dimension() != Level.END) return;
        if (nivel.getGameTime() % INTERVALO != 0) return;
        // Quem morreu ou saiu do End recomeça a contagem ao voltar.
        DENTRO.keySet().removeIf(id -> !(nivel.getEntity(id) instanceof ServerPlayer p) || !p.isAlive());
        if (nivel.players().isEmpty()) return;

        boolean pulso = nivel.getGameTime() % PERIODO == 0;
        for (ServerPlayer jogador : nivel.players()) {
            if (jogador.isSpectator()) continue;

            List<VoidGuardianEntity> perto = nivel.getEntitiesOfClass(VoidGuardianEntity.class,
                    jogador.getBoundingBox().inflate(ALCANCE_BUSCA), LivingEntity::isAlive);
            if (perto.isEmpty() || !naZona(jogador, perto)) {
                DENTRO.remove(jogador.getUUID());
                continue;
            }

            int segundos = DENTRO.getOrDefault(jogador.getUUID(), 0);
            jogador.sendSystemMessage(
                    Component.translatable("calvovik.aura_void.alerta")
                            .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                    true);
            if (segundos == 0) {
                nivel.playSound(null, jogador.getX(), jogador.getY(), jogador.getZ(),
                        SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 2.0F, 0.4F);
            }
            if (!pulso) continue;

            /* 20%, 30%, 40%... da vida máxima: 10% a mais a cada pulso. */
            float fracao = FRACAO_INICIAL + FRACAO_PASSO * segundos;
            jogador.hurtServer(nivel, DanoDoVoid.aura(nivel), jogador.getMaxHealth() * fracao);
            DENTRO.put(jogador.getUUID(), segundos + 1);
        }
    }

    /** Dentro da esfera de RAIO em volta do cristal de algum guardião. */
    private static boolean naZona(ServerPlayer jogador, List<VoidGuardianEntity> guardioes) {
        for (VoidGuardianEntity g : guardioes) {
            BlockPos cristal = g.cristal();
            double dx, dy, dz;
            if (cristal != null) {
                dx = jogador.getX() - (cristal.getX() + 0.5D);
                dy = jogador.getY() - (cristal.getY() + 0.5D);
                dz = jogador.getZ() - (cristal.getZ() + 0.5D);
            } else {
                /* Sem cristal: mede a partir do próprio guardião. */
                dx = jogador.getX() - g.getX();
                dy = jogador.getY() - g.getY();
                dz = jogador.getZ() - g.getZ();
            }
            if (dx * dx + dy * dy + dz * dz <= RAIO * RAIO) return true;
        }
        return false;
    }
}
