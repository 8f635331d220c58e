// Stand-in for Minecraft's HolderLookup: access to registries by key, handed to save and load code.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup {
    /** Finds the registries of the game, static and data-driven. */
    interface Provider {
        <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
    }
}
