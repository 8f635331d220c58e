/*
 * Covers the energy tools, weapons, armour and utility items through server-side actions by one
 * simulated player. carregado is the common start: it stores 5,000,000 FE on a stack and puts it
 * in the main hand, so energy checks compare against that figure. conta and pedras read the 36
 * main inventory slots to count what mining or pickup delivered. Settings reach the held item as
 * PacoteConfig, PacotePerfil and PacoteInventario packets received as if sent by the player.
 */
package br.com.calvovik.wyrm.itens;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import br.com.calvovik.Jogo;
import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.entity.ModEntities;
import br.com.calvovik.entity.OrcEntity;
import br.com.calvovik.material.MaterialForm;
import br.com.calvovik.material.ModMaterials;
import br.com.calvovik.material.TycoonMaterial;
import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.item.ArmaduraEnergia;
import br.com.calvovik.wyrm.item.DesmontadorItem;
import br.com.calvovik.wyrm.item.FerramentaEnergia;
import br.com.calvovik.wyrm.item.ItemEnergia;
import br.com.calvovik.wyrm.item.Livros;
import br.com.calvovik.wyrm.menu.FerramentaMenu;
import br.com.calvovik.wyrm.net.PacoteConfig;
import br.com.calvovik.wyrm.net.PacoteInventario;
import br.com.calvovik.wyrm.net.PacotePerfil;
import br.com.calvovik.wyrm.registry.WyrmRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

class ItensWyrmTest {

