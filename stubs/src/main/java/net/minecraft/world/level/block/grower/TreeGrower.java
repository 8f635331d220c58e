// Stand-in for Minecraft's TreeGrower: names the configured features a sapling grows into; placing features is world generation, a no-op here.
package net.minecraft.world.level.block.grower;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public final class TreeGrower {
    public static final TreeGrower OAK = new TreeGrower("oak", Optional.empty(), Optional.empty(), Optional.empty());

    private final String name;
    private final Optional<? extends ResourceKey<?>> megaTree, tree, flowers;

    public TreeGrower(String name, Optional<? extends ResourceKey<?>> megaTree, Optional<? extends ResourceKey<?>> tree,
            Optional<? extends ResourceKey<?>> flowers) {
        this.name = name;
        this.megaTree = megaTree;
        this.tree = tree;
        this.flowers = flowers;
    }

    public String name() { return name; }
    public Optional<? extends ResourceKey<?>> tree() { return tree; }

    /** Growing would place the tree feature; features are not placed in this stand-in, so nothing grows. */
    public boolean growTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) { return false; }
}
