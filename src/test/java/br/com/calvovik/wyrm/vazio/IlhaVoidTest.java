/*
 * Tests the void island content in the End level of the test server. The first test looks up the
 * island feature in the feature registry by id and places it directly with a FeaturePlaceContext.
 * The second adds a real ServerPlayer to the End and waits for the void aura's damage pulses,
 * including after a trip to another level. The third removes a void crystal whose guardian was
 * defeated and follows the vortex it spawns until the implosion.
 */
package br.com.calvovik.wyrm.vazio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import br.com.calvovik.Jogo;
import br.com.calvovik.wyrm.block.VoidCrystalBlock;
import br.com.calvovik.wyrm.dano.DanoDoVoid;
import br.com.calvovik.wyrm.entity.VoidVortexEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import br.com.calvovik.wyrm.world.EstruturasIlhaVoid;
import br.com.calvovik.wyrm.world.IlhaVoidFeature;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

class IlhaVoidTest {

    @Test
    void registeredIslandFeatureBuildsTheIslandAroundItsVoidCrystalButNotAtTheOrigin() {
        Jogo j = Jogo.novo();
        ServerLevel end = j.servidor.getLevel(Level.END);
        // The lookup goes through the id rather than the class, so the test also checks that the
        // feature is registered as calvovik:ilha_void.
        var ilha = (IlhaVoidFeature) BuiltInRegistries.FEATURE.getValue(Identifier.fromNamespaceAndPath("calvovik", "ilha_void"));
        assertNotNull(ilha, "world generation finds the feature by its id");
        // Using c = SEPARACAO as the x of the origin moves the placement away from 0, where the
        // second placement is refused.
        int c = IlhaVoidFeature.SEPARACAO;
        var cfg = NoneFeatureConfiguration.INSTANCE;
        assertTrue(ilha.place(new FeaturePlaceContext<>(end, end.getRandom(), new BlockPos(c, 0, 0), cfg)));
        // The crystal sits at the origin's x and z at height Y_CRISTAL. One block east and three
        // below, the PEDRA_SANGUE check shows island blocks under it.
        assertTrue(end.getBlockState(new BlockPos(c, EstruturasIlhaVoid.Y_CRISTAL, 0)).is(WyrmRegistry.VOID_CRYSTAL.get()));
        assertTrue(end.getBlockState(new BlockPos(c + 1, EstruturasIlhaVoid.Y_CRISTAL - 3, 0)).is(WyrmRegistry.PEDRA_SANGUE.get()));
        assertFalse(ilha.place(new FeaturePlaceContext<>(end, end.getRandom(), new BlockPos(0, 0, 0), cfg)), "no island at the origin cell");
    }

    @Test
    void voidAuraInTheEndHurtsAPlayerNearTheGuardiansCrystal() {
        Jogo j = Jogo.novo();
        ServerLevel end = j.servidor.getLevel(Level.END);
        // A 7 by 7 End stone floor at y 63 gives the player ground to stand on at y 64.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) end.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.END_STONE.defaultBlockState());
        // A new ServerPlayer is created in the End and joined through the player list, as a login
        // would do.
        ServerPlayer p = new ServerPlayer(j.servidor, end, new GameProfile(UUID.randomUUID(), "NoEnd"), ClientInformation.createDefault());
        p.snapTo(0.5, 64, 0.5, 0, 0);
        j.servidor.getPlayerList().placeNewPlayer(p);
        // The crystal is 20 blocks south of the player, so the aura must reach at least that far.
        end.setBlockAndUpdate(new BlockPos(0, 64, 20), WyrmRegistry.VOID_CRYSTAL.get().defaultBlockState());
        // Waits at most 40 ticks, two seconds, and stops at the first damage whose source is
        // VOID_AURA.
        for (int i = 0; i < 40 && (p.getLastDamageSource() == null || !p.getLastDamageSource().is(DanoDoVoid.VOID_AURA)); i++) j.tiques(1);
        assertNotNull(p.getLastDamageSource(), "the aura pulses within two seconds");
        assertTrue(p.getLastDamageSource().is(DanoDoVoid.VOID_AURA));
        assertTrue(p.getHealth() < p.getMaxHealth());

        // Three more 20-tick rounds run with health refilled each time, so the final check can
        // show that the pulse returns to its first strength after leaving the End.
        for (int pulso = 0; pulso < 3; pulso++) {
            p.setHealth(p.getMaxHealth());
            j.tiques(20);
        }
        // The player spends 20 ticks in j.nivel, outside the End, before teleporting back.
        p.teleportTo(j.nivel, 0.5, 64, 0.5, Set.of(), 0, 0, false);
        j.tiques(20);
        p.teleportTo(end, 0.5, 64, 0.5, Set.of(), 0, 0, false);
        p.setHealth(p.getMaxHealth());
        j.tiques(20);
        // One pulse from full health leaves 0.8 of the maximum. A default maximum of 20 would
        // leave 16.
        assertEquals(0.8F * p.getMaxHealth(), p.getHealth(), 1e-3, "back from another dimension, the first pulse takes 20% again");
    }

    @Test
    void removingTheCrystalOfADefeatedGuardianOpensAVortexWhoseImplosionClearsAllButThePedestal() {
        Jogo j = Jogo.novo();
        BlockPos cristal = new BlockPos(0, 64, 0);
        // GUARDIAO_DERROTADO set to true marks the crystal's guardian as defeated. Removing the
        // block must then create exactly one vortex.
        j.nivel.setBlockAndUpdate(cristal, WyrmRegistry.VOID_CRYSTAL.get().defaultBlockState().setValue(VoidCrystalBlock.GUARDIAO_DERROTADO, true));
        j.nivel.removeBlock(cristal, false);
        List<VoidVortexEntity> vortice = j.nivel.getEntitiesOfClass(VoidVortexEntity.class, VazioTest.TUDO);
        assertEquals(1, vortice.size());
        for (int i = 0; i < 600; i++) { // the player holds his place on the floor against the tremor
            // The position is reset every tick so the player stays above (8, 63, 0), the block
            // checked after the wait.
            j.jogador.snapTo(8.5, 64, 0.5, 0, 0);
            j.tiques(1);
        }
        // The floor survives 600 ticks, so the implosion comes later. The next loop waits up to
        // 400 more ticks for the vortex to be removed.
        assertTrue(j.nivel.getBlockState(new BlockPos(8, 63, 0)).is(Blocks.STONE), "the floor stands until the implosion");
        for (int i = 0; i < 400 && !vortice.get(0).isRemoved(); i++) j.tiques(1);
        assertTrue(vortice.get(0).isRemoved(), "the vortex ends with its wave");
        assertTrue(j.nivel.getBlockState(new BlockPos(8, 63, 0)).isAir());
        // The block at (0, 63, 3) counts as pedestal and must stay stone, while (8, 63, 0) farther
        // out is cleared.
        assertTrue(j.nivel.getBlockState(new BlockPos(0, 63, 3)).is(Blocks.STONE), "the pedestal is spared");
        // The player near the vortex must have taken VOID_IMPLOSAO damage.
        assertTrue(j.jogador.getLastDamageSource() != null && j.jogador.getLastDamageSource().is(DanoDoVoid.VOID_IMPLOSAO));
    }
}
