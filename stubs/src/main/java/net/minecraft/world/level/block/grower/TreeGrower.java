// Stand-in for Minecraft's TreeGrower: names the configured features a sapling grows into and grows its tree, a plain minecraft:tree read from the data.
package net.minecraft.world.level.block.grower;

import java.util.Optional;

import com.google.gson.JsonObject;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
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

    /**
     * Looks the tree's configured feature up in data/<ns>/worldgen/configured_feature and places it as a plain minecraft:tree:
     * leaves in a blob of the foliage radius around the top, then the sapling replaced by a straight trunk of the feature's
     * height (the logs' shape updates give the leaves their distance). Only air or replaceable blocks are built into.
     * False when there is no feature or no room for the trunk.
     */
    public boolean growTree(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        if (tree.isEmpty()) return false;
        ResourceKey<?> key = tree.get();
        JsonObject[] found = new JsonObject[1];
        RegistryAccess.dataFiles(key.registry().getPath(), (id, json) -> { if (id.equals(key.identifier())) found[0] = json.getAsJsonObject(); });
        if (found[0] == null) return false;
        if (!Identifier.parse(found[0].get("type").getAsString()).equals(Identifier.withDefaultNamespace("tree")))
            throw new IllegalStateException("Only minecraft:tree features grow here: " + key);
        JsonObject config = found[0].getAsJsonObject("config"), trunk = config.getAsJsonObject("trunk_placer"),
                foliage = config.getAsJsonObject("foliage_placer");
        int height = trunk.get("base_height").getAsInt() + random.nextInt(trunk.get("height_rand_a").getAsInt() + 1)
                + random.nextInt(trunk.get("height_rand_b").getAsInt() + 1);
        for (int y = 1; y < height; y++) if (!free(level, pos.above(y))) return false;
        BlockState log = provided(config, "trunk_provider"), leaves = provided(config, "foliage_provider");
        int radius = foliage.get("radius").getAsInt(), layers = foliage.get("height").getAsInt();
        BlockPos top = pos.above(height + foliage.get("offset").getAsInt());
        for (int y = 0; y < layers; y++) {
            int r = y == 0 ? radius - 1 : radius; // the top layer is narrower
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                BlockPos p = top.offset(dx, -y, dz);
                boolean trunkPlace = dx == 0 && dz == 0 && p.getY() < pos.getY() + height;
                if (dx * dx + dz * dz <= r * r + 1 && !trunkPlace && free(level, p)) level.setBlock(p, leaves, Block.UPDATE_ALL);
            }
        }
        for (int y = 0; y < height; y++) level.setBlock(pos.above(y), log, Block.UPDATE_ALL);
        return true;
    }

    private static boolean free(ServerLevel level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        return s.isAir() || s.canBeReplaced();
    }

    /** The state of a simple_state_provider (its block's default state). */
    private static BlockState provided(JsonObject config, String provider) {
        Identifier id = Identifier.parse(config.getAsJsonObject(provider).getAsJsonObject("state").get("Name").getAsString());
        Block block = BuiltInRegistries.BLOCK.getValue(id);
        if (block == null) throw new IllegalStateException("Unknown block in a tree feature: " + id);
        return block.defaultBlockState();
    }
}
