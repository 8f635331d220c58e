/*
 * Drives machines through their menus in a fresh world: places blocks, opens a menu by clicking
 * the top face, shift-clicks stacks from hotbar slot 0, ticks the world and checks output slots,
 * stored energy and block state. maquina powers the machine with a creative energy cube west of
 * MAQ before opening it. Tick counts come from MachineTier.processTime for the recipe's base ticks
 * plus a small margin, so each check runs just after one cycle. All helpers work on the one Jogo
 * instance j.
 */
package br.com.calvovik.maquinas;

import static org.junit.jupiter.api.Assertions.*;

import static br.com.calvovik.block.ModBlocks.*;
import static br.com.calvovik.machine.MachineTier.*;

import br.com.calvovik.Jogo;
import br.com.calvovik.block.*;
import br.com.calvovik.blockentity.*;
import br.com.calvovik.industry.*;
import br.com.calvovik.item.ModItems;
import br.com.calvovik.machine.recipe.*;
import br.com.calvovik.menu.*;
import br.com.calvovik.wyrm.item.PecaEnergia;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import org.junit.jupiter.api.Test;

import net.minecraft.core.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

class MaquinasTest {
    /**
     * Creative energy cube used as the power source by maquina and by the cube test.
     */
    private static final ItemLike FONTE = CREATIVE_ENERGY_CUBE;
    private final Jogo j = Jogo.novo();
    private static final BlockPos MAQ = new BlockPos(2, 64, 0);

    private void poe(ItemLike b, BlockPos pos) { j.coloca(new ItemStack(b), pos); }

    /**
     * Returns whatever menu the player holds after the click; callers assert its type.
     */
    private AbstractContainerMenu abre(BlockPos pos) {
        j.clica(pos, Direction.UP);
        return j.jogador.containerMenu;
    }

    /** Shift-click from the first hotbar slot. */
    private void passa(AbstractContainerMenu menu, ItemStack pilha) {
        j.jogador.getInventory().setItem(0, pilha);
        // Index size - 9 is taken as the menu's first hotbar slot, which holds the stack set
        // above; what does not move stays in inventory slot 0.
        menu.quickMoveStack(j.jogador, menu.slots.size() - 9);
    }

    /**
     * Casts the block entity at pos; a wrong type fails with a ClassCastException.
     */
    private <T> T be(BlockPos pos, Class<T> tipo) {
        return tipo.cast(j.nivel.getBlockEntity(pos));
    }

    /** A machine at MAQ fed by a creative cube, its menu open. */
    private AbstractContainerMenu maquina(ItemLike bloco) {
        poe(FONTE, MAQ.west());
        poe(bloco, MAQ);
        return abre(MAQ);
    }

    private ItemStack saida(int lane) {
        var m = be(MAQ, AbstractMachineBlockEntity.class);
        return m.getInventory().getStackInSlot(m.outputSlot(lane));
    }

    @Test
    void geradorQueimaCarvaoEEmpurraAEnergiaPeloCabo() {
        poe(COAL_GENERATOR, MAQ);
        poe(ENERGY_CABLE, MAQ.east());
        poe(PULVERIZER, MAQ.east(2));
        var menu = assertInstanceOf(CoalGeneratorMenu.class, abre(MAQ));
        passa(menu, new ItemStack(Items.COAL, 2));
        j.tiques(20);
        var g = be(MAQ, CoalGeneratorBlockEntity.class);
        // Burn time of one coal as smelting fuel, taken from the world's fuel values.
        int queima = new ItemStack(Items.COAL).getBurnTime(RecipeType.SMELTING, j.nivel.fuelValues());
        // One of the two coals is being burnt, so one stays in the fuel slot.
        assertEquals(1, menu.getSlot(0).getItem().getCount());
        assertEquals(queima, g.dataAccess.get(1));
        assertTrue(j.nivel.getBlockState(MAQ).getValue(MachineBlock.LIT));
        // dataAccess 0 is treated as remaining burn ticks, so burn 1600 with 1580 left means 20
        // ticks of output; that energy must equal what the pulverizer received plus what the
        // generator still holds in dataAccess 2.
        int feito = CoalGeneratorBlockEntity.ENERGY_PER_TICK * (queima - g.dataAccess.get(0));
        int recebido = be(MAQ.east(2), PulverizerBlockEntity.class).getEnergyStorage().getEnergyStored();
        assertTrue(recebido > 0);
        assertEquals(feito, recebido + g.dataAccess.get(2));
    }

