// Stand-in for Minecraft's Enchantments: keys of the vanilla enchantments the mod looks up (their data lives in data packs).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> LOOTING = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("looting"));

    static {
        net.minecraft.core.RegistryAccess.dataDriven(Registries.ENCHANTMENT, Enchantment.DIRECT_CODEC, r -> {});
    }

    private Enchantments() {}
}
