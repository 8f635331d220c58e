// Stand-in for NeoForge's RegisterRenderStateModifiersEvent: registers modifiers run when avatar render states are extracted.
package net.neoforged.neoforge.client.renderstate;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderStateModifiersEvent extends Event implements IModBusEvent {
    public void registerAvatarEntityModifier(AvatarRenderStateModifier modifier) {
        Minecraft.getInstance().getEntityRenderDispatcher().avatarModifiers().add(modifier);
    }
}
