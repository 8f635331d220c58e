// Stand-in for Minecraft's ItemUseAnimation: the pose shown while an item is being used (drawing is a no-op).
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE, EAT, DRINK, BLOCK, BOW, SPEAR, CROSSBOW, SPYGLASS, TOOT_HORN, BRUSH, BUNDLE
}
