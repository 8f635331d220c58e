// Stand-in for Minecraft's Level: a world held in memory: blocks and block entities by position, entities, time, random, with the game's update order.
package net.minecraft.world.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));
    public static final Codec<ResourceKey<Level>> RESOURCE_KEY_CODEC = ResourceKey.codec(Registries.DIMENSION);
    private static final Direction[] NEIGHBOR_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    private static final Direction[] SHAPE_ORDER = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final int minY, height;
    private final boolean fixedTime;
    protected final RandomSource random;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Non-air blocks per 16x16x16 section, keyed by SectionPos-style long; lets chunk sections and random ticks skip empty space. */
    protected final Map<Long, Integer> sectionBlocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final List<BlockEntity> freshBlockEntities = new ArrayList<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final NeighborUpdater neighborUpdater = new NeighborUpdater();
    private DamageSources damageSources;
    private FuelValues fuelValues;
    protected @Nullable BiomeSource biomeSource;
    protected long gameTime, dayTime;
    protected Difficulty difficulty = Difficulty.NORMAL;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed, int minY, int height, boolean fixedTime) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.random = RandomSource.create(seed);
        this.minY = minY;
        this.height = height;
        this.fixedTime = fixedTime;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public boolean isClientSide() { return clientSide; }
    @Override public int getMinY() { return minY; }
    @Override public int getHeight() { return height; }
    @Override public RandomSource getRandom() { return random; }
    @Override public RegistryAccess registryAccess() { return RegistryAccess.GAME; }
    @Override public @Nullable MinecraftServer getServer() { return null; }
    @Override public Difficulty getDifficulty() { return difficulty; }
    @Override public long getGameTime() { return gameTime; }
    @Override public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public void setBiomeSource(@Nullable BiomeSource source) { biomeSource = source; }
    public FuelValues fuelValues() {
        if (fuelValues == null) fuelValues = FuelValues.vanillaBurnTimes();
        return fuelValues;
    }
    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    // ---- blocks ----

    @Override public BlockState getBlockState(BlockPos pos) {
        // Positions above or below the build height read as plain air here, while the game returns
        // void air for them.
        BlockState s = isOutsideBuildHeight(pos) ? null : blocks.get(pos);
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return !isOutsideBuildHeight(pos) && pos.getX() >= -30_000_000 && pos.getZ() >= -30_000_000 && pos.getX() < 30_000_000 && pos.getZ() < 30_000_000;
    }

    /** Every chunk of the stand-in is loaded; positions outside the world's bounds are not. */
    public boolean isLoaded(BlockPos pos) { return isInWorldBounds(pos); }
    /** No spawn protection here: a position may be used when it lies inside the world border. */
    public boolean mayInteract(Entity entity, BlockPos pos) { return worldBorder.isWithinBounds(pos); }
    @Override public boolean hasChunk(int chunkX, int chunkZ) { return true; }
    /**
     * Each call makes a new ChunkAccess, so two calls for one chunk give different objects,
     * whereas the game hands back the one loaded chunk.
     */
    @Override public ChunkAccess getChunk(int chunkX, int chunkZ) { return new ChunkAccess(this, chunkX, chunkZ); }

    static long sectionKey(int x, int y, int z) { return ((long) (x >> 4) & 0x3FFFFFL) << 42 | ((long) (z >> 4) & 0x3FFFFFL) << 20 | ((long) (y >> 4) & 0xFFFFFL); }
    public int countSectionBlocks(int chunkX, int sectionY, int chunkZ) { return sectionBlocks.getOrDefault(sectionKey(chunkX << 4, sectionY << 4, chunkZ << 4), 0); }

    /** Stores the state (air removes the entry) and keeps the per-section counts; no hooks. */
    private void store(BlockPos pos, BlockState state) {
        BlockState old = state.isAir() ? blocks.remove(pos) : blocks.put(pos.immutable(), state);
        int delta = (state.isAir() ? 0 : 1) - (old == null || old.isAir() ? 0 : 1);
        if (delta != 0) sectionBlocks.merge(sectionKey(pos.getX(), pos.getY(), pos.getZ()), delta, (a, b) -> a + b == 0 ? null : a + b);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }

    /**
     * The game's order: the old block entity gets its pre-removal side effects and is removed, the old block its
     * affectNeighborsAfterRemoval, the new block its onPlace, then its block entity is made; then clients, neighbours
     * (neighborChanged) and neighbour shapes (updateShape) are updated as the flags ask.
     */
    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        Block block = state.getBlock();
        boolean blockChanged = !old.is(block), moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        store(pos, state);
        if (blockChanged && old.hasBlockEntity()) {
            BlockEntity be = getBlockEntity(pos);
            if (be != null && !clientSide) be.preRemoveSideEffects(pos, old);
            removeBlockEntity(pos);
        }
        if (blockChanged && this instanceof ServerLevel server && ((flags & Block.UPDATE_NEIGHBORS) != 0 || moved))
            old.affectNeighborsAfterRemoval(server, pos, moved);
        if (!getBlockState(pos).is(block)) return false;
        if (!clientSide) state.onPlace(this, pos, old, moved);
        if (state.hasBlockEntity()) {
            BlockEntity be = blockEntities.get(pos);
            if (be != null && !be.getType().isValid(state)) { removeBlockEntity(pos); be = null; }
            if (be == null) {
                be = ((EntityBlock) block).newBlockEntity(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
                updateTicker(be);
            }
        }
        BlockState now = getBlockState(pos);
        if (now != state) return true;
        if ((flags & Block.UPDATE_CLIENTS) != 0) sendBlockUpdated(pos, old, state, flags);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, old.getBlock());
        // Only the direct shape updates of the six neighbours are sent. The game also runs the old
        // and new states' updateIndirectNeighbourShapes at this point, which this skips.
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            int shapeFlags = flags & ~(Block.UPDATE_NEIGHBORS | Block.UPDATE_SUPPRESS_DROPS);
            for (Direction d : SHAPE_ORDER)
                neighborShapeChanged(d.getOpposite(), pos.relative(d), pos, state, shapeFlags, recursionLeft - 1);
        }
        return true;
    }

    @Override public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) Block.dropResources(state, this, pos, state.hasBlockEntity() ? getBlockEntity(pos) : null);
        // Unlike the game, no BLOCK_DESTROY game event is sent after the block is replaced.
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL, recursionLeft);
    }

    /** Block updates reach clients through this; there are none here. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /**
     * NeoForge's NeighborNotifyEvent, which the game posts first and which can cancel these six
     * updates, is not posted here.
     */
    public void updateNeighborsAt(BlockPos pos, Block from) { neighborUpdater.add(new NeighborUpdate(pos, from)); }

    public void neighborChanged(BlockPos pos, Block from, @Nullable Orientation orientation) {
        neighborUpdater.add(level -> { level.runNeighborChanged(pos, from, orientation); return false; });
    }

    private void runNeighborChanged(BlockPos pos, Block from, @Nullable Orientation orientation) {
        if (!clientSide) getBlockState(pos).handleNeighborChanged(this, pos, from, orientation, false);
    }

    /** Tells the block at pos that its neighbour at neighborPos (in direction) became neighborState; it may change shape or break. */
    public void neighborShapeChanged(Direction direction, BlockPos pos, BlockPos neighborPos, BlockState neighborState, int flags, int recursionLeft) {
        neighborUpdater.add(level -> {
            BlockState old = level.getBlockState(pos);
            BlockState updated = old.updateShape(level, level, pos, direction, neighborPos, neighborState, level.random);
            if (updated != old) {
                if (updated.isAir()) { if (!level.clientSide) level.destroyBlock(pos, (flags & Block.UPDATE_SUPPRESS_DROPS) == 0, null, recursionLeft); }
                else level.setBlock(pos, updated, flags & ~Block.UPDATE_SUPPRESS_DROPS, recursionLeft);
            }
            return false;
        });
    }

    /** Only comparators react to output-signal changes, and the stand-in has none, so there is nothing to notify. */
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) {}

    // ---- block entities ----

    @Override public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        // A block that should carry a block entity but has none gives null here, whereas the game
        // creates and registers one on this lookup.
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.isRemoved() ? null : be;
    }

    /** Puts the block entity into the level at its position, if the block there carries one; a replaced one is removed. */
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        if (isOutsideBuildHeight(pos) || !getBlockState(pos).hasBlockEntity()) return;
        be.setLevel(this);
        be.clearRemoved();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) { old.setRemoved(); tickers.remove(pos); }
        freshBlockEntities.add(be);
        updateTicker(be);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        tickers.remove(pos);
        if (be != null) be.setRemoved();
    }

    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity be) {
        BlockEntityTicker<BlockEntity> t = be.getBlockState().getTicker(this, (BlockEntityType<BlockEntity>) be.getType());
        if (t != null) tickers.put(be.getBlockPos(), t);
        else tickers.remove(be.getBlockPos());
    }

    /** Capabilities are looked up fresh from what RegisterCapabilitiesEvent registered; nothing is cached, so nothing to clear. */
    public void invalidateCapabilities(BlockPos pos) {}

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
        return cap.getCapability(this, pos, null, null, context);
    }

    public <T, C> @Nullable T getCapability(BlockCapability<T, C> cap, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity be, C context) {
        return cap.getCapability(this, pos, state, be, context);
    }

    // ---- entities ----

    /** Adds an entity (its UUID must be new); EntityJoinLevelEvent may refuse it; a plain item entity whose item has a custom entity gives way to that, as NeoForge does. */
    @Override public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getUUID())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        Entity custom = entity.getClass() == ItemEntity.class && entity instanceof ItemEntity item && item.getItem().getItem().hasCustomEntity(item.getItem())
                ? item.getItem().getItem().createEntity(this, item, item.getItem()) : null;
        if (custom != null) { entity.discard(); addFreshEntity(custom); return false; }
        entities.put(entity.getUUID(), entity);
        entitiesById.put(entity.getId(), entity);
        entity.onAddedToLevel();
        return true;
    }

    /** Drops an entity from the level (Entity calls this when it is removed) and posts EntityLeaveLevelEvent. */
    public void onEntityRemoved(Entity entity) {
        if (entities.get(entity.getUUID()) != entity) return;
        entities.remove(entity.getUUID());
        entitiesById.remove(entity.getId());
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        entity.onRemovedFromLevel();
    }

    @Override public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>(entities.size());
        for (Entity e : entities.values()) if (!e.isRemoved()) out.add(e);
        return out;
    }

    @Override public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    public @Nullable Entity getEntity(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public @Nullable Entity getEntity(UUID id) {
        Entity e = entities.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    /** No block collision box and no other collidable entity overlaps the box. */
    public boolean noCollision(@Nullable Entity entity, AABB box) {
        CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
        // Only cells the box itself covers, grown by 1e-7, are read. A collision shape taller than
        // its cell, such as a fence's, reaching up from the cell below is therefore missed. The
        // game also checks the cells around the box for such shapes and checks the world border,
        // which this method does not.
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(box.minX - 1e-7, box.minY - 1e-7, box.minZ - 1e-7),
                BlockPos.containing(box.maxX + 1e-7, box.maxY + 1e-7, box.maxZ + 1e-7))) {
            for (AABB b : getBlockState(p).getCollisionShape(this, p, ctx).toAabbs()) if (b.move(p).intersects(box)) return false;
        }
        for (Entity e : getEntities(entity, box)) if (e.canBeCollidedWith(entity)) return false;
        return true;
    }

    public boolean isUnobstructed(BlockState state, BlockPos pos, CollisionContext ctx) {
        VoxelShape shape = state.getCollisionShape(this, pos, ctx);
        return shape.isEmpty() || isUnobstructed(null, shape.move(pos.getX(), pos.getY(), pos.getZ()));
    }

    // ---- time, weather, difficulty ----

    /** Sky darkening from the time of day (no weather here); below 4 the sky is bright. Fixed-time dimensions are never bright. */
    public boolean isBrightOutside() {
        if (fixedTime) return false;
        double dayFrac = Mth.frac(dayTime / 24000.0 - 0.25);
        double timeOfDay = (dayFrac * 2.0 + (0.5 - Math.cos(dayFrac * Math.PI) / 2.0)) / 3.0;
        double light = 0.5 + 2.0 * Mth.clamp(Math.cos(timeOfDay * Math.PI * 2), -0.25, 0.25);
        return (int) ((1.0 - light) * 11.0) < 4;
    }

    public float getMoonBrightness() { return new float[]{1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F}[(int) Math.floorMod(dayTime / 24000L, 8L)]; }

    /** The chunk's inhabited time is not tracked here (it stays 0). */
    @Override public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(getDifficulty(), getDayTime(), 0L, getMoonBrightness());
    }

    @Override public Holder<Biome> getBiome(BlockPos pos) {
        // Here the 4x4x4 cell holding the position is used directly, and with no biome source
        // every position is plains. The game picks among neighbouring cells with a seeded jitter.
        if (biomeSource != null) return biomeSource.getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2, null);
        return Biome.registry().getOrThrow(Biomes.PLAINS);
    }

    // ---- sounds, particles, explosions: no sound or particles here ----

    @Override public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(@Nullable Entity except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    @Override public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    @Override public void levelEvent(@Nullable Entity except, int type, BlockPos pos, int data) {}
    public void broadcastDamageEvent(Entity entity, DamageSource source) {}

    public void explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, null, null, x, y, z, radius, false, interaction);
    }

    public void explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        explode(source, null, null, x, y, z, radius, fire, interaction);
    }

    /** Explosions happen on the server (ServerLevel); a client level does nothing. */
    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
            double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {}

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    // ---- ticking ----

    @Override public void scheduleTick(BlockPos pos, Block block, int delay) {}

    public void tick() { tick(() -> true); }

    /** One game tick of this level: time, block ticks (server), entities, then block entity tickers; LevelTickEvent around it. */
    public void tick(BooleanSupplier hasTime) {
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(hasTime, this));
        // There is no daylight-cycle game rule check, which the game makes before advancing day
        // time; here only fixed-time dimensions stop it.
        gameTime++;
        if (!fixedTime) dayTime++;
        tickBlocks();
        for (Entity e : getAllEntities()) if (!e.isRemoved() && !e.isPassenger()) tickEntity(e);
        for (Entity e : new ArrayList<>(entities.values())) if (e.isRemoved()) onEntityRemoved(e);
        tickBlockEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(hasTime, this));
    }

    /** Scheduled and random block ticks: the server's part. */
    protected void tickBlocks() {}

    protected void tickEntity(Entity entity) {
        entity.setOldPosAndRot();
        entity.tickCount++;
        if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        }
        // Passengers are ticked through tick() like any entity. The game instead calls rideTick on
        // a passenger, and only while it still rides this vehicle.
        for (Entity passenger : List.copyOf(entity.getPassengers())) if (!passenger.isRemoved()) tickEntity(passenger);
    }

    /** New block entities get onLoad, then each ticking block entity runs its ticker, in the order they were added. */
    protected void tickBlockEntities() {
        List<BlockEntity> fresh = new ArrayList<>(freshBlockEntities);
        freshBlockEntities.clear();
        for (BlockEntity be : fresh) if (!be.isRemoved()) be.onLoad();
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = blockEntities.get(e.getKey());
            if (be == null || be.isRemoved() || tickers.get(e.getKey()) != e.getValue()) continue;
            BlockState state = getBlockState(e.getKey());
            if (be.getType().isValid(state)) e.getValue().tick(this, e.getKey(), state, be);
        }
    }

    // ---- the game's collecting neighbour updater: updates raised while one runs wait until it is done ----

    private interface Update { /** Runs one step; true if there are more steps. */ boolean runNext(Level level); }

    /** Tells the six neighbours of pos (the game's order), one per step. */
    private static final class NeighborUpdate implements Update {
        private final BlockPos pos; private final Block from; private int index;
        NeighborUpdate(BlockPos pos, Block from) { this.pos = pos; this.from = from; }
        @Override public boolean runNext(Level level) {
            level.runNeighborChanged(pos.relative(NEIGHBOR_ORDER[index++]), from, null);
            return index < NEIGHBOR_ORDER.length;
        }
    }

    private final class NeighborUpdater {
        private final ArrayDeque<Update> stack = new ArrayDeque<>();
        private final List<Update> addedThisLayer = new ArrayList<>();
        private int count;

        void add(Update update) {
            boolean running = count > 0;
            // count only marks whether a chain is running. The game also drops updates once a
            // chain passes its limit of chained neighbour updates, so chains here are unbounded.
            count++;
            if (running) { addedThisLayer.add(update); return; }
            stack.push(update);
            try {
                while (!stack.isEmpty() || !addedThisLayer.isEmpty()) {
                    for (int i = addedThisLayer.size() - 1; i >= 0; i--) stack.push(addedThisLayer.get(i));
                    addedThisLayer.clear();
                    Update top = stack.peek();
                    while (addedThisLayer.isEmpty()) {
                        if (!top.runNext(Level.this)) { stack.pop(); break; }
                    }
                }
            } finally {
                stack.clear();
                addedThisLayer.clear();
                count = 0;
            }
        }
    }
}
