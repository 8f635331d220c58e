package br.com.calvovik.reactor;

import br.com.calvovik.industry.AtributosDoFluido;
import br.com.calvovik.industry.IndustryRegistry;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;

/**
 * Os números do reator, todos expostos no toml.
 */
public final class ReactorConfig {

	public static final ModConfigSpec SPEC;

	/** Energia de um mB, POR CÉLULA do interior oco: cada queima gasta um mB por célula e rende isto por cada uma. */
	public static final ModConfigSpec.IntValue FE_PER_MB;
	/** Água por mB de combustível. */
	public static final ModConfigSpec.IntValue WATER_PER_MB;
	/** Ender líquido por mB de combustível. */
	public static final ModConfigSpec.IntValue ENDER_PER_MB;
	/** Combustível gasto, em mB, a cada lingote de combustível exaurido produzido. */
	public static final ModConfigSpec.IntValue MB_PER_INGOT;

	/** Tamanho de uma carga cheia de combustível, em lingotes. Os dois números abaixo medem-se contra isto. */
	public static final ModConfigSpec.IntValue CARGA_LINGOTES;
	/** Quantos minutos a carga acima dura no MAIOR reator. */
	public static final ModConfigSpec.IntValue MINUTOS_MAX;
	/** Idem, no MENOR. */
	public static final ModConfigSpec.IntValue MINUTOS_MIN;

	/** FE/t do menor reator a potência cheia com água pura. Os maiores escalam por células^expoente de potência, e o refrigerante multiplica por cima. */
	public static final ModConfigSpec.IntValue FE_BASE;
	/** Expoente térmico ×1000. Só marca a velocidade de aquecer e esfriar de um reator grande; não entra na temperatura de equilíbrio. */
	public static final ModConfigSpec.IntValue ESCALA_MILESIMOS;
	/** Expoente da potência ×1000. 1443 = células^1,443: leva um 3×3×3 a água de 1000 FE/t a um 15×15×15 na melhor liga a 200 milhões FE/t. */
	public static final ModConfigSpec.IntValue ESCALA_POTENCIA_MILESIMOS;
	/** Graus por tick de calor gerado a 100% de potência com refrigerante 1.0×, ×1000. O calor acompanha a potência, por isso um refrigerante melhor queima mais alto e exige um tanque mais cheio. Fixado de modo que TODOS os refrigerantes sejam seguros no nível de estabilização do próprio tanque. */
	public static final ModConfigSpec.IntValue CALOR_MILESIMOS;
	/** Coeficiente de troca de calor ×1000. Temperatura de equilíbrio = 20 + calor/(troca×estabilidade×eficácia_do_tanque). */
	public static final ModConfigSpec.IntValue TROCA_MILESIMOS;

	/** Segundos, da partida fria até a potência cheia. */
	public static final ModConfigSpec.IntValue SEGUNDOS_RAMPA;
	/** Segundos que o núcleo aguenta funcionando a seco antes de o controle se perder. */
	public static final ModConfigSpec.IntValue SEGUNDOS_PANE;
	/** Segundos que a fusão demora: o controle segue jorrando até sumir e só então o reator se desfaz. */
	public static final ModConfigSpec.IntValue SEGUNDOS_FUSAO;
	/** FE/t que a barra de saída chama de 100%. Só escala a exibição; não limita a geração. */
	public static final ModConfigSpec.IntValue FE_TETO_BARRA;

	/** Reduz a potência a 700 °C e trava o desligamento a 850 °C. */
	public static final ModConfigSpec.BooleanValue SAFETY;
	/** Só com a segurança automática desligada: a falha crítica a 1200 °C destrói o controle e desfaz o reator, sem danificar mais nada. */
	public static final ModConfigSpec.BooleanValue EXPLOSIONS;

