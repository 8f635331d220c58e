// Stand-in for Minecraft's Sheets: the render types of the block atlas sheet.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlas;

public final class Sheets {
    private static final RenderType CUTOUT = new RenderType("cutout_block_sheet", TextureAtlas.LOCATION_BLOCKS, false);
    private static final RenderType TRANSLUCENT = new RenderType("translucent_block_sheet", TextureAtlas.LOCATION_BLOCKS, true);

    private Sheets() {
    }

    public static RenderType cutoutBlockSheet() {
        return CUTOUT;
    }

    public static RenderType translucentBlockSheet() {
        return TRANSLUCENT;
    }
}
