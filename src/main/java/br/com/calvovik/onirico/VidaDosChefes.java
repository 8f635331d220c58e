/*
 * Holds the health of each dream boss and raises the global MAX_HEALTH ceiling, because
 * RangedAttribute clamps values to its maximum.
 */
package br.com.calvovik.onirico;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

/**
 * A vida dos chefes do Onírico, que passa do teto padrão do atributo
 * {@code Attributes.MAX_HEALTH}; por isso o teto global é alargado.
 */
public final class VidaDosChefes {

	/** O novo teto do atributo de vida máxima. */
	public static final double TETO = 100000.0;

	/* A vida de cada chefe. */
	public static final double DUENDE = 12000.0;
	public static final double GLOIN = 20000.0;
	public static final double BRUXA = 16000.0;
	public static final double GNOMO = 25000.0;

	/** A vida por chefe, na ordem duende, gloin, bruxa, gnomo. */
	public static final double[] POR_CHEFE = {DUENDE, GLOIN, BRUXA, GNOMO};

	/** Eleva o teto de vida máxima para {@link #TETO}, se ainda for menor. */
	public static void liberaTeto() {
		// Changes the single shared attribute instance, so the new ceiling applies to every
		// entity; the ceiling is never lowered, and repeated calls leave it at TETO.
		final var vida = (RangedAttribute) Attributes.MAX_HEALTH.value();
		if (vida.maxValue < TETO) {
			vida.maxValue = TETO;
		}
	}

	private VidaDosChefes() {}
}
