// Stand-in for Minecraft's Relative: which parts of a teleport are offsets from where the entity is rather than absolute.
package net.minecraft.world.entity;

public enum Relative { X, Y, Z, Y_ROT, X_ROT }
