// Stand-in for Minecraft's BlockTintSources: factories of block tint sources.
package net.minecraft.client.color.block;

public final class BlockTintSources {
    private BlockTintSources() {
    }

    public static BlockTintSource constant(int argb) {
        return state -> argb;
    }
}
