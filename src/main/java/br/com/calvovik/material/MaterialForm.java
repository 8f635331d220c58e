/*
 * Kinds of item a material can take, each with the suffix for its item id and the plural folder
 * for its tags.
 */
package br.com.calvovik.material;

public enum MaterialForm {
    DUST("dust", "dusts"),
    PLATE("plate", "plates"),
    DENSE_PLATE("dense_plate", "dense_plates"),
    GEAR("gear", "gears"),
    WIRE("wire", "wires"),
    INGOT("ingot", "ingots"),
    RAW("raw", "raw_materials"),
    NUGGET("nugget", "nuggets"),
    GEM("gem", "gems");

    private final String suffix;

    private final String tagFolder;

    MaterialForm(String suffix, String tagFolder) {
        this.suffix = suffix;
        this.tagFolder = tagFolder;
    }

    public String suffix() {
        return suffix;
    }

    public String tagFolder() {
        return tagFolder;
    }

    /**
     * Example: COPPER with WIRE gives copper_wire.
     */
    public String itemName(TycoonMaterial material) {
        return material.id() + "_" + suffix;
    }
}