    @Test
    void pulverizadorDeOuroMoiNasDuasPistasComAutoSortEAbreAsPortas() {
        var menu = assertInstanceOf(PulverizerMenu.class, maquina(PULVERIZERS.get(GOLD)));
        // Lane count is the tier ordinal plus one; the loop below checks two lanes for GOLD.
        assertEquals(GOLD.ordinal() + 1, menu.getLanes());
        // Button 901 switches auto sort on, which lets the two raw iron be ground in both lanes at
        // once.
        assertTrue(menu.clickMenuButton(j.jogador, 901));
        assertTrue(be(MAQ, PulverizerBlockEntity.class).autoSort());
        passa(menu, new ItemStack(Items.RAW_IRON, 2));
        ProcessingRecipe r = MachineRecipes.pulverize(new ItemStack(Items.RAW_IRON));
        // Six spare ticks after one GOLD cycle before reading the outputs.
        j.tiques(GOLD.processTime(r.baseTicks(), false) + 6);
        for (int lane = 0; lane < 2; lane++) assertTrue(ItemStack.matches(r.assembleOutput(), saida(lane)));
        // Button 900 opens the port configuration menu.
        assertTrue(menu.clickMenuButton(j.jogador, 900));
        assertInstanceOf(PortMenu.class, j.jogador.containerMenu);
    }

    @Test
    void upgradesDeVelocidadeEEnergiaMudamTempoECustoESemEnergiaParaApagada() {
        // No energy source here, so the pulverizer starts with an empty buffer.
        poe(PULVERIZER, MAQ);
        var menu = assertInstanceOf(PulverizerMenu.class, abre(MAQ));
        passa(menu, new ItemStack(ModItems.SPEED_UPGRADE.get()));
        passa(menu, new ItemStack(ModItems.ENERGY_UPGRADE.get()));
        passa(menu, new ItemStack(ModItems.MUFFLER_UPGRADE.get()));
        passa(menu, new ItemStack(Items.RAW_IRON, 1));
        var p = be(MAQ, PulverizerBlockEntity.class);
        assertTrue(p.silenciada());
        j.tiques(5);
        // Five ticks without energy produce nothing.
        assertTrue(saida(0).isEmpty(), "no FE: paused");
        p.getEnergyStorage().setEnergy(p.getEnergyStorage().getMaxEnergyStored());
        // Cycle length for IRON with the speed upgrade installed.
        int ciclo = IRON.processTime(MachineRecipes.pulverize(new ItemStack(Items.RAW_IRON)).baseTicks(), true);
        j.tiques(ciclo);
        assertFalse(saida(0).isEmpty());
        int gasto = p.getEnergyStorage().getMaxEnergyStored() - p.getEnergyStorage().getEnergyStored();
        // Energy spent must be exactly cycle ticks times the per-tick cost with speed and energy
        // upgrades, so no tick costs more or less.
        assertEquals(ciclo * IRON.energyPerTick(PulverizerBlockEntity.BASE_FE_T, true, true), gasto);
    }

    @Test
    void formadorNoModoEngrenagemFazEngrenagem() {
        var menu = assertInstanceOf(MetalFormerMenu.class, maquina(METAL_FORMER));
        // The mode button id is the PressMode's ordinal.
        assertTrue(menu.clickMenuButton(j.jogador, PressMode.GEAR.ordinal()));
        assertEquals(PressMode.GEAR, be(MAQ, MetalFormerBlockEntity.class).getMode());
        passa(menu, new ItemStack(Items.IRON_INGOT, 5));
        ProcessingRecipe r = MachineRecipes.press(PressMode.GEAR, new ItemStack(Items.IRON_INGOT, 5));
        j.tiques(IRON.processTime(r.baseTicks(), false) + 2);
        assertTrue(ItemStack.matches(r.assembleOutput(), saida(0)));
        // The input slot keeps 5 ingots less what one gear recipe consumes.
        assertEquals(5 - r.inputCount(), menu.getSlot(0).getItem().getCount());
    }

