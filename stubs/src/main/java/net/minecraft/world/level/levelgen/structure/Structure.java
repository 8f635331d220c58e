// Stand-in for Minecraft's Structure: a generated structure kind (villages, the mod's arenas); none are generated here.
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {}
