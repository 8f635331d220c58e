// Stand-in for Minecraft's BlockModelRenderState: a block model ready to draw; only the no-tint constant is used.
package net.minecraft.client.renderer.block;

public class BlockModelRenderState {
    public static final int[] EMPTY_TINTS = new int[0];
}
