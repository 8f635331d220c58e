package br.com.calvovik.machine;

import net.minecraft.util.StringRepresentable;

/**
 * Tipos de upgrade plugáveis na máquina. Cada tipo tem um número de slots por
 * tier ({@link MachineTier#upgradeSlotsPerType}).
 *
 * <ul>
 *   <li><b>SPEED</b>: processo mais curto, mais caro em energia.</li>
 *   <li><b>ENERGY</b>: reduz o consumo de energia (composto por upgrade).</li>
 *   <li><b>MUFFLER</b>: reduz o volume do som ao operar.</li>
 *   <li><b>AUTOMATION</b>: automação da máquina.</li>
 * </ul>
 */
public enum UpgradeType implements StringRepresentable {
    SPEED("speed"),
    ENERGY("energy"),
    MUFFLER("muffler"),
    AUTOMATION("automation");

    /** +25% de velocidade por speed upgrade. */
    public static final double SPEED_BONUS_PER_UNIT = 0.25;
    /** Penalidade base de energia por unidade de SPEED. */
    public static final double SPEED_ENERGY_PENALTY = 0.35;
    /** Redução composta de 10% no consumo por unidade de ENERGY. */
    public static final double ENERGY_SAVE_PER_UNIT = 0.10;
    public static final double MUFFLER_VOLUME_PER_UNIT = 0.5;
    public static final int MUFFLER_MAX_EFFECTIVE = 2; // 50% + 50% = silencioso total

    private final String name;

    UpgradeType(String name) { this.name = name; }

    @Override public String getSerializedName() { return name; }

    public static UpgradeType byName(String s) {
        for (UpgradeType t : values()) if (t.name.equals(s)) return t;
        return SPEED;
    }
}
