/*
 * Lists every processed material with its id, English and Portuguese names, kind, custom flag,
 * ingot item id, tint color and ore flags. From these it derives which form items exist and what
 * its ore drops. ModMaterials registers one item per entry of forms(), and MachineRecipes looks up
 * those same forms. Changing forms() therefore changes both the registered items and which recipes
 * get built.
 */
package br.com.calvovik.material;

public enum TycoonMaterial {

    /**
     * The vanilla metals are not custom and have hasOre false, so only their extra forms are
     * registered and their ores get no pulverizer recipe.
     */
    IRON("iron",   "Iron",   "Ferro",     MaterialType.METAL, false, "minecraft:iron_ingot",        0xC8CCD0, false, false),
    GOLD("gold",   "Gold",   "Ouro",      MaterialType.METAL, false, "minecraft:gold_ingot",        0xFFE96A, false, false),
    COPPER("copper","Copper","Cobre",     MaterialType.METAL, false, "minecraft:copper_ingot",      0xC96E4E, false, false),

    MANGANES       ("manganes",       "Manganese",  "Manganês",       MaterialType.METAL, true, "calvovik:manganes_ingot",        0xE9A6C6, true, false),
    PIRITA         ("pirita",         "Pyrite",     "Pirita",         MaterialType.METAL, true, "calvovik:pirita_ingot",          0xF5A11E, true, false),
    COGUMELITA     ("cogumelita",     "Cogumelite", "Cogumelita",     MaterialType.METAL, true, "calvovik:cogumelita_ingot",      0xE12A2A, true, false),
    ADAMANTITE     ("adamantite",     "Adamantite", "Adamantite",     MaterialType.METAL, true, "calvovik:adamantite_ingot",      0xA81028, true, false),
    /**
     * Magnata is the only material with an animated ore.
     */
    MAGNATA        ("magnata",        "Magnata",    "Magnata",        MaterialType.METAL, true, "calvovik:magnata_ingot",         0xFFCE1A, true, true),
    WYRMITA        ("wyrmita",        "Wyrmite",    "Wyrmita",        MaterialType.METAL, true, "calvovik:wyrmita_ingot",         0x18A06A, true, false),

    /**
     * Gems carry a null ingot item id.
     */
    AMETISTA       ("ametista",       "Amethyst",   "Ametista",       MaterialType.GEM,   true, null, 0x9A46D8, true,  false),
    RUBI           ("rubi",           "Ruby",       "Rubi",           MaterialType.GEM,   true, null, 0xF00C24, true,  false),
    SAFIRA         ("safira",         "Sapphire",   "Safira",         MaterialType.GEM,   true, null, 0x0E46F0, true,  false),
    TOPAZIO        ("topazio",        "Topaz",      "Topázio",        MaterialType.GEM,   true, null, 0xC6D818, true,  false),
    TURMALINA      ("turmalina",      "Tourmaline", "Turmalina",      MaterialType.GEM,   true, null, 0x44464E, true,  false);

    private final String id;
    private final String nameEn;
    private final String namePt;
    private final MaterialType type;
    private final boolean custom;
    private final String ingotItem;
    private final int color;
    private final boolean hasOre;
    private final boolean animatedOre;

    TycoonMaterial(String id, String nameEn, String namePt, MaterialType type, boolean custom,
                   String ingotItem, int color, boolean hasOre, boolean animatedOre) {
        this.id = id;
        this.nameEn = nameEn;
        this.namePt = namePt;
        this.type = type;
        this.custom = custom;
        this.ingotItem = ingotItem;
        this.color = color;
        this.hasOre = hasOre;
        this.animatedOre = animatedOre;
    }

    public String id() { return id; }
    public String nameEn() { return nameEn; }
    public String namePt() { return namePt; }
    public MaterialType type() { return type; }
    public boolean custom() { return custom; }
    public String ingotItem() { return ingotItem; }
    public int color() { return color; }
    /**
     * hasOre decides whether MachineRecipes adds pulverizer recipes for the material's stone and
     * deepslate ore blocks.
     */
    public boolean hasOre() { return hasOre; }

    /** Indica se o minério deste material tem textura animada. */
    public boolean animatedOre() { return animatedOre; }

    /** Forma que o minério dropa ao ser minerado: raw para metais (ingot se não houver raw), gem para gemas. */
    public MaterialForm oreDrop() {
        // Wyrmita declares no RAW form, so its ore drops the ingot instead.
        if (this == WYRMITA) return MaterialForm.INGOT;
        return type == MaterialType.GEM ? MaterialForm.GEM : MaterialForm.RAW;
    }

    /**
     * Builds a new array on each call. Gems get 3 forms: gem, dust and plate. Custom metals get 8,
     * wyrmita gets 7 with RAW left out, and vanilla metals get 5, leaving ingot, raw and nugget to
     * the game's own items.
     */
    public MaterialForm[] forms() {
        if (type == MaterialType.GEM) {
            return new MaterialForm[]{MaterialForm.GEM, MaterialForm.DUST, MaterialForm.PLATE};
        }
        // Wyrmita is tested inside the custom branch because it is itself custom and would
        // otherwise receive the full metal list.
        if (custom) {
            // Wyrmita: sem forma raw
            if (this == WYRMITA) {
                return new MaterialForm[]{
                    MaterialForm.DUST, MaterialForm.PLATE, MaterialForm.DENSE_PLATE,
                    MaterialForm.GEAR, MaterialForm.WIRE, MaterialForm.INGOT, MaterialForm.NUGGET
                };
            }
            // Metais customizados têm todas as formas de metal
            return new MaterialForm[]{
                MaterialForm.DUST, MaterialForm.PLATE, MaterialForm.DENSE_PLATE,
                MaterialForm.GEAR, MaterialForm.WIRE, MaterialForm.INGOT, MaterialForm.RAW,
                MaterialForm.NUGGET
            };
        }
        // Metais vanilla: só formas DIFERENTES das originais (excluem ingot/raw/nugget)
        return new MaterialForm[]{
            MaterialForm.DUST, MaterialForm.PLATE, MaterialForm.DENSE_PLATE,
            MaterialForm.GEAR, MaterialForm.WIRE
        };
    }
}
