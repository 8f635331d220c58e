// Stand-in for NeoForge's FluidType: the shared physical properties and name of a fluid's source and flowing forms.
package net.neoforged.neoforge.fluids;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Keeps a fluid's physical properties from Properties and a translation key, built once from the
 * registry id unless set.
 */
public class FluidType {
    private final int lightLevel, density, temperature, viscosity;
    private String descriptionId;

    public FluidType(Properties properties) {
        lightLevel = properties.lightLevel;
        density = properties.density;
        temperature = properties.temperature;
        viscosity = properties.viscosity;
        descriptionId = properties.descriptionId;
    }

    public int getLightLevel() { return lightLevel; }
    public int getDensity() { return density; }
    public int getTemperature() { return temperature; }
    public int getViscosity() { return viscosity; }

    /** "fluid_type.<namespace>.<path>" from the registry id, unless the properties named one. */
    public String getDescriptionId() {
        if (descriptionId == null) {
            Identifier id = NeoForgeRegistries.FLUID_TYPES.getKey(this);
            // An unregistered type gets fluid_type.unregistered here; NeoForge gives
            // fluid_type.unregistered_sadface.
            descriptionId = id == null ? "fluid_type.unregistered" : id.toLanguageKey("fluid_type");
        }
        return descriptionId;
    }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    public Component getDescription(FluidStack stack) { return getDescription(); }

    public static final class Properties {
        private String descriptionId;
        private int lightLevel, density = 1000, temperature = 300, viscosity = 1000;

        private Properties() {}
        public static Properties create() { return new Properties(); }
        public Properties descriptionId(String id) { descriptionId = id; return this; }
        public Properties lightLevel(int v) { lightLevel = v; return this; }
        public Properties density(int v) { density = v; return this; }
        public Properties temperature(int v) { temperature = v; return this; }
        public Properties viscosity(int v) { viscosity = v; return this; }
    }
}
