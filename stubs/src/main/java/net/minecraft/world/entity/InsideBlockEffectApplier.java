// Stand-in for Minecraft's InsideBlockEffectApplier: the collector of effects an entity picks up from blocks it is inside; no effects are kept here.
package net.minecraft.world.entity;

public interface InsideBlockEffectApplier {
}