    /**
     * The charge is written straight into the ENERGIA_ITEM component, so no charging block is
     * needed, and the same stack is returned so tests can read its energy afterwards.
     */
    static ItemStack carregado(Jogo j, ItemStack pilha) {
        pilha.set(WyrmRegistry.ENERGIA_ITEM.get(), 5_000_000);
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, pilha);
        return pilha;
    }

    static int conta(Jogo j, net.minecraft.world.item.Item item) {
        int n = 0;
        // Slots 0 to 35 are the hotbar and main inventory; armour and offhand slots are not
        // counted.
        for (int i = 0; i < 36; i++) if (j.jogador.getInventory().getItem(i).is(item)) n += j.jogador.getInventory().getItem(i).getCount();
        return n;
    }

    static int pedras(Jogo j) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack s = j.jogador.getInventory().getItem(i);
            // Every stack except energy tools counts, so the paxel itself is left out and the
            // total is what mining put into the inventory.
            if (!(s.getItem() instanceof FerramentaEnergia)) n += s.getCount();
        }
        return n;
    }

    @Test
    void paxelMinesItsConfiguredAreaIntoTheInventoryAndEachProfileKeepsItsOwn() {
        Jogo j = Jogo.novo();
        ItemStack paxel = carregado(j, new ItemStack(WyrmRegistry.CAJADO_DRAGONITA.get()));
        // Pitch 90 looks straight down, so the configured area spreads over the layer at y 63
        // around the broken block.
        j.jogador.snapTo(0.5, 65, 0.5, 0, 90);
        // Area 1 gives the 3 by 3 square checked below: the broken block plus the eight around it.
        NetworkRegistry.receiveOnServer(j.jogador, new PacoteConfig("DigAOE", 1));
        j.jogador.gameMode.destroyBlock(new BlockPos(0, 63, 0));
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) assertTrue(j.nivel.getBlockState(new BlockPos(x, 63, z)).isAir());
        assertEquals(8, pedras(j), "the eight area blocks go straight into the inventory");
        assertTrue(ItemEnergia.energia(paxel) < 5_000_000);

        // Switching profile moves the held tool to profile 1, whose settings start empty; a config
        // packet naming an unknown field must not give it an area.
        NetworkRegistry.receiveOnServer(j.jogador, PacotePerfil.INSTANCIA);
        assertEquals(1, Config.perfil(paxel));
        NetworkRegistry.receiveOnServer(j.jogador, new PacoteConfig("NoSuchField", 3));
        j.jogador.snapTo(4.5, 65, 4.5, 0, 90);
        j.jogador.gameMode.destroyBlock(new BlockPos(4, 63, 4));
        // (5, 63, 4) borders the broken (4, 63, 4), so its staying solid shows that only one block
        // was mined.
        assertFalse(j.nivel.getBlockState(new BlockPos(5, 63, 4)).isAir(), "the new profile has no area set");
    }

    @Test
    void chargedBowShootsForFeAndAnEmptyOneKeepsItsArrows() {
        Jogo j = Jogo.novo();
        ItemStack arco = carregado(j, new ItemStack(WyrmRegistry.ARCO_WYRM.get()));
        j.jogador.getInventory().add(new ItemStack(Items.ARROW, 2));
        // The box is wide enough to find an arrow that has flown far during the 30 ticks of each
        // round.
        AABB perto = new AABB(-200, 0, -200, 200, 300, 200);
        // Each round draws the bow for 30 ticks and releases it. After the first round the charge
        // is set to 0, so the second round uses the empty bow, and an arrow count still at 1 shows
        // it fired nothing.
        for (int tiro = 0; tiro < 2; tiro++) {
            j.jogador.gameMode.useItem(j.jogador, j.nivel, arco, InteractionHand.MAIN_HAND);
            j.tiques(30);
            j.jogador.releaseUsingItem();
            assertEquals(1, j.nivel.getEntitiesOfClass(AbstractArrow.class, perto).size(), "only the charged bow shoots");
            assertTrue(ItemEnergia.energia(arco) < 5_000_000 || tiro == 1);
            arco.set(WyrmRegistry.ENERGIA_ITEM.get(), 0);
        }
        // Two arrows went in and only the charged shot used one.
        assertEquals(1, conta(j, Items.ARROW));
    }

    @Test
    void armourShieldTakesTheHitLeggingsSpeedUpAndBootsSoftenTheFall() {
        Jogo j = Jogo.novo();
        // Each config packet applies to whatever is in hand at that moment, so the leggings get
        // the speed setting and the boots the jump setting before both are worn.
        ItemStack calcas = carregado(j, new ItemStack(WyrmRegistry.CALCAS_WYRM.get()));
        NetworkRegistry.receiveOnServer(j.jogador, new PacoteConfig("ArmorSpeedMult", 10));
        ItemStack botas = carregado(j, new ItemStack(WyrmRegistry.BOTAS_WYRM.get()));
        NetworkRegistry.receiveOnServer(j.jogador, new PacoteConfig("ArmorJumpMult", 20));
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        j.jogador.setItemSlot(EquipmentSlot.LEGS, calcas);
        j.jogador.setItemSlot(EquipmentSlot.FEET, botas);
        // The base value ignores modifiers, so it is the plain walking speed to compare against
        // once a tick has applied the leggings' bonus.
        double base = j.jogador.getAttributeBaseValue(Attributes.MOVEMENT_SPEED);
        j.tiques(1);
        assertEquals(2 * base, j.jogador.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9, "multiplier 10 / 10 doubles the speed");

        float vida = j.jogador.getHealth(), escudo = ArmaduraEnergia.pontos(calcas);
        // A 4-point generic hit is absorbed by the leggings' shield points, so health stays as it
        // was.
        j.jogador.hurtServer(j.nivel, j.nivel.damageSources().generic(), 4);
        assertEquals(vida, j.jogador.getHealth());
        assertTrue(ArmaduraEnergia.pontos(calcas) < escudo, "the shield points took the hit");
        j.tiques(1);
        float depois = ArmaduraEnergia.pontos(calcas);
        j.jogador.hurtServer(j.nivel, j.nivel.damageSources().generic(), 4);
        assertEquals(depois, ArmaduraEnergia.pontos(calcas), 1e-3, "a hit within the cooldown costs no shield");
        // Clearing the vanilla hurt timer lets later damage register again; the 30 ticks then
        // refill the shield from the stored FE.
        j.jogador.invulnerableTime = 0;
        j.tiques(30);
        assertEquals(escudo, ArmaduraEnergia.pontos(calcas), 1e-3, "and recharge from FE");

        // The fall is applied directly with distance 9 and multiplier 1, so only the boots'
        // reduction decides whether health drops.
        j.jogador.causeFallDamage(9, 1, j.nivel.damageSources().fall());
        assertEquals(vida, j.jogador.getHealth(), "ten metres of fall are forgiven");
        // Taking the leggings off must remove their speed bonus after one tick.
        j.jogador.setItemSlot(EquipmentSlot.LEGS, ItemStack.EMPTY);
        j.tiques(1);
        assertEquals(base, j.jogador.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void magnetSwitchedOnPullsDroppedItemsIntoTheInventory() {
        Jogo j = Jogo.novo();
        ItemStack ima = new ItemStack(WyrmRegistry.IMA_ITENS_WYRM.get());
        j.jogador.setItemInHand(InteractionHand.MAIN_HAND, ima);
        ItemEntity longe = new ItemEntity(j.nivel, 6.5, 64, 0.5, new ItemStack(Items.COAL));
        j.nivel.addFreshEntity(longe);
        j.tiques(10);
        assertEquals(0, conta(j, Items.COAL), "off by default");
        j.jogador.setShiftKeyDown(true);
        j.jogador.gameMode.useItem(j.jogador, j.nivel, ima, InteractionHand.MAIN_HAND);
        j.jogador.setShiftKeyDown(false);
        j.tiques(15);
        assertEquals(1, conta(j, Items.COAL));
    }

    @Test
    void swordPaysOnceForTheTargetAndOnceForEachMobItsAreaHits() {
        Jogo j = Jogo.novo();
        ItemStack espada = carregado(j, new ItemStack(WyrmRegistry.ESPADA_WYRM.get()));
        OrcEntity[] orcs = new OrcEntity[2];
        for (int i = 0; i < 2; i++) {
            // Two orcs stand one block apart at x 2.5 and 3.5, close to the player near the
            // origin, so a hit on the first can reach the second.
            orcs[i] = ModEntities.ORC.get().create(j.nivel, EntitySpawnReason.TRIGGERED);
            orcs[i].setPos(2.5 + i, 64, 0.5);
            j.nivel.addFreshEntity(orcs[i]);
        }
        // The first orc is hurt with a player-attack source while the charged sword is in hand.
        orcs[0].hurtServer(j.nivel, j.jogador.damageSources().playerAttack(j.jogador), 4);
        int custo = WyrmRegistry.ESPADA_WYRM.get().energiaPorAtaque();
        // golpes adds each orc's health loss, cut to whole numbers, and the expected charge is
        // 5,000,000 minus golpes times the per-attack cost. For example, losses of 4 and 2.5 with
        // a cost of 100 give golpes 6 and an expected 4,999,400.
        int golpes = (int) (orcs[0].getMaxHealth() - orcs[0].getHealth()) + (int) (orcs[1].getMaxHealth() - orcs[1].getHealth());
        assertTrue(orcs[1].getHealth() < orcs[1].getMaxHealth(), "the area reaches the neighbour");
        assertEquals(5_000_000 - golpes * custo, ItemEnergia.energia(espada));
    }

    @Test
    void bookSlotsOpenedByPacketMoveEnchantmentsOnAndOffTheTool() {
        Jogo j = Jogo.novo();
        ItemStack espada = carregado(j, new ItemStack(WyrmRegistry.ESPADA_WYRM.get()));
        // This packet opens the tool menu for the held sword, so slot 0 of that menu acts on the
        // sword itself.
        NetworkRegistry.receiveOnServer(j.jogador, PacoteInventario.INSTANCIA);
        FerramentaMenu menu = (FerramentaMenu) j.jogador.containerMenu;
        var saque = j.nivel.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.LOOTING);
        ItemStack livro = new ItemStack(Items.ENCHANTED_BOOK);
        // The book holds Looting 3 as stored enchantments, the way enchanted books carry them.
        ItemEnchantments.Mutable e = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        e.set(saque, 3);
        livro.set(DataComponents.STORED_ENCHANTMENTS, e.toImmutable());
        menu.setCarried(livro);
        // Clicking slot 0 with the book carried moves its enchantment onto the sword and empties
        // the cursor; the second click, with an empty cursor, reverses this.
        menu.clicked(0, 0, ContainerInput.PICKUP, j.jogador);
        assertEquals(3, espada.getEnchantments().getLevel(saque));
        assertTrue(menu.getCarried().isEmpty());
        menu.clicked(0, 0, ContainerInput.PICKUP, j.jogador);
        assertEquals(0, Livros.quantos(espada));
        assertTrue(menu.getCarried().is(Items.ENCHANTED_BOOK), "the book comes back to the cursor");
    }

    @Test
    void desmontadorInVeinGearTakesTheTouchingBlocksAndWithoutChargeBreaksNothing() {
        Jogo j = Jogo.novo();
        ItemStack d = carregado(j, new ItemStack(WyrmRegistry.DESMONTADOR.get()));
        // The three logs touch in a row, so breaking the first reaches the third through the
        // middle one.
        for (int x = 2; x <= 4; x++) j.nivel.setBlockAndUpdate(new BlockPos(x, 64, 0), Blocks.OAK_LOG.defaultBlockState());
        j.jogador.setShiftKeyDown(true);
        // One sneak-use switches the charged desmontador into the VEIA gear.
        j.jogador.gameMode.useItem(j.jogador, j.nivel, d, InteractionHand.MAIN_HAND);
        j.jogador.setShiftKeyDown(false);
        assertEquals(DesmontadorItem.Marcha.VEIA, DesmontadorItem.marcha(d));
        j.jogador.gameMode.destroyBlock(new BlockPos(2, 64, 0));
        assertTrue(j.nivel.getBlockState(new BlockPos(4, 64, 0)).isAir(), "the vein goes with it");
        // The ground block under the first log is a different block, so the vein stops at the
        // logs.
        assertFalse(j.nivel.getBlockState(new BlockPos(2, 63, 0)).isAir(), "other blocks stay");
        // With the charge at 0, destroyBlock must refuse and the block must stay.
        d.set(WyrmRegistry.ENERGIA_ITEM.get(), 0);
        assertFalse(j.jogador.gameMode.destroyBlock(new BlockPos(2, 63, 0)));
        assertFalse(j.nivel.getBlockState(new BlockPos(2, 63, 0)).isAir());
    }

    @Test
    void desmontadorGearSetsTheBreakSpeedThroughTheGameEvent() {
        Jogo j = Jogo.novo();
        ItemStack d = carregado(j, new ItemStack(WyrmRegistry.DESMONTADOR.get()));
        BlockPos pedra = new BlockPos(2, 63, 0);
        var estado = j.nivel.getBlockState(pedra);
        // Progress of 1/5 per tick means the block breaks in five ticks in the default gear.
        assertEquals(1 / 5f, estado.getDestroyProgress(j.jogador, j.nivel, pedra), 1e-6, "normal gear: five ticks");
        j.jogador.setShiftKeyDown(true);
        // Starting from the default gear, the first sneak-use selects VEIA, as the previous test
        // shows, and the second selects the gear that needs twenty ticks.
        for (int i = 0; i < 2; i++) j.jogador.gameMode.useItem(j.jogador, j.nivel, d, InteractionHand.MAIN_HAND);
        assertEquals(1 / 20f, estado.getDestroyProgress(j.jogador, j.nivel, pedra), 1e-6, "slow gear: twenty");
        d.set(WyrmRegistry.ENERGIA_ITEM.get(), 0);
        // With no charge the progress is exactly 0, so the block can never break.
        assertEquals(0, estado.getDestroyProgress(j.jogador, j.nivel, pedra), "no charge, no progress");
    }

    @Test
    void oresGiveTheirRawOrGem() {
        Jogo j = Jogo.novo();
        carregado(j, new ItemStack(WyrmRegistry.DESMONTADOR.get()));
        for (TycoonMaterial m : new TycoonMaterial[] {TycoonMaterial.MANGANES, TycoonMaterial.RUBI}) {
            // The two ores sit at x 4 and x -4, so the drops of one do not land in the other's
            // search box.
            BlockPos p = new BlockPos(m == TycoonMaterial.RUBI ? 4 : -4, 64, 0);
            j.nivel.setBlockAndUpdate(p, ModBlocks.STONE_ORES.get(m).get().defaultBlockState());
            j.jogador.gameMode.destroyBlock(p);
            var caidos = j.nivel.getEntitiesOfClass(ItemEntity.class, new AABB(p).inflate(1));
            // The first drop must be the item ModMaterials maps to the material's oreDrop form;
            // m.id() labels any failure.
            assertEquals(ModMaterials.get(m, m.oreDrop()).get(), caidos.getFirst().getItem().getItem(), m.id());
        }
    }

    @Test
    void aTallPlantGivesOneItemFromItsLowerHalf() {
        Jogo j = Jogo.novo();
        BlockPos p = new BlockPos(4, 64, 2);
        // The dirt gives the plant ground to stand on, and placing it puts its upper half at
        // p.above().
        j.nivel.setBlockAndUpdate(p.below(), Blocks.DIRT.defaultBlockState());
        var capim = br.com.calvovik.onirico.OniricoRegistry.CAPINS_ALTOS_PRISMA.getFirst().get();
        j.coloca(new ItemStack(capim), p);
        assertTrue(j.nivel.getBlockState(p.above()).is(capim));
        j.jogador.gameMode.destroyBlock(p);
        // The box reaches two blocks out, so drops from either half are counted, and the counts
        // must sum to exactly 1.
        var caidos = j.nivel.getEntitiesOfClass(ItemEntity.class, new AABB(p).inflate(2));
        assertEquals(1, caidos.stream().mapToInt(e -> e.getItem().getCount()).sum(), caidos.toString());
    }
}
