// Stand-in for NeoForge's ConfigurationScreen: the generic config screen of a mod; closing it returns to the parent screen.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        super(Component.translatable(mod.getModId() + ".configuration.title"));
        this.mod = mod;
        this.parent = parent;
    }

    public ModContainer mod() {
        return mod;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
