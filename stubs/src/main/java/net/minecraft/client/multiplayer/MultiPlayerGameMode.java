// Stand-in for Minecraft's MultiPlayerGameMode: sends container clicks to the server, which applies them to the server player's open menu in-process.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /** A menu button press: the server runs clickMenuButton on the player's open menu if the ids match. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        Player p = connection.serverPlayer();
        AbstractContainerMenu menu = p.containerMenu;
        if (menu == null || menu.containerId != containerId || p.isSpectator() || !menu.stillValid(p)) return;
        if (menu.clickMenuButton(p, buttonId)) menu.broadcastChanges();
    }

    /** A slot click: applied by the server to the player's open menu if the ids match. */
    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
        Player p = connection.serverPlayer();
        AbstractContainerMenu menu = p.containerMenu;
        if (menu == null || menu.containerId != containerId || p.isSpectator() || !menu.stillValid(p)) return;
        if (!menu.isValidSlotIndex(slotId)) return;
        menu.clicked(slotId, button, input, p);
        menu.broadcastChanges();
    }
}
