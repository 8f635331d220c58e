package br.com.calvovik.machine.recipe;

import net.minecraft.util.StringRepresentable;

/** Modos da Prensa Hidráulica: cada modo produz uma forma diferente a partir do mesmo item. */
public enum PressMode implements StringRepresentable {
    PLATE("plate"),
    GEAR("gear"),
    WIRE("wire");

    private final String name;

    PressMode(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public PressMode nextMode() {
        return values()[(ordinal() + 1) % values().length];
    }

    public static PressMode byOrdinal(int o) {
        PressMode[] v = values();
        return o >= 0 && o < v.length ? v[o] : PLATE;
    }
}
