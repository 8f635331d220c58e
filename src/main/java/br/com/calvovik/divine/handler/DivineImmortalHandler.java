package br.com.calvovik.divine.handler;

import br.com.calvovik.divine.ConfigDivina;
import br.com.calvovik.divine.DivineArmorItem;
import br.com.calvovik.sound.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Imunidade total de dano enquanto o jogador vestir o conjunto Divino
 * completo: o dano é cancelado, o golpe é mostrado aos clientes e toca o
 * som do escudo. Com o reflexo ligado, o agressor recebe dano mágico letal
 * no tick seguinte do servidor.
 *
 * <p>Também dá ao soco de mão vazia do portador um dano fixo.
 */
@EventBusSubscriber(modid = "calvovik")
public class DivineImmortalHandler {

	/** Dano do soco divino (mão principal vazia). */
	private static final float DIVINE_PUNCH_DANO = 200.0F;

	/** Dano devolvido ao agressor, creditado ao dono da armadura. */
	private static final float DANO_RETALIACAO = 10000.0F;

	/** Prioridade máxima: cancela todo dano recebido por quem veste o conjunto completo. */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onIncomingDamage(final LivingIncomingDamageEvent event) {
		if (event.getEntity() instanceof Player player && isWearingFullSet(player)) {
			event.setCanceled(true);

			if (player.level() instanceof ServerLevel server) {
				// Mostra o golpe aos clientes sem aplicar dano.
				server.broadcastDamageEvent(player, event.getSource());
				// Som do escudo, com tom levemente variado.
				final float tom = 0.92F + player.getRandom().nextFloat() * 0.16F;
				server.playSound(null, player.getX(), player.getY(), player.getZ(),
						ModSounds.PLASMA_SHIELD.get(), SoundSource.PLAYERS,
						0.85F, tom);

				// Reflexo: o agressor é punido no tick seguinte, fora do
				// cálculo deste dano.
				if (!retaliando && ConfigDivina.ligado(player, ConfigDivina.REFLETIR)
						&& event.getSource().getEntity()
						instanceof LivingEntity agressor
						&& agressor != player) {
					A_RETALIAR.add(new Retaliacao(agressor, player));
				}
			}
		}
	}

	/** Retaliações pendentes para o próximo tick do servidor. */
	private static final List<Retaliacao> A_RETALIAR = new ArrayList<>();

	/** Verdadeiro enquanto uma retaliação está sendo aplicada. */
	private static boolean retaliando = false;

	private record Retaliacao(LivingEntity alvo, Player dono) { }

	/** Aplica as retaliações pendentes. */
	@SubscribeEvent
	public static void onServerTick(final ServerTickEvent.Post event) {
		if (A_RETALIAR.isEmpty()) return;
		// Copia e limpa antes de aplicar: o dano pode gerar novas retaliações.
		final List<Retaliacao> alvos = new ArrayList<>(A_RETALIAR);
		A_RETALIAR.clear();
		for (final Retaliacao r : alvos) {
			final LivingEntity alvo = r.alvo();
			if (!alvo.isAlive()
					|| !(alvo.level() instanceof ServerLevel nivel)) continue;
			retaliando = true;
			try {
				alvo.hurtServer(nivel,
						// Dano mágico indireto, creditado ao dono.
						nivel.damageSources().indirectMagic(r.dono(), r.dono()),
						DANO_RETALIACAO);
			} finally {
				retaliando = false;
			}
		}
	}

	/**
	 * Soco divino: golpe direto do próprio jogador, com a mão principal vazia
	 * e o conjunto completo, causa dano fixo.
	 */
	@SubscribeEvent
	public static void onDivinePunch(final LivingIncomingDamageEvent event) {
		final DamageSource source = event.getSource();
		if (!(source.getDirectEntity() instanceof Player player)) return;
		if (player != source.getEntity() || !player.getMainHandItem().isEmpty()) return;
		if (!isWearingFullSet(player)) return;

		event.setAmount(DIVINE_PUNCH_DANO);
	}

	public static boolean isWearingFullSet(final Player player) {
		return isDivine(player, EquipmentSlot.HEAD)
				&& isDivine(player, EquipmentSlot.CHEST)
				&& isDivine(player, EquipmentSlot.LEGS)
				&& isDivine(player, EquipmentSlot.FEET);
	}

	public static boolean isDivine(final Player player, final EquipmentSlot slot) {
		return player.getItemBySlot(slot).getItem() instanceof DivineArmorItem;
	}
}
