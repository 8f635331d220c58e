// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names (and the few they need), registered at bootstrap.
package net.minecraft.world.level.block;

import java.util.function.Function;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Registers each listed block into the built-in block registry as the class loads, in field order,
 * with properties built by the shared helpers below. Several blocks get a plain or simplified
 * class here where the game uses a dedicated one with its own behaviour.
 */
public final class Blocks {
    public static final Block AIR = register("air", Empty::new, Properties.of().replaceable().noCollision().noLootTable().air());
    public static final Block STONE = register("stone", Block::new, stone(1.5F, 6.0F));
    /**
     * A plain block here, so its random ticks do nothing; the game's grass block spreads to dirt
     * and dies under cover.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of().randomTicks().strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Block::new, Properties.of().strength(0.5F).sound(SoundType.GRASS));
    public static final Block PODZOL = register("podzol", Block::new, Properties.of().strength(0.5F).sound(SoundType.GRASS));
    public static final Block COBBLESTONE = register("cobblestone", Block::new, stone(2.0F, 6.0F));
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, wood(2.0F, 3.0F));
    public static final Block BIRCH_PLANKS = register("birch_planks", Block::new, wood(2.0F, 3.0F));
    public static final Block OAK_SAPLING = register("oak_sapling", p -> new SaplingBlock(TreeGrower.OAK, p), plant().randomTicks());
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), liquid().pushReaction(PushReaction.DESTROY));
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), liquid().randomTicks().lightLevel(s -> 15).pushReaction(PushReaction.DESTROY));
    public static final Block OAK_LOG = register("oak_log", RotatedPillarBlock::new, wood(2.0F, 2.0F));
    public static final Block BIRCH_LOG = register("birch_log", RotatedPillarBlock::new, wood(2.0F, 2.0F));
    public static final Block DARK_OAK_LOG = register("dark_oak_log", RotatedPillarBlock::new, wood(2.0F, 2.0F));
    public static final Block OAK_LEAVES = register("oak_leaves", p -> new TintedParticleLeavesBlock(0.01F, p), leaves());
    public static final Block DARK_OAK_LEAVES = register("dark_oak_leaves", p -> new TintedParticleLeavesBlock(0.01F, p), leaves());
    public static final Block SANDSTONE = register("sandstone", Block::new, stone(0.8F, 0.8F));
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", Block::new, stone(2.0F, 6.0F));
    /**
     * A plain block here, so it never slows entities inside it as the game's cobweb does.
     */
    public static final Block COBWEB = register("cobweb", Block::new, Properties.of().sound(SoundType.COBWEB).noCollision().requiresCorrectToolForDrops().strength(4.0F).pushReaction(PushReaction.DESTROY));
    public static final Block TALL_GRASS = register("tall_grass", DoublePlantBlock::new, plant().replaceable());
    public static final Block DEAD_BUSH = register("dead_bush", Plant::new, plant().replaceable());
    /**
     * Flowers, the dead bush and the mushroom share one plain plant class here, so the poppy has
     * no stew effect and the mushroom never spreads, unlike the game.
     */
    public static final Block POPPY = register("poppy", Plant::new, plant());
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", Plant::new, plant().randomTicks().lightLevel(s -> 1));
    public static final Block REDSTONE_BLOCK = register("redstone_block", PoweredBlock::new, Properties.of().requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", Block::new, stone(2.0F, 6.0F));
    public static final Block OBSIDIAN = register("obsidian", Block::new, stone(50.0F, 1200.0F));
    /**
     * Unlike the game's spawner block, this class supplies no ticker for its block entity.
     */
    public static final Block SPAWNER = register("spawner", Spawner::new, Properties.of().requiresCorrectToolForDrops().strength(5.0F).sound(SoundType.METAL).noOcclusion());
    public static final Block CHEST = register("chest", ChestBlock::new, wood(2.5F, 2.5F));
    public static final Block RED_BED = register("red_bed", BedBlock::new, Properties.of().strength(0.2F).sound(SoundType.WOOD).noOcclusion());
    /**
     * Fire is an empty block here: it never spreads, burns out or hurts entities, as the game's
     * fire does.
     */
    public static final Block FIRE = register("fire", Empty::new, Properties.of().replaceable().noCollision().instabreak().lightLevel(s -> 15).sound(SoundType.WOOL).noLootTable().pushReaction(PushReaction.DESTROY));
    public static final Block CHISELED_STONE_BRICKS = register("chiseled_stone_bricks", Block::new, stone(1.5F, 6.0F));
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", Block::new, stone(1.5F, 6.0F));
    public static final Block IRON_BARS = register("iron_bars", Block::new, Properties.of().requiresCorrectToolForDrops().strength(5.0F, 6.0F).sound(SoundType.METAL).noOcclusion());
    public static final Block GLASS = register("glass", Glass::new, Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()
            .isValidSpawn((s, l, p, t) -> false).isRedstoneConductor((s, l, p) -> false).isSuffocating((s, l, p) -> false).isViewBlocking((s, l, p) -> false));
    public static final Block BOOKSHELF = register("bookshelf", Block::new, wood(1.5F, 1.5F));
    public static final Block END_STONE = register("end_stone", Block::new, stone(3.0F, 9.0F));
    /**
     * A plain block here, without the six face properties of the game's mushroom stem.
     */
    public static final Block MUSHROOM_STEM = register("mushroom_stem", Block::new, wood(0.2F, 0.2F));
    public static final Block SUNFLOWER = register("sunflower", DoublePlantBlock::new, plant());
    public static final Block SHROOMLIGHT = register("shroomlight", Block::new, Properties.of().strength(1.0F).sound(SoundType.SHROOMLIGHT).lightLevel(s -> 15));
    public static final Block DEEPSLATE = register("deepslate", RotatedPillarBlock::new, stone(3.0F, 6.0F).sound(SoundType.DEEPSLATE));
    public static final Block DRIPSTONE_BLOCK = register("dripstone_block", Block::new, stone(1.5F, 1.0F).sound(SoundType.DRIPSTONE_BLOCK));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", PointedDripstoneBlock::new,
            Properties.of().noOcclusion().sound(SoundType.POINTED_DRIPSTONE).randomTicks().strength(1.5F, 3.0F).dynamicShape().pushReaction(PushReaction.DESTROY));
    public static final Block MOSS_BLOCK = register("moss_block", Block::new, Properties.of().strength(0.1F).sound(SoundType.MOSS).pushReaction(PushReaction.DESTROY));
    public static final Block PACKED_MUD = register("packed_mud", Block::new, Properties.of().strength(1.0F, 3.0F).sound(SoundType.PACKED_MUD));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", AmethystBlock::new, Properties.of().strength(1.5F).sound(SoundType.AMETHYST).requiresCorrectToolForDrops());
    public static final Block BUDDING_AMETHYST = register("budding_amethyst", BuddingAmethystBlock::new,
            Properties.of().randomTicks().strength(1.5F).sound(SoundType.AMETHYST).requiresCorrectToolForDrops().pushReaction(PushReaction.DESTROY));
    public static final Block AMETHYST_CLUSTER = register("amethyst_cluster", p -> new AmethystClusterBlock(7.0F, 3.0F, p), cluster(5));
    public static final Block LARGE_AMETHYST_BUD = register("large_amethyst_bud", p -> new AmethystClusterBlock(5.0F, 3.0F, p), cluster(4));
    public static final Block MEDIUM_AMETHYST_BUD = register("medium_amethyst_bud", p -> new AmethystClusterBlock(4.0F, 3.0F, p), cluster(2));
    public static final Block SMALL_AMETHYST_BUD = register("small_amethyst_bud", p -> new AmethystClusterBlock(3.0F, 4.0F, p), cluster(1));
    public static final Block OAK_STAIRS = register("oak_stairs", p -> new StairBlock(OAK_PLANKS.defaultBlockState(), p), wood(2.0F, 3.0F));
    public static final Block OAK_SLAB = register("oak_slab", SlabBlock::new, wood(2.0F, 3.0F));
    public static final Block OAK_FENCE = register("oak_fence", FenceBlock::new, wood(2.0F, 3.0F));
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", p -> new FenceGateBlock(WoodType.OAK, p), wood(2.0F, 3.0F));
    public static final Block OAK_DOOR = register("oak_door", p -> new DoorBlock(BlockSetType.OAK, p), wood(3.0F, 3.0F).noOcclusion().pushReaction(PushReaction.DESTROY));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", p -> new TrapDoorBlock(BlockSetType.OAK, p), wood(3.0F, 3.0F).noOcclusion());
    public static final Block OAK_BUTTON = register("oak_button", p -> new ButtonBlock(BlockSetType.OAK, 30, p), Properties.of().noCollision().strength(0.5F).pushReaction(PushReaction.DESTROY));
    public static final Block OAK_PRESSURE_PLATE = register("oak_pressure_plate", p -> new PressurePlateBlock(BlockSetType.OAK, p),
            Properties.of().noCollision().strength(0.5F).sound(SoundType.WOOD).pushReaction(PushReaction.DESTROY));

