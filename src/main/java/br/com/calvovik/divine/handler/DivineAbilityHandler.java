package br.com.calvovik.divine.handler;

import br.com.calvovik.divine.ConfigDivina;

import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Aplica, por jogador em tick, os efeitos da armadura Divina completa:
 * comida saturada, respiração e visão noturna (configuráveis), anti-fogo,
 * step-height extra, mobilidade (caminhada, voo, nado) e o impulso de
 * Turbo/Dash quando o jogador está correndo.
 *
 * <p>Os fatores são lidos de {@link ConfigDivina} e multiplicam a velocidade
 * base; a altura de pulo vem como blocos-alvo.
 */
@EventBusSubscriber(modid = "calvovik")
public class DivineAbilityHandler {

	/** Modificador do step-height, transitório (nunca persiste). */
	private static final Identifier BOOTS_STEP_ID =
			Identifier.fromNamespaceAndPath("calvovik", "divine_boots_step");

	private static final double SPEED_BASE = 0.05;
	private static final double SPEED_FLYING = 4.0;
	private static final double SPEED_SWIMMING = 2.0;
	private static final double SPEED_SNEAKING = 0.2;
	private static final double SPEED_BACKWARD = 0.5;
	private static final double SPEED_STRAFING = 0.7;

	/** Impulso do Turbo/Dash a cada tick enquanto o jogador corre. */
	private static final double SPEED_SPRINTING = 0.1;

	/**
	 * Pulo normal = 0.42 de velocidade inicial = 1.25 blocos. A velocidade
	 * necessária cresce com a raiz da altura-alvo (Torricelli).
	 */
	private static final double V_PULO_NORMAL = 0.42;
	private static final double ALTURA_PULO_NORMAL = 1.25;

	@SubscribeEvent
	public static void onEntityTick(final EntityTickEvent.Post event) {
		if (!(event.getEntity() instanceof Player player)) return;

		final boolean fullSet = DivineImmortalHandler.isWearingFullSet(player);
		if (fullSet) {
			applyHelmet(player);
			applyLegs(player);
			applyBoots(player);
		} else {
			// Parcial ou nenhuma peça: remove o step-height extra.
			removeBoots(player);
		}
	}

	private static void applyHelmet(final Player player) {
		player.getFoodData().setFoodLevel(20);
		player.getFoodData().setSaturation(20.0F);
		if (ConfigDivina.ligado(player, ConfigDivina.RESPIRACAO)) {
			player.setAirSupply(player.getMaxAirSupply());
		}
		if (ConfigDivina.ligado(player, ConfigDivina.VISAO_NOTURNA)) {
			// Curta e sem ícone/partícula: atualiza enquanto a peça está equipada
			player.addEffect(new MobEffectInstance(MobEffects.NIGHT_VISION, 40, 0, false, false));
		}
	}

	private static void applyLegs(final Player player) {
		if (player.isOnFire() || player.getRemainingFireTicks() > 0) {
			player.clearFire();
			player.setRemainingFireTicks(0);
		}
	}

	private static void applyBoots(final Player player) {
		// Step-height extra fixo, adicionado uma única vez como modificador transitório.
		final AttributeInstance step = player.getAttribute(Attributes.STEP_HEIGHT);
		if (step != null && step.getModifier(BOOTS_STEP_ID) == null) {
			step.addOrUpdateTransientModifier(new AttributeModifier(
					BOOTS_STEP_ID, 0.4625, AttributeModifier.Operation.ADD_VALUE));
		}

		final Abilities abilities = player.getAbilities();
		final boolean flying = abilities.flying;
		final boolean swimming = player.isInWater();
		final boolean sneaking = player.isCrouching();

		final double fator = ConfigDivina.fator(player, ConfigDivina.CAMINHADA);
		// Fator 0 ou menor = mobilidade original.
		if (fator <= 0D) return;
		final double base = SPEED_BASE * fator;

		if (player.onGround() || flying || swimming) {
			final float speed = (float) (base
					* (flying ? SPEED_FLYING : 1.0)
					* (swimming ? SPEED_SWIMMING : 1.0)
					* (sneaking ? SPEED_SNEAKING : 1.0));
			if (player.zza > 0.0F) {
				player.moveRelative(speed, new Vec3(0.0, 0.0, 1.0));
			} else if (player.zza < 0.0F) {
				player.moveRelative((float) (-speed * SPEED_BACKWARD), new Vec3(0.0, 0.0, 1.0));
			}
			if (player.xxa != 0.0F) {
				player.moveRelative((float) (speed * SPEED_STRAFING * Math.signum(player.xxa)),
						new Vec3(1.0, 0.0, 0.0));
			}
		}

		// Turbo: impulso horizontal fixo para frente quando correndo.
		if (player.isSprinting()) {
			final float f = player.getYRot() * Mth.DEG_TO_RAD;
			final double impulso = SPEED_SPRINTING * fator;
			player.setDeltaMovement(player.getDeltaMovement().add(
					-Mth.sin(f) * impulso,
					0.0D,
					Mth.cos(f) * impulso));
		}
	}

	private static void removeBoots(final Player player) {
		final AttributeInstance step = player.getAttribute(Attributes.STEP_HEIGHT);
		if (step != null && step.getModifier(BOOTS_STEP_ID) != null) {
			step.removeModifier(BOOTS_STEP_ID);
		}
	}

	/** Altura de pulo configurável em blocos. */
	@SubscribeEvent
	public static void onJump(final LivingEvent.LivingJumpEvent event) {
		if (!(event.getEntity() instanceof Player player)) return;
		if (!DivineImmortalHandler.isWearingFullSet(player)) return;

		final int blocos = ConfigDivina.valor(player, ConfigDivina.PULO);
		if (blocos <= ALTURA_PULO_NORMAL) return;

		final double alvo = V_PULO_NORMAL * Math.sqrt(blocos / ALTURA_PULO_NORMAL);
		player.setDeltaMovement(player.getDeltaMovement().add(0, alvo - V_PULO_NORMAL, 0));
	}
}
