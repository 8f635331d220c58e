/*
 * Declares the mod's void damage types and their grouping tag as registry keys in the "calvovik"
 * namespace. It builds DamageSource objects by resolving those keys against the level's
 * damage-type registry at call time, so every call needs a level whose registry holds the entries.
 */
package br.com.calvovik.wyrm.dano;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** Chaves e fontes do dano do Void e a sua tag. */
public final class DanoDoVoid {

    public static final ResourceKey<DamageType> VOID = ResourceKey.create(Registries.DAMAGE_TYPE,
            Identifier.fromNamespaceAndPath("calvovik", "void"));

    public static final ResourceKey<DamageType> VOID_AURA = ResourceKey.create(Registries.DAMAGE_TYPE,
            Identifier.fromNamespaceAndPath("calvovik", "void_aura"));

    public static final TagKey<DamageType> TAG = TagKey.create(Registries.DAMAGE_TYPE,
            Identifier.fromNamespaceAndPath("calvovik", "do_void"));

    public static final ResourceKey<DamageType> VOID_IMPLOSAO = ResourceKey.create(Registries.DAMAGE_TYPE,
            Identifier.fromNamespaceAndPath("calvovik", "void_implosion"));

    /**
     * getOrThrow throws when the key is missing from this level's registry, so the damage-type
     * entry must be registered before any of these factories run.
     */
    public static DamageSource implosao(Level nivel) {
        return new DamageSource(nivel.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(VOID_IMPLOSAO));
    }

    public static DamageSource aura(Level nivel) {
        return new DamageSource(nivel.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(VOID_AURA));
    }

    /** Dano do Void atribuído ao culpado, se houver. */
    public static DamageSource golpe(Level nivel, @Nullable Entity culpado) {
        // The culprit is handed to DamageSource as the causing entity and may be null.
        return new DamageSource(nivel.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE)
                .getOrThrow(VOID), culpado);
    }

    private DanoDoVoid() {}
}