    private Blocks() {}

    private static Block register(String name, Function<Properties, Block> factory, Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(props.setId(key)));
    }

    private static Properties stone(float hardness, float resistance) { return Properties.of().requiresCorrectToolForDrops().strength(hardness, resistance); }
    private static Properties wood(float hardness, float resistance) { return Properties.of().strength(hardness, resistance).sound(SoundType.WOOD).ignitedByLava(); }
    private static Properties plant() { return Properties.of().noCollision().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY); }
    private static Properties leaves() {
        return Properties.of().strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion().ignitedByLava().pushReaction(PushReaction.DESTROY)
                .isValidSpawn((s, l, p, t) -> false).isSuffocating((s, l, p) -> false).isViewBlocking((s, l, p) -> false).isRedstoneConductor((s, l, p) -> false);
    }
    private static Properties liquid() { return Properties.of().replaceable().noCollision().strength(100.0F).noLootTable().liquid().sound(SoundType.EMPTY); }
    private static Properties cluster(int light) {
        return Properties.of().noOcclusion().sound(SoundType.AMETHYST_CLUSTER).strength(1.5F).lightLevel(s -> light).pushReaction(PushReaction.DESTROY);
    }

    /** Air and fire: nothing to collide with or draw as a model. */
    private static final class Empty extends Block {
        Empty(Properties p) { super(p); }
        @Override protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.empty(); }
        @Override protected RenderShape getRenderShape(BlockState state) { return RenderShape.INVISIBLE; }
    }

    /** Flowers, mushrooms and bushes. */
    private static final class Plant extends VegetationBlock {
        Plant(Properties p) { super(p); }
        @Override protected MapCodec<Plant> codec() { return simpleCodec(Plant::new); }
    }

    /** Glass hides the faces it shares with glass. */
    private static final class Glass extends Block {
        Glass(Properties p) { super(p); }
        @Override protected boolean skipRendering(BlockState state, BlockState adjacent, Direction direction) { return adjacent.is(this); }
    }

    /** The monster spawner, holding its spawner block entity. */
    private static final class Spawner extends BaseEntityBlock {
        Spawner(Properties p) { super(p); }
        @Override protected MapCodec<Spawner> codec() { return simpleCodec(Spawner::new); }
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SpawnerBlockEntity(pos, state); }
    }
}
