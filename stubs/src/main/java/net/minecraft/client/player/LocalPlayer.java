// Stand-in for Minecraft's LocalPlayer: the player at this client; closing a container also closes its screen.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.minecraft = minecraft;
    }

    @Override
    public void closeContainer() {
        super.closeContainer();
        if (minecraft.screen != null) minecraft.setScreen(null);
    }
}
