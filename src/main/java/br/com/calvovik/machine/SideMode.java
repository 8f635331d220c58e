package br.com.calvovik.machine;

import net.minecraft.util.StringRepresentable;

/**
 * Modo de IO de uma face da máquina.
 *
 * <ul>
 *   <li>{@code NONE} → face desativada.</li>
 *   <li>{@code INPUT} → só entrada.</li>
 *   <li>{@code OUTPUT} → só saída.</li>
 *   <li>{@code INPUT_OUTPUT} → entrada e saída.</li>
 *   <li>{@code ENERGY} → face de energia.</li>
 *   <li>{@code FLUID} → face de fluido.</li>
 * </ul>
 */
public enum SideMode implements StringRepresentable {
    NONE("none", 0xFF6E6E6E),
    INPUT("input", 0xFF4A90E2),
    OUTPUT("output", 0xFFF5A623),
    INPUT_OUTPUT("input_output", 0xFF9B59B6),
    ENERGY("energy", 0xFFA6E22E),
    FLUID("fluid", 0xFF2EE8E8);

    private final String name;
    private final int color;

    SideMode(String name, int color) {
        this.name = name;
        this.color = color;
    }

    public int color() { return color; }
    public boolean canInput() { return this == INPUT || this == INPUT_OUTPUT; }
    public boolean canOutput() { return this == OUTPUT || this == INPUT_OUTPUT; }
    public boolean isEnergy() { return this == ENERGY; }
    public boolean isFluid() { return this == FLUID; }

    @Override public String getSerializedName() { return name; }

    public static SideMode byOrdinal(int ordinal) {
        SideMode[] v = values();
        if (ordinal < 0 || ordinal >= v.length) return NONE;
        return v[ordinal];
    }
}
