// Stand-in for Minecraft's MobEffectCategory: whether an effect helps, harms or is neutral.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
