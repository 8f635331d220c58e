// Stand-in for NeoForge's ModelEvent: model loading events; RegisterLoaders registers custom JSON model loaders.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.model.UnbakedModelLoader;

/**
 * Only RegisterLoaders is here. NeoForge's ModelEvent also has baking events.
 */
public abstract class ModelEvent extends Event {
    public static class RegisterLoaders extends ModelEvent implements IModBusEvent {
        public void register(Identifier key, UnbakedModelLoader<?> loader) {
            if (Minecraft.getInstance().getModelManager().loaders().putIfAbsent(key, loader) != null)
                throw new IllegalStateException("Model loader " + key + " registered twice");
        }
    }
}
