// Stand-in for Minecraft's TriState: true, false, or left to the default.
package net.minecraft.util;

public enum TriState {
    TRUE, FALSE, DEFAULT;

    public boolean toBoolean(boolean defaultValue) {
        return this == DEFAULT ? defaultValue : this == TRUE;
    }
}
