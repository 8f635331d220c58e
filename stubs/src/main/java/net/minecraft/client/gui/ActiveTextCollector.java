// Stand-in for Minecraft's ActiveTextCollector: receives the text a widget draws; drawing is a no-op.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public interface ActiveTextCollector {
    default void accept(int x, int y, Component text) {
    }
}
