/*
 * Runs real client ticks on a local player who wears a charged energy chestplate and is already
 * flying. Each tick holds jump or sneak, and the test then reads the vertical motion that the tick
 * leaves. The chestplate's vertical setting is written with Config.grava before and between ticks.
 */
package br.com.calvovik.curios;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.item.ArmaduraEnergia;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.Launcher;

/** The energy chestplate's vertical flight setting on the client: jump climbs, sneak sinks, at the configured speed. */
class VooVerticalTest {

    @Test
    void aFlyingPlayerInAChargedChestplateClimbsAndSinksAtItsVerticalSetting() {
        // Starts the launcher in the client dist, then builds a local player in a fresh overworld
        // client level and makes it the client's player.
        Launcher.start(Dist.CLIENT);
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player = new LocalPlayer(mc, new ClientLevel(Level.OVERWORLD, 0L, -64, 384), new GameProfile(UUID.randomUUID(), "J"));
        ItemStack peito = new ItemStack(WyrmRegistry.PEITORAL_WYRM.get());
        ArmaduraEnergia.setEnergia(peito, 1000);
        Config.grava(peito, Config.campo(peito, ArmaduraEnergia.VOO_VERTICAL), 30);
        p.setItemSlot(EquipmentSlot.CHEST, peito);
        // Flight is switched on directly, so the ticks measure only the chestplate's vertical push
        // and not how flight was granted.
        p.getAbilities().flying = true;

        mc.options.keyJump.setDown(true);
        mc.tick();
        double sobe = p.getDeltaMovement().y;
        assertTrue(sobe > 0, "climbs");
        mc.options.keyJump.setDown(false);
        mc.options.keyShift.setDown(true);
        mc.tick();
        assertEquals(-sobe, p.getDeltaMovement().y, 1e-9, "sinks as fast as it climbs");

        Config.grava(peito, Config.campo(peito, ArmaduraEnergia.VOO_VERTICAL), 10);
        // Motion is zeroed so that the next tick's y shows only what setting 10 adds, with sneak
        // still held.
        p.setDeltaMovement(0, 0, 0);
        mc.tick();
        assertEquals(0, p.getDeltaMovement().y, "the native speed (10) adds nothing");
        // The key is released because mc.options belongs to the shared client instance and would
        // otherwise stay pressed.
        mc.options.keyShift.setDown(false);
    }
}