	static {
		final ModConfigSpec.Builder b = new ModConfigSpec.Builder();

		FE_PER_MB = b.comment("Energy per mB, PER CELL of hollow interior: a burn spends one mB per cell and yields this much for each.")
				.defineInRange("fePerMillibucket", 4_000, 100, 100_000);
		WATER_PER_MB = b.comment("Water consumed per mB of fuel.").defineInRange("waterPerMillibucket", 4, 1, 1000);
		ENDER_PER_MB = b.comment("Liquid Ender consumed per mB of fuel.").defineInRange("enderPerMillibucket", 1, 1, 1000);
		MB_PER_INGOT = b.comment("Fuel burned, in mB, per spent fuel ingot produced.")
				.defineInRange("millibucketsPerSpentIngot", 1000, 1, 1_000_000);

		CARGA_LINGOTES = b.comment("A full fuel load, in ingots. The durations below are measured against it.")
				.defineInRange("fullLoadIngots", 64, 1, 1024);
		MINUTOS_MAX = b.comment("Minutes a full load lasts in the LARGEST reactor.").defineInRange("loadMinutesLargest", 10, 1, 600);
		MINUTOS_MIN = b.comment("Minutes a full load lasts in the SMALLEST reactor.").defineInRange("loadMinutesSmallest", 30, 1, 600);

		FE_BASE = b.comment("FE/t of the smallest reactor at full power with plain water. Larger ones scale by "
				+ "cells^powerExponent, and the coolant multiplies on top.")
				.defineInRange("baseFePerTick", 1000, 1, 1_000_000);
		ESCALA_MILESIMOS = b.comment("THERMAL exponent x1000. Only sets how fast a big reactor heats and cools; it cancels "
				+ "out of the equilibrium temperature.")
				.defineInRange("thermalExponent", 680, 100, 1500);
		ESCALA_POTENCIA_MILESIMOS = b.comment("Generation exponent x1000. 1443 = cells^1.443, which takes a 3x3x3 on water "
				+ "from 1000 FE/t to a 15x15x15 on the best alloy at 200 million FE/t.")
				.defineInRange("powerExponent", 1443, 100, 3000);
		CALOR_MILESIMOS = b.comment("Degrees per tick of heat at full power with a 1.0x coolant, x1000. Heat follows "
				+ "generation, so a stronger coolant runs hotter and demands a fuller tank. Set so that EVERY coolant is "
				+ "safe once its own stable level is met.")
				.defineInRange("heatPerTick", 450, 1, 100_000);
		TROCA_MILESIMOS = b.comment("Heat exchange coefficient x1000. Equilibrium temp = 20 + heat/(exchange*stability*tankEfficacy).")
				.defineInRange("heatExchange", 5, 1, 1000);
		SEGUNDOS_RAMPA = b.comment("Seconds from cold start to full output.").defineInRange("rampSeconds", 30, 1, 600);
		SEGUNDOS_PANE = b.comment("Seconds the core survives running dry before the controller is lost.")
				.defineInRange("dryRunSeconds", 40, 5, 600);
		SEGUNDOS_FUSAO = b.comment("Seconds the meltdown takes: the controller keeps erupting for this long before it "
				+ "vanishes and the reactor comes apart.").defineInRange("meltdownSeconds", 3, 1, 60);
		FE_TETO_BARRA = b.comment("The FE/t the output bar treats as 100%. This is a DISPLAY scale only; it does not cap generation.")
				.defineInRange("outputBarCeiling", 200_000_000, 1, Integer.MAX_VALUE);

		SAFETY = b.comment("Throttle at 700 C; latch shutdown at 850 C. Recommended true.").define("automaticSafetyShutdown", true);
		EXPLOSIONS = b.comment("Only with automatic safety disabled: critical failure at 1200 C destroys the controller "
				+ "and unmakes the reactor. Never damages anything else.").define("allowExplosions", false);

		SPEC = b.build();
	}

	/**
	 * Ao carregar (ou recarregar) esta configuração, confere a calibragem. Descarregamentos são ignorados.
	 */
	public static void aoCarregar(final ModConfigEvent e) {
		if (e instanceof ModConfigEvent.Unloading) return;
		if (e.getConfig().getSpec() == SPEC) confereCalibragem();
	}

	/** Registra em erro todo refrigerante cuja temperatura de equilíbrio chega a 700 graus mesmo com o tanque no nível que exige. */
	public static void confereCalibragem() {
		final double calor = CALOR_MILESIMOS.get() / 1000.0;
		final double troca = TROCA_MILESIMOS.get() / 1000.0;
		final ArrayList<String> problemas = new ArrayList<>();
		for (final IndustryRegistry.Liquid l : IndustryRegistry.LIQUIDS.values()) {
			if (!l.refrigerante) continue;
			final AtributosDoFluido a = l.atributos;
			final double equilibrio = calor * a.eficienciaEfetiva() / (troca * (a.estabilidade() + 0.05));
			if (equilibrio >= 700.0)
				problemas.add(String.format("%s para em %.0f graus", l.id, equilibrio));
		}
		if (problemas.isEmpty()) return;
		final Logger log = LogUtils.getLogger();
		log.error("=========================================================");
		log.error("CONFIGURACAO DO REATOR INCOERENTE: {} refrigerante(s) nao conseguem", problemas.size());
		log.error("estabilizar nem com o tanque no nivel que exigem.");
		log.error("Provavel causa: um arquivo de configuracao de uma versao anterior.");
		log.error("Apague config/calvovik-bio-reactor.toml para regenera-lo.");
		log.error("heatPerTick={} baseFePerTick={} powerExponent={}", CALOR_MILESIMOS.get(), FE_BASE.get(), ESCALA_POTENCIA_MILESIMOS.get());
		for (final String p : problemas) log.error("   {}", p);
		log.error("=========================================================");
	}

	private ReactorConfig() {
	}
}
