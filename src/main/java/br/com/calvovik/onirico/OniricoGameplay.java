/*
 * Adds GM commands, altar-summoned bosses and boss abilities to the OniricoRegistry.LEVEL
 * dimension. The commands teleport players in and out, saving the return point in the player's
 * persistent data. Right-clicking an altar there spawns the matching boss, tagged with MARKER plus
 * its index. The tick handler then drives that boss's bar, targeting and timed ability. Its death
 * grants the advancement that unlocks the next altar, plus a seal item. The NAMES index is the
 * shared key across structure tags, altars, tags, advancements, items and every per-kind array.
 */
package br.com.calvovik.onirico;

import br.com.calvovik.entity.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "calvovik")
public final class OniricoGameplay {
    /**
     * Order is significant: index i is the boss kind used by altar(i), the marker tag,
     * VidaDosChefes.POR_CHEFE and the literal four-entry arrays below, so adding a name needs all
     * of them extended.
     */
    public static final String[] NAMES = {"duende", "gloin", "bruxa", "gnomo"};
    /**
     * Boss bars keyed by boss UUID, created lazily in tick and dropped on death, leaving the
     * level, or server stop.
     */
    private static final Map<UUID, ServerBossEvent> BARS = new HashMap<>();
    private static final String MARKER = "magnatas_onirico_boss_";

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        var root = Commands.literal("onirico").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
        root.then(Commands.literal("entrar").executes(c -> enter(c.getSource().getPlayerOrException(), -1)));
        root.then(Commands.literal("sair").executes(c -> leave(c.getSource().getPlayerOrException())));
        var travel = Commands.literal("ir");
        for (int i = 0; i < NAMES.length; i++) {
            // Copy of the loop index so each lambda captures its own arena number; i itself is not
            // effectively final.
            int kind = i;
            travel.then(Commands.literal(NAMES[i]).executes(c -> enter(c.getSource().getPlayerOrException(), kind)));
        }
        root.then(travel);
        event.getDispatcher().register(root);
    }

    /**
     * Arena -1 means the default spot (40, -40); 0..3 means the nearest structure tagged
     * onirico/NAMES[arena]. Returns 1 on a successful teleport, else 0.
     */
    static int enter(ServerPlayer player, int arena) {
        ServerLevel target = player.level().getServer().getLevel(OniricoRegistry.LEVEL);
        if (target == null) return 0;
        // The return point is saved only when coming from outside, so using ir while already
        // inside keeps the original way home.
        if (!player.level().dimension().equals(OniricoRegistry.LEVEL)) {
            CompoundTag data = player.getPersistentData();
            data.putString("OniricoReturnDimension", player.level().dimension().identifier().toString());
            data.putDouble("OniricoReturnX", player.getX());
            data.putDouble("OniricoReturnY", player.getY());
            data.putDouble("OniricoReturnZ", player.getZ());
        }
        int x = 40;
        int z = -40;
        if (arena >= 0) {
            var tag = TagKey.create(Registries.STRUCTURE, OniricoRegistry.id("onirico/" + NAMES[arena]));
            // Searches outward from the world origin, radius 100, for an existing structure, not
            // only generated chunks.
            BlockPos achada = target.findNearestMapStructure(tag, BlockPos.ZERO, 100, false);
            if (achada == null) {
                player.sendOverlayMessage(Component.translatable("onirico.sem_estrutura"));
                return 0;
            }
            x = achada.getX();
            z = achada.getZ();
        }
        // Loads the chunk first so the heightmap read is real; >> 4 floors to chunk coordinates,
        // e.g. x=40 gives 2 and z=-40 gives -3.
        target.getChunk(x >> 4, z >> 4);
        int y = target.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        boolean ok = player.teleportTo(target, x + .5, y + 1, z + .5, java.util.Set.of(), 0, 0, true);
        if (ok) award(player, "entrada");
        return ok ? 1 : 0;
    }

    private static int leave(ServerPlayer player) {
        // Only works from inside the dimension. With no saved data it falls back to the overworld
        // at x=z=8 and surface height.
        if (!player.level().dimension().equals(OniricoRegistry.LEVEL)) return 0;
        CompoundTag data = player.getPersistentData();
        String saved = data.getStringOr("OniricoReturnDimension", "minecraft:overworld");
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, Identifier.parse(saved));
        ServerLevel level = player.level().getServer().getLevel(key);
        // A saved target that no longer exists, or that is the dream dimension itself, would leave
        // the player stuck, so the overworld is used.
        if (level == null || level.dimension().equals(OniricoRegistry.LEVEL)) {
            level = player.level().getServer().overworld();
        }
        double x = data.getDoubleOr("OniricoReturnX", 8.0);
        double z = data.getDoubleOr("OniricoReturnZ", 8.0);
        // The heightmap fallback is evaluated eagerly, before the lookup, even when a saved Y is
        // present.
        double y = data.getDoubleOr("OniricoReturnY",
                level.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        (int) x, (int) z) + 1);
        return player.teleportTo(level, x, y, z, java.util.Set.of(), player.getYRot(), player.getXRot(), true) ? 1 : 0;
    }

    @SubscribeEvent
    public static void altar(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof ServerPlayer player)
                || !level.dimension().equals(OniricoRegistry.LEVEL)) return;
        int kind = -1;
        var block = level.getBlockState(event.getPos()).getBlock();
        // Maps the clicked block to a boss kind; any other block leaves kind at -1 and the event
        // untouched.
        for (int i = 0; i < NAMES.length; i++) {
            if (block == OniricoRegistry.altar(i)) kind = i;
        }
        if (kind < 0) return;
        // Cancelling with SUCCESS stops the normal block and item use while still counting as a
        // handled click.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);

        // Checked before spawning because hostile mobs are removed on Peaceful.
        if (level.getDifficulty() == Difficulty.PEACEFUL) {
            player.sendOverlayMessage(Component.translatable("onirico.peaceful"));
            return;
        }
        // Each boss after the first requires the previous one to be defeated
        if (kind > 0 && !player.isCreative() && !completed(player, NAMES[kind - 1])) {
            player.sendOverlayMessage(Component.translatable("onirico.locked",
                    Component.translatable("entity.calvovik." + NAMES[kind - 1])));
            return;
        }
        // Any tagged boss of any kind within 48 blocks of the altar on each axis blocks a new
        // summon, so only one fight runs per area.
        if (!level.getEntitiesOfClass(Mob.class, new AABB(event.getPos()).inflate(48),
                m -> bossKind(m) >= 0).isEmpty()) {
            player.sendOverlayMessage(Component.translatable("onirico.active"));
            return;
        }
        var spawnType = switch (kind) {
            case 0 -> (EntityType<? extends net.minecraft.world.entity.monster.Monster>) ModEntities.DUENDE.get();
            case 1 -> (EntityType<? extends net.minecraft.world.entity.monster.Monster>) ModEntities.GLOIN.get();
            case 2 -> (EntityType<? extends net.minecraft.world.entity.monster.Monster>) ModEntities.BRUXA.get();
            default -> (EntityType<? extends net.minecraft.world.entity.monster.Monster>) ModEntities.GNOMO.get();
        };
        // create can yield null; the instanceof test skips the spawn in that case.
        Entity entity = spawnType.create(level, EntitySpawnReason.TRIGGERED);
        if (entity instanceof Mob mob) {
            // Places the boss centred on the altar's X and 2.5 blocks toward negative Z.
            mob.setPos(event.getPos().getX() + .5, event.getPos().getY(), event.getPos().getZ() - 2.5);
            mob.addTag(MARKER + kind);
            mob.getAttribute(Attributes.MAX_HEALTH).setBaseValue(VidaDosChefes.POR_CHEFE[kind]);
            mob.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue((new double[]{5, 9, 7, 11})[kind]);
            mob.getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(40);
            mob.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(.7);
            // Required after raising the base max health, since current health keeps the type's
            // default otherwise.
            mob.setHealth(mob.getMaxHealth());
            // Keeps the boss from despawning when players move away.
            mob.setPersistenceRequired();
            mob.setTarget(player);
            mob.setCustomName(Component.translatable("onirico.boss." + NAMES[kind]));
            mob.setCustomNameVisible(true);
            level.addFreshEntity(mob);
        }
    }

    /**
     * Returns the kind from the marker tag, or -1 for every other entity.
     */
    private static int bossKind(Entity mob) {
        for (int i = 0; i < NAMES.length; i++) {
            if (mob.entityTags().contains(MARKER + i)) return i;
        }
        return -1;
    }

    @SubscribeEvent
    public static void tick(EntityTickEvent.Post event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof Mob mob) || !(mob.level() instanceof ServerLevel level)) return;
        int kind = bossKind(mob);
        if (kind < 0 || !level.dimension().equals(OniricoRegistry.LEVEL) || mob.tickCount % 10 != 0) return;

        // The display name is captured once when the bar is created. The colour is chosen by
        // indexing BossBarColor.values() with the per-kind table.
        ServerBossEvent bar = BARS.computeIfAbsent(mob.getUUID(), id -> new ServerBossEvent(
                id, mob.getDisplayName(),
                BossEvent.BossBarColor.values()[(new int[]{2, 4, 0, 1})[kind]],
                BossEvent.BossBarOverlay.PROGRESS));
        bar.setProgress(Math.max(0.0F, mob.getHealth() / mob.getMaxHealth()));
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            // Loops over all server players so those who left the level or went beyond 64 blocks
            // are also removed from the bar.
            if (player.level() == level && player.distanceToSqr(mob) < 64 * 64) {
                bar.addPlayer(player);
            } else {
                bar.removePlayer(player);
            }
        }

        Player target = level.getNearestPlayer(mob, 32);
        // A nearest player in creative or spectator ends the whole tick here, so no ability fires
        // even if others stand nearby.
        if (target == null || target.isCreative() || target.isSpectator()) return;
        mob.setTarget(target);

        // Periods 100, 120, 80 and 100 ticks by kind. They and period - 20 must stay multiples of
        // 10, or the checks below never align with the 10-tick gate. For kind 1 the warning falls
        // at ticks 100, 220… and the ability at 120, 240….
        int period = kind == 0 ? 100 : kind == 1 ? 120 : kind == 2 ? 80 : 100;
        // Warning cue one second before the special ability fires
        if (mob.tickCount % period == period - 20) {
            level.sendParticles(ParticleTypes.ENCHANT, mob.getX(), mob.getY() + 1, mob.getZ(),
                    30, 1, .5, 1, .1);
            level.playSound(null, mob.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.HOSTILE, 1.0F, 0.7F);
        }
        if (mob.tickCount % period != 0) return;

        if (kind == 0) {
            // Kind 0 only buffs itself: Speed amplifier 1 for 60 ticks.
            mob.addEffect(new MobEffectInstance(MobEffects.SPEED, 60, 1));
            return;
        }
        for (ServerPlayer p : level.players()) {
            // Squared distances: 6 blocks for kind 1, 10 blocks for kinds 2 and 3.
            if (p.isCreative() || p.isSpectator() || p.distanceToSqr(mob) > (kind == 1 ? 36 : 100)) continue;
            if (kind == 1) {
                p.hurtServer(level, mob.damageSources().mobAttack(mob), 7);
                // The vector from player to boss makes knockback push the player away from the
                // boss.
                p.knockback(1.0, mob.getX() - p.getX(), mob.getZ() - p.getZ());
            } else {
                // Kind 2 applies Poison and kind 3 Slowness, both level 0 for 60 ticks.
                p.addEffect(new MobEffectInstance(kind == 2 ? MobEffects.POISON : MobEffects.SLOWNESS, 60, 0));
            }
        }
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        int kind = bossKind(event.getEntity());
        if (kind < 0 || !(event.getEntity().level() instanceof ServerLevel level)
                || !level.dimension().equals(OniricoRegistry.LEVEL)) return;
        // getEntity is the responsible entity, so projectile kills by a player also count. Other
        // kills still remove the bar but grant nothing.
        if (event.getSource().getEntity() instanceof ServerPlayer player) {
            award(player, NAMES[kind]);
            // Gives the seal item, dropping it at the player's feet when the inventory is full.
            if (!player.getInventory().add(new ItemStack(BuiltInRegistries.ITEM.getValue(OniricoRegistry.id(
                    "selo_" + NAMES[kind]))))) {
                player.drop(new ItemStack(BuiltInRegistries.ITEM.getValue(OniricoRegistry.id("selo_" + NAMES[kind]))), false);
            }
        }
        removeBar(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void unload(EntityLeaveLevelEvent event) {
        // Runs for every entity; removeBar does nothing when no bar exists, so unloads and
        // dimension changes of bosses are covered cheaply.
        removeBar(event.getEntity().getUUID());
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        // The map is static and outlives a server instance, so it is emptied to avoid carrying
        // stale bars into the next one.
        BARS.values().forEach(ServerBossEvent::removeAllPlayers);
        BARS.clear();
    }

    private static void removeBar(UUID id) {
        ServerBossEvent bar = BARS.remove(id);
        if (bar != null) bar.removeAllPlayers();
    }

    public static void award(ServerPlayer player, String name) {
        AdvancementHolder advancement = player.level().getServer().getAdvancements()
                .get(OniricoRegistry.id("onirico/" + name));
        // Grants the single criterion feito; a missing advancement is silently ignored.
        if (advancement != null) player.getAdvancements().award(advancement, "feito");
    }

    private static boolean completed(ServerPlayer player, String name) {
        AdvancementHolder advancement = player.level().getServer().getAdvancements()
                .get(OniricoRegistry.id("onirico/" + name));
        // A missing advancement counts as not completed, which keeps the next altar locked for
        // non-creative players.
        return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }
}
