// Stand-in for Minecraft's DataComponentGetter: something data components can be read from by type.
package net.minecraft.core.component;

public interface DataComponentGetter {
    <T> T get(DataComponentType<? extends T> type);
}
