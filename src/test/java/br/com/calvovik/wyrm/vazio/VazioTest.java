/*
 * Tests End items and the void guardian in the Jogo test world. One test explodes a dragon heart
 * item beside four raw cores and a charged wyrmita block, then waits for the ritual entity it
 * spawns to finish. One drops a dragon heart and waits out the normal item lifetime. One places a
 * void crystal and fights the guardian it summons. TUDO, a 400 by 384 by 400 box around the
 * origin, is the search area for entities here and in IlhaVoidTest.
 */
package br.com.calvovik.wyrm.vazio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.wyrm.entity.ItemPersistenteEntity;
import br.com.calvovik.wyrm.entity.RitualDoCoracaoEntity;
import br.com.calvovik.wyrm.entity.VoidGuardianCrystal;
import br.com.calvovik.wyrm.entity.VoidGuardianEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

class VazioTest {
    static final AABB TUDO = new AABB(-200, -64, -200, 200, 320, 200);

    @Test
    void explodedDragonHeartCollectsFourRawCoresAndTurnsChargedWyrmitaIntoDragonita() {
        Jogo j = Jogo.novo();
        // The player is moved well away from the blast point and the dropped items.
        j.jogador.snapTo(7.5, 64, -7.5, 0, 0);
        BlockPos wyrmita = new BlockPos(0, 64, 3);
        j.nivel.setBlockAndUpdate(wyrmita, WyrmRegistry.WYRMITA_BLOCK_CARREGADO.get().defaultBlockState());
        j.nivel.addFreshEntity(new ItemEntity(j.nivel, 0.5, 64, 0.5, new ItemStack(WyrmRegistry.CORACAO_DE_DRAGAO.get())));
        j.nivel.addFreshEntity(new ItemEntity(j.nivel, 2.5, 64, 0.5, new ItemStack(WyrmRegistry.NUCLEO_BRUTO.get(), 4)));
        // Power 1 with ExplosionInteraction.NONE breaks no blocks, so the wyrmita block survives
        // to be changed. The blast centre is just above the heart item.
        j.nivel.explode(null, 0.5, 64.2, 0.5, 1, false, Level.ExplosionInteraction.NONE);
        List<RitualDoCoracaoEntity> ritual = j.nivel.getEntitiesOfClass(RitualDoCoracaoEntity.class, TUDO);
        assertEquals(1, ritual.size(), "the blast opens the ritual");
        // Waits up to 1800 ticks, ninety seconds, for the ritual to run and remove itself.
        for (int i = 0; i < 1800 && !ritual.get(0).isRemoved(); i++) j.tiques(1);
        assertTrue(ritual.get(0).isRemoved());
        assertTrue(j.nivel.getBlockState(wyrmita).is(WyrmRegistry.DRAGONITA_BLOCK.get()));
    }

    @Test
    void droppedDragonHeartLiesOnTheGroundPastTheItemLifetime() {
        Jogo j = Jogo.novo();
        // With false, the stack is dropped in front of the player instead of being scattered.
        j.jogador.drop(new ItemStack(WyrmRegistry.CORACAO_DE_DRAGAO.get()), false);
        j.jogador.snapTo(-7.5, 64, -7.5, 0, 0); // walks off, not to pick it up again
        // 6001 ticks is one past the 6000-tick lifetime of a normal item entity, so a plain
        // ItemEntity would have despawned by now.
        j.tiques(6001);
        List<ItemEntity> chao = j.nivel.getEntitiesOfClass(ItemEntity.class, TUDO);
        assertEquals(1, chao.size());
        // The single item left is an ItemPersistenteEntity, so the heart was dropped as that
        // subclass.
        assertInstanceOf(ItemPersistenteEntity.class, chao.get(0));
    }

    @Test
    void voidCrystalCallsAGuardianShieldedByItsTowersThenCappedAtATwentiethOfItsLifePerHit() {
        Jogo j = Jogo.novo();
        BlockPos cristal = new BlockPos(0, 64, 4);
        j.nivel.setBlockAndUpdate(cristal, WyrmRegistry.VOID_CRYSTAL.get().defaultBlockState());
        // Twenty ticks with the player nearby give the crystal time to summon the guardian.
        j.tiques(20);
        List<VoidGuardianEntity> guardioes = j.nivel.getEntitiesOfClass(VoidGuardianEntity.class, TUDO);
        assertEquals(1, guardioes.size(), "a near player wakes the guardian");
        VoidGuardianEntity g = guardioes.get(0);
        List<VoidGuardianCrystal> torres = j.nivel.getEntitiesOfClass(VoidGuardianCrystal.class, TUDO);
        assertFalse(torres.isEmpty());
        // torresDePe must equal the number of tower crystals found in the world.
        assertEquals(torres.size(), g.torresDePe());
        var golpe = j.nivel.damageSources().playerAttack(j.jogador);
        // hurtServer returns false: a hit of 100 does no harm while the towers stand.
        assertFalse(g.hurtServer(j.nivel, golpe, 100), "the towers shield it");
        // A huge hit on each tower brings them all down, which lifts the shield.
        for (VoidGuardianCrystal t : torres) t.hurtServer(j.nivel, golpe, 1e9f);
        assertFalse(g.protegidoPorCristais());
        float vida = g.getHealth();
        g.hurtServer(j.nivel, golpe, 1000);
        // A hit of 1000 is capped at getMaxHealth() * FRACAO_TETO. With a twentieth and a maximum
        // of 400, the guardian would lose only 20.
        assertEquals(vida - g.getMaxHealth() * VoidGuardianEntity.FRACAO_TETO, g.getHealth(), 1e-3);
    }
}