    @Test
    void compressorUsaAReceitaDeDados() {
        var menu = assertInstanceOf(CompressorMenu.class, maquina(COMPRESSORS.get(DIAMOND)));
        passa(menu, new ItemStack(IndustryRegistry.RESIDUE.get(), 4));
        // 300 base ticks at DIAMOND speed, plus two spare ticks.
        j.tiques(DIAMOND.processTime(300, false) + 2);
        assertTrue(saida(0).is(IndustryRegistry.PELLET.get()));
        // All four residues are taken by the recipe, leaving the input empty.
        assertTrue(menu.getSlot(0).getItem().isEmpty());
    }

    @Test
    void fornoEletricoFundePelaReceitaDeFundicao() {
        var menu = assertInstanceOf(ElectricFurnaceMenu.class, maquina(ELECTRIC_FURNACES.get(NETHERITE)));
        assertEquals(NETHERITE.ordinal() + 1, menu.getLanes());
        passa(menu, new ItemStack(Items.RAW_IRON, 3));
        // 160 base ticks for smelting, at NETHERITE speed.
        j.tiques(NETHERITE.processTime(160, false) + 2);
        assertTrue(saida(0).is(Items.IRON_INGOT));
    }

    @Test
    void cuboCarregaAPecaEnchePelaFonteMostraONivelEODrenoFicaVazio() {
        // West to east: creative cube at MAQ, an IRON cube, then a creative drain.
        poe(FONTE, MAQ);
        poe(ENERGY_CUBES.get(IRON), MAQ.east());
        poe(CREATIVE_ENERGY_DRAIN, MAQ.east(2));
        // The sword goes into the creative cube, and after 3 ticks it must sit fully charged in
        // SLOT_SAIDA.
        passa(assertInstanceOf(EnergyCubeMenu.class, abre(MAQ)), new ItemStack(WyrmRegistry.ESPADA_WYRM.get()));
        j.tiques(3);
        ItemStack pronta = be(MAQ, EnergyCubeBlockEntity.class).getInventario().getStackInSlot(EnergyCubeBlockEntity.SLOT_SAIDA);
        PecaEnergia peca = assertInstanceOf(PecaEnergia.class, pronta.getItem());
        assertEquals(peca.capacidade(pronta), peca.carga(pronta));
        var cubo = be(MAQ.east(), EnergyCubeBlockEntity.class);
        assertTrue(cubo.fracaoCheia() > 0);
        // The IRON cube's CARGA state must match nivel of its fill fraction.
        assertEquals(EnergyCubeBlock.nivel(cubo.fracaoCheia()), j.nivel.getBlockState(MAQ.east()).getValue(EnergyCubeBlock.CARGA));
        // The drain holds no energy and shows level 0.
        assertEquals(0, be(MAQ.east(2), EnergyCubeBlockEntity.class).getEnergyStorage().getEnergyStored());
        assertEquals(0, j.nivel.getBlockState(MAQ.east(2)).getValue(EnergyCubeBlock.CARGA));
    }

