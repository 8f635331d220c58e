/*
 * Tests worn and held equipment on a fresh Jogo per test: the divine set's damage cancel,
 * reflection, its packet switch, passives and flight; oppressor armour and tooltip; the angel ring
 * and angel block; the espadão; and wood, ore and material blocks. veste fills the four armour
 * slots, divina dresses the full divine set, and orc spawns an orc two blocks east of the player
 * to serve as damage source or target. After changing gear, the tests tick once before checking
 * attributes, abilities or inventory.
 */
package br.com.calvovik.criaturas;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;

import br.com.calvovik.Jogo;
import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.divine.DivineArmor;
import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.entity.OrcEntity;
import br.com.calvovik.item.EspadaoItem;
import br.com.calvovik.item.ModItems;
import br.com.calvovik.madeira.Madeiras;
import br.com.calvovik.oppressor.OppressorArmor;
import br.com.calvovik.wyrm.net.PacoteConfigDivina;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/** Armour sets, flight, the angel block, the espadão, woods and materials. */
class EquipamentoTest {
    /**
     * Each slot gets a new single stack, replacing whatever was worn.
     */
    private static void veste(Jogo j, Item cabeca, Item peito, Item pernas, Item pes) {
        j.jogador.setItemSlot(EquipmentSlot.HEAD, new ItemStack(cabeca));
        j.jogador.setItemSlot(EquipmentSlot.CHEST, new ItemStack(peito));
        j.jogador.setItemSlot(EquipmentSlot.LEGS, new ItemStack(pernas));
        j.jogador.setItemSlot(EquipmentSlot.FEET, new ItemStack(pes));
    }

    private static void divina(Jogo j) {
        veste(j, DivineArmor.DIVINE_HELMET.get(), DivineArmor.DIVINE_CHESTPLATE.get(), DivineArmor.DIVINE_LEGGINGS.get(), DivineArmor.DIVINE_BOOTS.get());
    }

    private static OrcEntity orc(Jogo j) {
        OrcEntity orc = ModEntities.ORC.get().create(j.nivel, EntitySpawnReason.TRIGGERED);
        // The orc is spawned at 2.5,64,0.5, two blocks east of the player.
        orc.setPos(2.5, 64, 0.5);
        j.nivel.addFreshEntity(orc);
        return orc;
    }

    @Test
    void fullDivineSetCancelsDamageAndReflectsItUntilTurnedOffByPacket() {
        Jogo j = Jogo.novo();
        divina(j);
        OrcEntity orc = orc(j);
        float vida = j.jogador.getHealth();
        // 15 points from the orc leave the health unchanged.
        j.jogador.hurtServer(j.nivel, j.nivel.damageSources().mobAttack(orc), 15);
        assertEquals(vida, j.jogador.getHealth());
        j.tiques(1);
        // The orc is killed by the reflection only after one tick.
        assertFalse(orc.isAlive(), "reflected on the next tick");

        // Sets a client connection for jogador just long enough to send the packet. The finally
        // block clears it even if sending throws.
        Minecraft.getInstance().setConnection(new ClientPacketListener(j.jogador));
        try {
            // Sets the "ReflectDamage" setting to 0.
            ClientPacketDistributor.sendToServer(new PacoteConfigDivina("ReflectDamage", 0));
        } finally {
            Minecraft.getInstance().setConnection(null);
        }
        OrcEntity outro = orc(j);
        j.jogador.hurtServer(j.nivel, j.nivel.damageSources().mobAttack(outro), 15);
        j.tiques(1);
        // With reflection off, the new orc survives, yet the hit is still cancelled.
        assertTrue(outro.isAlive());
        assertEquals(vida, j.jogador.getHealth());
    }

