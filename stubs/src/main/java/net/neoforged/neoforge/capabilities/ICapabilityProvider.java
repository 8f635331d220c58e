// Stand-in for NeoForge's ICapabilityProvider: computes a capability for an object (block entity, item stack) and a context, or null.
package net.neoforged.neoforge.capabilities;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    @Nullable T getCapability(O object, C context);
}
