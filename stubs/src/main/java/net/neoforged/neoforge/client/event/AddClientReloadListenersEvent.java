// Stand-in for NeoForge's AddClientReloadListenersEvent: adds listeners run when client resources (re)load.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class AddClientReloadListenersEvent extends Event implements IModBusEvent {
    /**
     * Takes only a ResourceManagerReloadListener, where NeoForge accepts any
     * PreparableReloadListener.
     */
    public void addListener(Identifier id, ResourceManagerReloadListener listener) {
        Minecraft.getInstance().addReloadListener(id, listener);
    }
}