    @Test
    void twoDivinePlayersDoNotReflectTheReflectedHitBack() {
        Jogo j = Jogo.novo();
        divina(j);
        // A second player two blocks east wears copies of the same divine pieces.
        ServerPlayer outro = new ServerPlayer(j.servidor, j.nivel, new GameProfile(UUID.randomUUID(), "Outro"), ClientInformation.createDefault());
        outro.snapTo(2.5, 64, 0.5, 0, 0);
        j.servidor.getPlayerList().placeNewPlayer(outro);
        for (EquipmentSlot s : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET})
            outro.setItemSlot(s, j.jogador.getItemBySlot(s).copy());
        int[] golpes = {0};
        Consumer<LivingIncomingDamageEvent> conta = e -> { if (e.getEntity() == j.jogador) golpes[0]++; };
        // The true argument also delivers cancelled events, so every hit on jogador is counted
        // even when the set cancels it.
        NeoForge.EVENT_BUS.addListener(true, LivingIncomingDamageEvent.class, conta);
        try {
            j.jogador.hurtServer(j.nivel, j.nivel.damageSources().playerAttack(outro), 15);
            // Six ticks leave room for reflected hits to bounce.
            j.tiques(6);
        } finally {
            // Unregisters the counter so it does not outlive this test.
            NeoForge.EVENT_BUS.unregister(conta);
        }
        // Only the original hit arrives: the hit reflected onto the other player does not come
        // back.
        assertEquals(1, golpes[0], "the hit on the other player is not reflected back");
    }

    @Test
    void fullDivineSetAppliesPassivesAndFlightWhichLeaveWithAPiece() {
        Jogo j = Jogo.novo();
        divina(j);
        // Hunger, air and fire are set low or high before one tick, so each passive has something
        // to restore.
        j.jogador.getFoodData().setFoodLevel(3);
        j.jogador.setAirSupply(0);
        j.jogador.setRemainingFireTicks(100);
        double passo = j.jogador.getAttributeValue(Attributes.STEP_HEIGHT);
        j.tiques(1);
        assertEquals(20, j.jogador.getFoodData().getFoodLevel());
        assertEquals(j.jogador.getMaxAirSupply(), j.jogador.getAirSupply());
        assertTrue(j.jogador.hasEffect(MobEffects.NIGHT_VISION));
        assertEquals(0, j.jogador.getRemainingFireTicks());
        assertTrue(j.jogador.getAttributeValue(Attributes.STEP_HEIGHT) > passo);
        assertTrue(j.jogador.getAbilities().mayfly);
        // The flying speed rises above the default of 0.05.
        assertTrue(j.jogador.getAbilities().getFlyingSpeed() > 0.05f);

        // Removing the boots breaks the set. One tick later step height, flight and flying speed
        // are back to their earlier values.
        j.jogador.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        j.tiques(1);
        assertEquals(passo, j.jogador.getAttributeValue(Attributes.STEP_HEIGHT), 1e-9);
        assertFalse(j.jogador.getAbilities().mayfly);
        assertEquals(0.05f, j.jogador.getAbilities().getFlyingSpeed());
        float vida = j.jogador.getHealth();
        // Four generic damage now lowers health.
        j.jogador.hurtServer(j.nivel, j.nivel.damageSources().generic(), 4);
        assertTrue(j.jogador.getHealth() < vida, "a partial set does not protect");
    }

    @Test
    void oppressorPiecesGiveTheirArmourAndSetTooltip() {
        Jogo j = Jogo.novo();
        double antes = j.jogador.getAttributeValue(Attributes.ARMOR);
        j.jogador.setItemSlot(EquipmentSlot.HEAD, new ItemStack(OppressorArmor.OPPRESSOR_HELMET.get()));
        j.tiques(1);
        assertTrue(j.jogador.getAttributeValue(Attributes.ARMOR) > antes);
        List<Component> linhas = new ArrayList<>();
        ItemStack peito = new ItemStack(OppressorArmor.OPPRESSOR_CHESTPLATE.get());
        // linhas::add collects each tooltip line.
        peito.getItem().appendHoverText(peito, Item.TooltipContext.EMPTY, null, linhas::add, TooltipFlag.NORMAL);
        // Matches the raw key text, so the check holds even without a translation.
        assertTrue(linhas.stream().anyMatch(c -> c.getString().contains("tooltip.calvovik.oppressor.header")));
    }

    @Test
    void angelRingInTheInventoryGrantsFlightAndTakesItAwayWhenDropped() {
        Jogo j = Jogo.novo();
        // The ring works from any inventory slot, not only an equipped one.
        j.jogador.getInventory().add(new ItemStack(ModItems.ANGEL_RING_FAIRY.get()));
        j.tiques(1);
        assertTrue(j.jogador.getAbilities().mayfly);
        // Flying is switched on before the ring goes, so clearing the inventory must end both
        // mayfly and flying.
        j.jogador.getAbilities().flying = true;
        j.jogador.getInventory().clearContent();
        j.tiques(1);
        assertFalse(j.jogador.getAbilities().mayfly);
        assertFalse(j.jogador.getAbilities().flying);
    }

    @Test
    void angelBlockIsPlacedInTheAirAheadAndNeverInsideThePlayer() {
        Jogo j = Jogo.novo();
        j.jogador.snapTo(0.5, 64, 0.5, 0, 0); // looking south, level
        ItemStack pilha = new ItemStack(ModItems.ANGEL_BLOCK.get(), 2);
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, pilha);
        j.jogador.gameMode.useItem(j.jogador, j.nivel, pilha, InteractionHand.MAIN_HAND);
        // The eye position plus one block along the view vector. Standing at y=64 and facing
        // south, the eye is near (0.5, 65.62, 0.5), so the target is the block (0, 65, 1).
        BlockPos frente = BlockPos.containing(j.jogador.getEyePosition(1.0F).add(j.jogador.getViewVector(1.0F)));
        assertSame(ModBlocks.ANGEL_BLOCK.get(), j.nivel.getBlockState(frente).getBlock());
        // One of the two angel blocks is used.
        assertEquals(1, pilha.getCount());
        // The block above the player's feet stays air.
        assertTrue(j.nivel.getBlockState(j.jogador.blockPosition().above()).isAir());
    }

    @Test
    void espadaoKillsInOneHitSneakUseGrowsItsReachAndItLeavesTheOffhand() {
        Jogo j = Jogo.novo();
        ItemStack espadao = new ItemStack(ModItems.ESPADAO.get());
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, espadao);
        OrcEntity orc = orc(j);
        // A single point of damage while holding the espadão kills the orc.
        orc.hurtServer(j.nivel, j.nivel.damageSources().playerAttack(j.jogador), 1);
        assertFalse(orc.isAlive());

        // Ticks first so the reach read next is the normal value.
        j.tiques(1);
        double alcance = j.jogador.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE);
        j.jogador.gameMode.useItem(j.jogador, j.nivel, espadao, InteractionHand.MAIN_HAND);
        assertFalse(EspadaoItem.grande(espadao), "plain use does nothing");
        // Both the sneak key and the crouching pose are set before the second use.
        j.jogador.setShiftKeyDown(true);
        j.jogador.setPose(Pose.CROUCHING);
        j.jogador.gameMode.useItem(j.jogador, j.nivel, espadao, InteractionHand.MAIN_HAND);
        assertTrue(EspadaoItem.grande(espadao));
        j.tiques(1);
        // The larger reach applies after a tick.
        assertTrue(j.jogador.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE) > alcance);

        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // An espadão in the off hand is moved into the inventory on the next tick.
        j.jogador.setItemInHand(InteractionHand.OFF_HAND, espadao);
        j.tiques(1);
        assertTrue(j.jogador.getOffhandItem().isEmpty());
        assertTrue(j.jogador.getInventory().contains(s -> s.getItem() instanceof EspadaoItem));
    }

    @Test
    void woodSetsOresAndMaterialsArePlaceable() {
        Jogo j = Jogo.novo();
        // Every colour has a wood family.
        assertEquals(Madeiras.CORES.size(), Madeiras.FAMILIAS.size());
        List<Block> blocos = new ArrayList<>(List.of(Madeiras.MAGNATA.tabuas().get(), Madeiras.MAGNATA.escada().get()));
        Madeiras.FAMILIAS.values().forEach(f -> blocos.add(f.tabuas().get()));
        Madeiras.TRONCOS.values().forEach(t -> blocos.add(t.get()));
        ModBlocks.STONE_ORES.values().forEach(o -> blocos.add(o.get()));
        BlockPos pos = new BlockPos(3, 64, 3);
        // Reuses one position: the previous block is removed before each placement, and the placed
        // block must be the one whose item was used.
        for (Block b : blocos) {
            j.nivel.removeBlock(pos, false);
            j.coloca(new ItemStack(b.asItem()), pos);
            assertSame(b, j.nivel.getBlockState(pos).getBlock(), b.toString());
        }
        // At least one material is registered.
        assertFalse(br.com.calvovik.material.ModMaterials.all().isEmpty());
    }
}
