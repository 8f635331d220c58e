// Stand-in for FML's ModConfig: one registered config file of a mod; loads its spec from the config folder and announces it.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private final Type type;
    private final ModConfigSpec spec;
    private final ModContainer container;
    private final String fileName;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.container = container;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    public String getModId() {
        return container.getModId();
    }

    /** Reads the spec from config/&lt;fileName&gt; (written with defaults when missing or corrected). */
    public void load() {
        spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
    }

    /** Loads every config the container registered, each followed by ModConfigEvent.Loading on the mod bus. */
    public static void loadAll(ModContainer container) {
        for (ModConfig config : container.getConfigs()) {
            config.load();
            container.getEventBus().post(new ModConfigEvent.Loading(config));
        }
    }
}
