// Stand-in for Minecraft's ServerLevel: the server's level of a dimension: scheduled and random block ticks, explosions, players, seed.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.FuelValues;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Random ticks per 16x16x16 section per game tick (the randomTickSpeed game rule's default). */
    public static final int RANDOM_TICK_SPEED = 3;

    private final MinecraftServer server;
    private final long seed;
    private final PriorityQueue<ScheduledTick> blockTicks = new PriorityQueue<>();
    private final Set<ScheduledTick> scheduled = new HashSet<>();
    private long tickOrder;

    /** A level of the given height; in a fixed-time one (the nether, the end) the day does not advance. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, long seed, int minY, int height, boolean fixedTime) {
        super(dimension, false, seed, minY, height, fixedTime);
        this.server = server;
        this.seed = seed;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    @Override public long getSeed() { return seed; }
    @Override public Difficulty getDifficulty() { return server.getWorldData().getDifficulty(); }
    public RecipeManager recipeAccess() { return server.getRecipeManager(); }
    @Override public FuelValues fuelValues() { return server.fuelValues(); }

    @SuppressWarnings("unchecked")
    @Override public List<ServerPlayer> players() { return (List<ServerPlayer>) (List<?>) getAllEntities().stream().filter(e -> e instanceof ServerPlayer).toList(); }

    /** No structures are generated in the stand-in, so none is ever found. */
    public @Nullable BlockPos findNearestMapStructure(TagKey<Structure> tag, BlockPos origin, int searchRadius, boolean skipKnown) { return null; }

    // Particles go to clients; there are none, so no player receives any.
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }
    public <T extends ParticleOptions> int sendParticles(T particle, boolean force, boolean important, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) { return 0; }
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean force, boolean important, double x, double y,
            double z, int count, double dx, double dy, double dz, double speed) { return false; }

    /** NONE keeps blocks, TNT destroys them, BLOCK and MOB destroy with drop decay (game rule defaults), TRIGGER only triggers. */
    @Override public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, @Nullable ExplosionDamageCalculator calculator,
            double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            case TNT -> Explosion.BlockInteraction.DESTROY;
            case BLOCK, MOB -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
        };
        ServerExplosion explosion = new ServerExplosion(this, source, damageSource, calculator, new Vec3(x, y, z), radius, fire, blocks);
        if (NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion)).isCanceled()) return;
        explosion.explode();
    }

    // ---- block ticks ----

    /** Schedules a tick of the block at pos after delay game ticks, unless one is already waiting. */
    @Override public void scheduleTick(BlockPos pos, Block block, int delay) {
        ScheduledTick tick = new ScheduledTick(pos.immutable(), block, gameTime + delay, tickOrder++);
        if (scheduled.add(tick)) blockTicks.add(tick);
    }

    /** Due scheduled ticks run (if the block is still there), then each section with blocks gets its random ticks. */
    @Override protected void tickBlocks() {
        List<ScheduledTick> due = new ArrayList<>();
        while (!blockTicks.isEmpty() && blockTicks.peek().time <= gameTime && due.size() < 65536) {
            ScheduledTick t = blockTicks.poll();
            scheduled.remove(t);
            due.add(t);
        }
        for (ScheduledTick t : due) {
            BlockState state = getBlockState(t.pos);
            if (state.is(t.block)) state.tick(this, t.pos, random);
        }
        for (long key : new ArrayList<>(sectionBlocks.keySet())) {
            int sx = (int) (key >> 42), sz = (int) (key << 22 >> 42), sy = (int) (key << 44 >> 44);
            for (int i = 0; i < RANDOM_TICK_SPEED; i++) {
                BlockPos pos = new BlockPos((sx << 4) + random.nextInt(16), (sy << 4) + random.nextInt(16), (sz << 4) + random.nextInt(16));
                BlockState state = getBlockState(pos);
                if (state.isRandomlyTicking()) state.randomTick(this, pos, random);
            }
        }
    }

    /** A block tick due at a game time; equal when position and block match (one waiting tick per block). */
    private record ScheduledTick(BlockPos pos, Block block, long time, long order) implements Comparable<ScheduledTick> {
        @Override public int compareTo(ScheduledTick o) { return time != o.time ? Long.compare(time, o.time) : Long.compare(order, o.order); }
        @Override public boolean equals(Object o) { return o instanceof ScheduledTick t && t.pos.equals(pos) && t.block == block; }
        @Override public int hashCode() { return pos.hashCode() * 31 + System.identityHashCode(block); }
    }
}
