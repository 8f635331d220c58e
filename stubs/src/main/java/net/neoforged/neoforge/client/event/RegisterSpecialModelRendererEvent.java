// Stand-in for NeoForge's RegisterSpecialModelRendererEvent: registers the codec of each special item model renderer type.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterSpecialModelRendererEvent extends Event implements IModBusEvent {
    public void register(Identifier key, MapCodec<? extends SpecialModelRenderer.Unbaked<?>> codec) {
        if (Minecraft.getInstance().getModelManager().specialRenderers().putIfAbsent(key, codec) != null)
            throw new IllegalStateException("Special model renderer " + key + " registered twice");
    }
}
