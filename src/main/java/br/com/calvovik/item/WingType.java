package br.com.calvovik.item;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/** Tipo de asa do anel-asa. Cada tipo tem textura, escala e tint. */
public enum WingType {
    /** Padrão: sem asas, só anel visual. */
    NONE(null, 0, 0f),
    /** Asas angelicais brancas. */
    ANGEL("angel", 0xFFFFFFFF, 0.096f),
    /** Asas demoníacas vermelhas. */
    DEMON("demon", 0xFF3A1010, 0.096f),
    /** Asas fairy. */
    FAIRY("fairy", 0xFFF7A8E0, 0.096f);

    private final String tex;
    private final int tint;
    private final float scale;

    WingType(@Nullable String tex, int tint, float scale) {
        this.tex = tex;
        this.tint = tint;
        this.scale = scale;
    }

    public float scale() { return scale; }
    public boolean hasWings() { return tex != null; }

    /** Path da textura base (sem _glow). Null se NONE. */
    @Nullable
    public Identifier wingTexture() {
        return tex == null ? null : Identifier.fromNamespaceAndPath("calvovik",
                "textures/models/armor/angel_wing_" + tex + ".png");
    }

    /** Path da textura glow (emissiva). Null se NONE. */
    @Nullable
    public Identifier wingGlowTexture() {
        return tex == null ? null : Identifier.fromNamespaceAndPath("calvovik",
                "textures/models/armor/angel_wing_" + tex + "_glow.png");
    }

    /** ARGB tint aplicado ao wing. */
    public int tint() { return tint; }
}
