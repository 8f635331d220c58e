// Stand-in for Minecraft's Block: a block type with its state definition, default state, item form and the public block hooks.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.function.Function;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Builds each block's state definition and default state, and serves the hooks the level calls,
 * with drops read straight from loot table JSON rather than the game's loot system.
 */
public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_INVISIBLE = 4, UPDATE_IMMEDIATE = 8,
            UPDATE_KNOWN_SHAPE = 16, UPDATE_SUPPRESS_DROPS = 32, UPDATE_MOVE_BY_PISTON = 64, UPDATE_SKIP_SHAPE_UPDATE_ON_WIRE = 128,
            UPDATE_NONE = UPDATE_INVISIBLE, UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS, UPDATE_ALL_IMMEDIATE = UPDATE_ALL | UPDATE_IMMEDIATE;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<BlockBehaviour.Properties, B> factory) {
        return RecordCodecBuilder.mapCodec(i -> i.group(propertiesCodec()).apply(i, factory));
    }

    /** Block properties are not written; decoding gives fresh default properties, as in the game. */
    public static <B extends Block> RecordCodecBuilder<B, BlockBehaviour.Properties> propertiesCodec() {
        return MapCodec.unit((java.util.function.Supplier<BlockBehaviour.Properties>) BlockBehaviour.Properties::of).forGetter(BlockBehaviour::properties);
    }

    @Override protected MapCodec<? extends Block> codec() { return CODEC; }
    @Override protected Block asBlock() { return this; }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    /** A shape from pixel coordinates (0..16). */
    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return Shapes.box(x0 / 16.0, y0 / 16.0, z0 / 16.0, x1 / 16.0, y1 / 16.0, z1 / 16.0);
    }

    public static boolean shouldRenderFace(BlockState state, BlockState neighbor, Direction face) {
        if (state.skipRendering(neighbor, face)) return false;
        return !(neighbor.canOcclude() && neighbor.getShape(null, BlockPos.ZERO).coversFace(face.getOpposite()));
    }

    // Public hooks (the level calls them directly).
    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) { return state; }
    /**
     * Unlike the game, breaking here awards no mined-block stat and costs no food exhaustion; it
     * only hands the drops to BlockDropsEvent.
     */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity, ItemStack tool) {
        if (!(level instanceof net.minecraft.server.level.ServerLevel server)) return;
        // As NeoForge does: the drops go out as item entities through BlockDropsEvent, which may change or cancel them.
        java.util.List<net.minecraft.world.entity.item.ItemEntity> drops = new java.util.ArrayList<>();
        for (ItemStack s : getDrops(state, server, pos, blockEntity))
            drops.add(new net.minecraft.world.entity.item.ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, s));
        var ev = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.BlockDropsEvent(server, pos, state, blockEntity, drops, player, tool));
        if (!ev.isCanceled()) for (var e : ev.getDrops()) popResource(level, pos, e.getItem());
    }
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {}
    public float getExplosionResistance() { return explosionResistance; }
    public float getExplosionResistance(BlockState state, BlockGetter level, BlockPos pos, Explosion explosion) { return getExplosionResistance(); }
    public boolean canEntityDestroy(BlockState state, BlockGetter level, BlockPos pos, Entity entity) { return true; }
    public float getEnchantPowerBonus(BlockState state, LevelReader level, BlockPos pos) { return this == Blocks.BOOKSHELF ? 1.0F : 0.0F; }
    public SoundType getSoundType(BlockState state) { return soundType; }
    public float getFriction() { return properties.friction(); }
    public float getSpeedFactor() { return properties.speedFactor(); }
    public float getJumpFactor() { return properties.jumpFactor(); }

    private static java.util.Map<Identifier, com.google.gson.JsonElement> lootTables;

    /** What the block leaves when broken, from its loot table data/<ns>/loot_table/blocks/<path>.json: no table, no drop. */
    public static List<ItemStack> getDrops(BlockState state, net.minecraft.server.level.ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        synchronized (Block.class) {
            if (lootTables == null) {
                lootTables = new java.util.HashMap<>();
                net.minecraft.core.RegistryAccess.dataFiles("loot_table/blocks", lootTables::put);
            }
        }
        Block b = state.getBlock();
        var table = b.properties.hasNoLootTable() ? null : lootTables.get(BuiltInRegistries.BLOCK.getKey(b));
        if (table == null) return List.of();
        List<ItemStack> drops = new java.util.ArrayList<>();
        // Only what the tables here use: pools of item entries (one drawn per roll, if its block state conditions hold),
        // copying the block entity's components.
        for (var pool : table.getAsJsonObject().getAsJsonArray("pools")) {
            var entries = pool.getAsJsonObject().getAsJsonArray("entries");
            for (int roll = pool.getAsJsonObject().get("rolls").getAsInt(); roll > 0; roll--) {
                // Entries are drawn with equal chance, ignoring any weights, and pool-level
                // conditions are not read, unlike the game's loot tables.
                var entry = entries.get(level.getRandom().nextInt(entries.size())).getAsJsonObject();
                if (entry.has("conditions") && !stateMatches(entry.getAsJsonArray("conditions"), state)) continue;
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()));
                if (item == null) throw new IllegalStateException("Loot table of " + b + " names an unknown item: " + entry.get("name"));
                ItemStack stack = new ItemStack(item);
                if (entry.has("functions")) for (var f : entry.getAsJsonArray("functions")) {
                    if (!"minecraft:copy_components".equals(f.getAsJsonObject().get("function").getAsString()))
                        throw new IllegalStateException("Unsupported loot function in " + b + ": " + f);
                    if (blockEntity == null) continue;
                    DataComponentMap components = blockEntity.collectComponents();
                    // Copies every component the block entity has, whereas the game's
                    // copy_components copies only those its include list names.
                    for (DataComponentType<?> type : components.keySet()) copyComponent(components, type, stack);
                }
                drops.add(stack);
            }
        }
        return drops;
    }

    /** minecraft:block_state_property conditions: each named property of the broken state has the value given. */
    private static boolean stateMatches(com.google.gson.JsonArray conditions, BlockState state) {
        for (var c : conditions) {
            if (!"minecraft:block_state_property".equals(c.getAsJsonObject().get("condition").getAsString()))
                throw new IllegalStateException("Unsupported loot condition for " + state.getBlock() + ": " + c);
            for (var p : c.getAsJsonObject().getAsJsonObject("properties").entrySet()) {
                var property = state.getBlock().getStateDefinition().getProperty(p.getKey());
                if (property == null || !valueName(state, property).equals(p.getValue().getAsString())) return false;
            }
        }
        return true;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, net.minecraft.world.level.block.state.properties.Property<T> p) {
        return p.getName(state.getValue(p));
    }

    private static <T> void copyComponent(DataComponentMap from, DataComponentType<T> type, ItemStack to) { to.set(type, from.get(type)); }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity) {
        if (level instanceof net.minecraft.server.level.ServerLevel server)
            for (ItemStack s : getDrops(state, server, pos, blockEntity)) popResource(level, pos, s);
    }

    /** Drops a stack as an item entity near the centre of the block (server side only). */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Unlike the game, this skips the doTileDrops game rule check, so drops appear even when
        // that rule is off.
        if (level.isClientSide() || stack.isEmpty()) return;
        RandomSource r = level.getRandom();
        double x = pos.getX() + 0.5 + (r.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (r.nextDouble() - 0.5) * 0.5 - 0.125;
        double z = pos.getZ() + 0.5 + (r.nextDouble() - 0.5) * 0.5;
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        entity.setPickUpDelay(10);
        level.addFreshEntity(entity);
    }

    /**
     * Finds the item by the block's own id, while the game uses the item mapped to the block when
     * its block item registers, so a block whose item has another id gives air here.
     */
    @Override public Item asItem() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        return item == null ? Items.AIR : item;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        if (id == null && properties.id() != null) id = properties.id().identifier();
        return id == null ? "block.unregistered" : id.toLanguageKey("block");
    }

    public Component getName() { return Component.translatable(getDescriptionId()); }
    public net.minecraft.core.Holder<Block> builtInRegistryHolder() { return BuiltInRegistries.BLOCK.wrapAsHolder(this); }

    @Override public String toString() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
