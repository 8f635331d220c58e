// Stand-in for Mojang Brigadier's Message: a text shown to the player (Minecraft's Component can be one).
package com.mojang.brigadier;

@FunctionalInterface
public interface Message {
    String getString();
}
