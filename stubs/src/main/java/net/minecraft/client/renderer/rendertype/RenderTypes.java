// Stand-in for Minecraft's RenderTypes: factories of render types, one per (kind, texture).
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entitySolid(Identifier texture) {
        return new RenderType("entity_solid", texture, false);
    }

    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout", texture, false);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return entityTranslucent(texture, true);
    }

    /**
     * The outline flag is ignored in this stub, unlike Minecraft, where it decides whether the
     * type also draws into the entity outline.
     */
    public static RenderType entityTranslucent(Identifier texture, boolean outline) {
        return new RenderType("entity_translucent", texture, true);
    }

    public static RenderType entityTranslucentEmissive(Identifier texture) {
        return new RenderType("entity_translucent_emissive", texture, true);
    }

    public static RenderType armorCutoutNoCull(Identifier texture) {
        return new RenderType("armor_cutout_no_cull", texture, false);
    }

    public static RenderType eyes(Identifier texture) {
        return new RenderType("eyes", texture, true);
    }

    /**
     * The UV offsets are ignored in this stub; Minecraft uses them to scroll the texture.
     */
    public static RenderType energySwirl(Identifier texture, float uOffset, float vOffset) {
        return new RenderType("energy_swirl", texture, true);
    }

    public static RenderType beaconBeam(Identifier texture, boolean translucent) {
        return new RenderType("beacon_beam", texture, translucent);
    }

    public static RenderType endCrystalBeam(Identifier texture) {
        return new RenderType("end_crystal_beam", texture, false);
    }
}
