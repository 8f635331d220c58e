/*
 * Model loader registered under the calvovik:configurable_ore id. For each model file it picks
 * either the file's own cuboid model or its nested emissive_model object, according to the
 * glowing-crystals setting, and hands the chosen JSON to the standard cuboid deserializer.
 */
package br.com.calvovik.client;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import net.minecraft.client.resources.model.UnbakedModel;
import net.minecraft.client.resources.model.cuboid.CuboidModel;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.UnbakedModelLoader;

/**
 * Carregador de modelo dos minérios: com o brilho dos cristais ligado na configuração, usa o
 * {@code emissive_model} do arquivo; senão, o próprio arquivo.
 */
@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class ConfigurableOreModelLoader implements UnbakedModelLoader<UnbakedModel> {

    @SubscribeEvent
    public static void register(ModelEvent.RegisterLoaders event) {
        event.register(
                Identifier.fromNamespaceAndPath("calvovik", "configurable_ore"),
                new ConfigurableOreModelLoader());
    }

    @Override
    public UnbakedModel read(JsonObject json,
            JsonDeserializationContext context) {
        // If the config spec is not loaded yet, the setting is not read and the plain model is
        // used. The choice is fixed when the model is read, so a changed setting shows only once
        // models are loaded again.
        boolean glowing = OreVisualConfig.SPEC.isLoaded() && OreVisualConfig.GLOWING_ORE_CRYSTALS.get();
        JsonObject selecionado = glowing ? json.getAsJsonObject("emissive_model") : json;
        return context.deserialize(selecionado, CuboidModel.class);
    }
}
