// Stand-in for Minecraft's DamageSources: makes the damage sources of the vanilla types from a level's damage type registry.
package net.minecraft.world.damagesource;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    static { DamageTypes.bootstrap(); }

    private final Registry<DamageType> damageTypes;
    private final DamageSource generic, magic, fall, outOfWorld, genericKill, inFire, onFire, lava, drown, starve, inWall, wither;

    public DamageSources(RegistryAccess registries) {
        this.damageTypes = registries.lookupOrThrow(Registries.DAMAGE_TYPE);
        generic = source(DamageTypes.GENERIC);
        magic = source(DamageTypes.MAGIC);
        fall = source(DamageTypes.FALL);
        outOfWorld = source(DamageTypes.FELL_OUT_OF_WORLD);
        genericKill = source(DamageTypes.GENERIC_KILL);
        inFire = source(DamageTypes.IN_FIRE);
        onFire = source(DamageTypes.ON_FIRE);
        lava = source(DamageTypes.LAVA);
        drown = source(DamageTypes.DROWN);
        starve = source(DamageTypes.STARVE);
        inWall = source(DamageTypes.IN_WALL);
        wither = source(DamageTypes.WITHER);
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(damageTypes.getOrThrow(key)); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) { return new DamageSource(damageTypes.getOrThrow(key), entity); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(damageTypes.getOrThrow(key), direct, causing);
    }

    public DamageSource generic() { return generic; }
    public DamageSource magic() { return magic; }
    public DamageSource fall() { return fall; }
    public DamageSource fellOutOfWorld() { return outOfWorld; }
    public DamageSource genericKill() { return genericKill; }
    public DamageSource inFire() { return inFire; }
    public DamageSource onFire() { return onFire; }
    public DamageSource lava() { return lava; }
    public DamageSource drown() { return drown; }
    public DamageSource starve() { return starve; }
    public DamageSource inWall() { return inWall; }
    public DamageSource wither() { return wither; }
    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource mobProjectile(Entity projectile, @Nullable LivingEntity thrower) { return source(DamageTypes.MOB_PROJECTILE, projectile, thrower); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }
    public DamageSource fireball(Entity fireball, @Nullable Entity owner) {
        // With no owner, this stub leaves the causing entity null, unlike Minecraft, which then
        // makes the fireball both the direct and the causing entity.
        return source(owner == null ? DamageTypes.ON_FIRE : DamageTypes.FIREBALL, fireball, owner);
    }
    public DamageSource thrown(Entity projectile, @Nullable Entity owner) { return source(DamageTypes.THROWN, projectile, owner); }
    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        // This stub picks PLAYER_EXPLOSION only when the causing entity is a Player, unlike
        // Minecraft, which picks it whenever both entities are non-null.
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
