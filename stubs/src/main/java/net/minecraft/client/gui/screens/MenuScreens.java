// Stand-in for Minecraft's MenuScreens: which screen opens for each menu type, and opening it over a menu.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void register(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) throw new IllegalStateException("Duplicate registration for " + type);
    }

    @SuppressWarnings("unchecked")
    public static int count() { return SCREENS.size(); }

    public static <T extends AbstractContainerMenu> ScreenConstructor<T, ?> getConstructor(MenuType<T> type) {
        return (ScreenConstructor<T, ?>) SCREENS.get(type);
    }

    /** Opens the registered screen over the given menu, as the game does when the server opens a menu. */
    @SuppressWarnings("unchecked")
    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft mc, T menu, Component title) {
        ScreenConstructor<T, ?> ctor = getConstructor(type);
        // A missing screen throws here, while the game only logs a warning and opens nothing.
        if (ctor == null) throw new IllegalStateException("No screen registered for menu type " + type);
        ctor.fromPacket(title, menu, mc);
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);

        default void fromPacket(Component title, T menu, Minecraft mc) {
            U screen = create(menu, mc.player.getInventory(), title);
            mc.player.containerMenu = menu;
            mc.setScreen(screen);
        }
    }
}
