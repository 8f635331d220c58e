// Stand-in for Mojang's Lighting: picks the lighting setup for a kind of draw; no GPU, so it only remembers the choice.
package com.mojang.blaze3d.platform;

public class Lighting {
    private Entry current = Entry.LEVEL;

    public void setupFor(Entry entry) {
        current = entry;
    }

    public Entry current() {
        return current;
    }

    public enum Entry {
        LEVEL, ITEMS_FLAT, ITEMS_3D, ENTITY_IN_UI, PLAYER_SKIN
    }
}