    @Test
    void geradorCheioNaoAcendeCombustivelEQuebradoODerruba() {
        poe(COAL_GENERATOR, MAQ);
        passa(abre(MAQ), new ItemStack(Items.COAL, 3));
        var g = be(MAQ, CoalGeneratorBlockEntity.class);
        // A full buffer keeps the generator from lighting fuel, so all 3 coal stay in slot 0.
        g.getEnergyStorage().setEnergy(CoalGeneratorBlockEntity.ENERGY_CAPACITY);
        j.tiques(3);
        assertEquals(3, g.getItemHandler().getStackInSlot(0).getCount());
        // Breaking the generator must drop its 3 coal within one block of MAQ.
        assertTrue(j.jogador.gameMode.destroyBlock(MAQ));
        var caidos = j.nivel.getEntitiesOfClass(ItemEntity.class, new AABB(MAQ).inflate(1));
        assertTrue(caidos.stream().anyMatch(e -> e.getItem().is(Items.COAL) && e.getItem().getCount() == 3));
    }

    @Test
    void upgradeDeOutroTierNaoEntraEShiftClickTiraOUltimoUpgrade() {
        poe(METAL_FORMER, MAQ);
        var menu = abre(MAQ);
        // An IRON machine refuses a GOLD speed upgrade, so it stays in hotbar slot 0.
        passa(menu, new ItemStack(ModItems.SPEED_UPGRADE_GOLD.get()));
        assertTrue(j.jogador.getInventory().getItem(0).is(ModItems.SPEED_UPGRADE_GOLD.get()), "GOLD module, IRON machine");
        passa(menu, new ItemStack(ModItems.MUFFLER_UPGRADE.get()));
        var f = be(MAQ, MetalFormerBlockEntity.class);
        assertTrue(f.silenciada());
        // Shift-clicking menu slot totalSlots() - 1, the last upgrade, moves the muffler back to
        // the player and unsilences the machine.
        menu.quickMoveStack(j.jogador, f.totalSlots() - 1);
        assertFalse(f.silenciada());
        assertTrue(j.jogador.getInventory().contains(new ItemStack(ModItems.MUFFLER_UPGRADE.get())));
    }

    @Test
    void portaComSaidaAutomaticaEmpurraOProdutoParaOBauAoLado() {
        var menu = maquina(PULVERIZER);
        j.nivel.setBlockAndUpdate(MAQ.east(), Blocks.CHEST.defaultBlockState());
        passa(menu, new ItemStack(Items.RAW_IRON));
        menu.clickMenuButton(j.jogador, 900);
        var portas = j.jogador.containerMenu;
        // The east face's button id is computed relative to the machine's front, since port
        // buttons address faces relative to its facing.
        int face = PortConfig.relative(be(MAQ, PulverizerBlockEntity.class).front(), Direction.EAST);
        for (int id : new int[] {face, face, 18}) assertTrue(portas.clickMenuButton(j.jogador, id)); // item face: output; auto on
        ProcessingRecipe r = MachineRecipes.pulverize(new ItemStack(Items.RAW_IRON));
        // Nine spare ticks leave time for the auto output to push the product into the chest.
        j.tiques(IRON.processTime(r.baseTicks(), false) + 9);
        assertTrue(saida(0).isEmpty());
        assertTrue(ItemStack.matches(r.assembleOutput(), be(MAQ.east(), ChestBlockEntity.class).getItem(0)));
    }

    @Test
    void saidaCheiaParaAMaquinaSemGastar() {
        maquina(PULVERIZER);
        var p = be(MAQ, PulverizerBlockEntity.class);
        ProcessingRecipe r = MachineRecipes.pulverize(new ItemStack(Items.RAW_IRON));
        // The output slot is filled to the product's max stack size, leaving no room for another
        // result.
        p.getInventory().setStackInSlot(p.outputSlot(0), r.assembleOutput().copyWithCount(r.assembleOutput().getMaxStackSize()));
        p.getInventory().setStackInSlot(p.inputSlot(0), new ItemStack(Items.RAW_IRON));
        j.tiques(3);
        // With no room for output the machine spends no energy, keeps its raw iron and stays
        // unlit.
        assertEquals(p.getEnergyStorage().getMaxEnergyStored(), p.getEnergyStorage().getEnergyStored());
        assertEquals(1, p.getInventory().getStackInSlot(p.inputSlot(0)).getCount());
        assertFalse(j.nivel.getBlockState(MAQ).getValue(MachineBlock.LIT));
    }
}
