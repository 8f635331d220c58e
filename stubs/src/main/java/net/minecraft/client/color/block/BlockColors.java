// Stand-in for Minecraft's BlockColors: the tint sources registered per block.
package net.minecraft.client.color.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockColors {
    private final Map<Block, List<BlockTintSource>> tints = new HashMap<>();

    public void register(List<BlockTintSource> layers, Block... blocks) {
        for (Block b : blocks) tints.put(b, List.copyOf(layers));
    }

    public List<BlockTintSource> getTintSources(BlockState state) {
        return tints.getOrDefault(state.getBlock(), List.of());
    }

    /** The colour of tint layer {@code index}, or -1 (white) when the block has none there. */
    public int getColor(BlockState state, int index) {
        List<BlockTintSource> l = getTintSources(state);
        return index >= 0 && index < l.size() ? l.get(index).color(state) : -1;
    }
}
