// Stand-in for Minecraft's BlockSetType: the named material set of doors, trapdoors, buttons and pressure plates.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name, boolean canOpenByHand) {
    public static final BlockSetType OAK = new BlockSetType("oak", true);
}
