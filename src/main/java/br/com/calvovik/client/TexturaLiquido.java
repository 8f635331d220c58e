/*
 * Decides which block-atlas sprites and which RGB tint draw a given fluid. de checks in a fixed
 * order: lava, the mod's xp liquid, any liquid the mod registers, and last everything else, drawn
 * as water tinted with the registry colour. The helpers below build every SpriteId on the block
 * atlas, and the constants name the mod's own texture paths.
 */
package br.com.calvovik.client;

import br.com.calvovik.industry.IndustryRegistry;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

/**
 * De que textura um líquido é feito, e de que cor.
 */
public final class TexturaLiquido {

    /* Textura base dos líquidos do mod, tingida pela cor de cada um. */
    public static final Identifier BASE_PARADA = mod("block/fluido/liquido_still");
    public static final Identifier BASE_CORRENTE = mod("block/fluido/liquido_flow");

    /* Textura própria do xp, usada sem tinta. */
    public static final Identifier XP_PARADA = mod("block/fluido/xp_still");
    public static final Identifier XP_CORRENTE = mod("block/fluido/xp_flow");

    private TexturaLiquido() {}

    /**
     * A textura e a tinta de um líquido: lava usa a do vanilla e o xp a própria,
     * ambos sem tinta; os líquidos do mod usam a base tingida, e o resto a água
     * tingida.
     */
    public static Pele de(FluidResource liquido) {
        Fluid fluido = liquido.getFluid();
        // Both the lava source and flowing lava use lava's textures; a tint of 0xFFFFFF means the
        // sprite is left uncoloured.
        if (fluido == Fluids.LAVA || fluido == Fluids.FLOWING_LAVA) {
            return new Pele(vanilla("block/lava_still"), vanilla("block/lava_flow"), 0xFFFFFF);
        }
        // The xp check comes before the colour lookup, so the xp registry colour is never read.
        if (ehXp(fluido)) {
            return new Pele(atlas(XP_PARADA), atlas(XP_CORRENTE), 0xFFFFFF);
        }
        // The mask drops the alpha byte, so 0x80FF8800 becomes 0xFF8800.
        int tinta = IndustryRegistry.colorOf(liquido) & 0xFFFFFF;
        if (doMod(fluido)) {
            return new Pele(atlas(BASE_PARADA), atlas(BASE_CORRENTE), tinta);
        }
        // Vanilla water and fluids that are neither lava nor the mod's own land here, drawn with
        // water's sprites and tinted.
        return new Pele(vanilla("block/water_still"), vanilla("block/water_flow"), tinta);
    }

    /** Se o fluido é a fonte ou a corrente de algum líquido registrado pelo mod. */
    private static boolean doMod(Fluid fluido) {
        // Each call scans every registered liquid and matches either its source fluid or its
        // flowing fluid.
        for (IndustryRegistry.Liquid liquido : IndustryRegistry.LIQUIDS.values()) {
            if (fluido == liquido.source.get() || fluido == liquido.flowing.get()) {
                return true;
            }
        }
        return false;
    }

    public static boolean ehXp(Fluid fluido) {
        // When no liquid is registered under this key, xp is null and no fluid counts as xp.
        IndustryRegistry.Liquid xp = IndustryRegistry.LIQUIDS.get("liquid_xp");
        return xp != null && (fluido == xp.source.get() || fluido == xp.flowing.get());
    }

    private static SpriteId atlas(Identifier textura) {
        return new SpriteId(TextureAtlas.LOCATION_BLOCKS, textura);
    }

    private static SpriteId vanilla(String caminho) {
        // withDefaultNamespace puts the path in the minecraft namespace, which is where the
        // vanilla lava and water textures come from.
        return atlas(Identifier.withDefaultNamespace(caminho));
    }

    private static Identifier mod(String caminho) {
        return Identifier.fromNamespaceAndPath("calvovik", caminho);
    }

    /** Sprites parado e corrente de um líquido, e a tinta RGB aplicada a eles. */
    public record Pele(SpriteId parada, SpriteId corrente, int tinta) {}
}
