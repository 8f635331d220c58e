/*
 * Attaches NeoForge capabilities to the mod's items and block entities when
 * RegisterCapabilitiesEvent fires. Energy items are found by scanning the item registry for
 * PecaEnergia instances. Block entities are bound one by one to a lambda that returns the handler
 * the block entity already owns. Every energy lookup except the reactor injector's ignores the
 * queried side, item lookups for four machines pass the side on, and the injector answers only
 * from its back or with no side.
 */
package br.com.calvovik;

import br.com.calvovik.blockentity.CoalGeneratorBlockEntity;
import br.com.calvovik.blockentity.CompressorBlockEntity;
import br.com.calvovik.blockentity.ElectricFurnaceBlockEntity;
import br.com.calvovik.blockentity.EnergyCubeBlockEntity;
import br.com.calvovik.blockentity.MetalFormerBlockEntity;
import br.com.calvovik.blockentity.ModBlockEntities;
import br.com.calvovik.blockentity.PulverizerBlockEntity;
import br.com.calvovik.energy.EquipamentoEnergyHandler;
import br.com.calvovik.wyrm.blockentity.AltarInfusaoBlockEntity;
import br.com.calvovik.wyrm.blockentity.PedestalInfusaoBlockEntity;
import br.com.calvovik.wyrm.blockentity.ReatorInjetorBlockEntity;
import br.com.calvovik.wyrm.blockentity.WyrmPylonBlockEntity;
import br.com.calvovik.wyrm.item.PecaEnergia;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Registro das capabilities ({@code Capabilities.Item / Capabilities.Energy}).
 *
 * Itens de energia ({@link PecaEnergia}): {@link EquipamentoEnergyHandler}.
 *
 * Blocos com armazenamento (máquinas/pylon/infusão):
 *   - Itens: registerBlockEntity por block entity.
 *   - Energia: registerBlockEntity quando a máquina guarda energia.
 */
public final class ModCapabilities {

    private ModCapabilities() {}

    /**
     * CalvoVik adds this method to the mod bus. The registry is complete when this event fires, so
     * the scan below sees every registered item, including items from other mods.
     */
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // ─── Itens com energia ───
        for (Item item : BuiltInRegistries.ITEM) {
            // Any item that implements PecaEnergia gets the energy capability. The pattern
            // variable passes the same object, typed as PecaEnergia, into the handler.
            if (item instanceof PecaEnergia energia) {
                // A new EquipamentoEnergyHandler is built from the access object on each lookup,
                // so no handler is cached between queries.
                event.registerItem(
                        Capabilities.Energy.ITEM,
                        (pilha, acesso) -> new EquipamentoEnergyHandler(acesso, item, energia),
                        item
                );
            }
        }

        // ─── Block Entities ───
        event.registerBlockEntity(Capabilities.Energy.BLOCK, ModBlockEntities.METAL_FORMER.get(),
                (MetalFormerBlockEntity be, Direction side) -> be.getCapEnergy());
        // The side argument is not used for energy, so the machine returns the same handler on
        // every face and for a null side.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, ModBlockEntities.PULVERIZER.get(),
                (PulverizerBlockEntity be, Direction side) -> be.getCapEnergy());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, ModBlockEntities.COMPRESSOR.get(),
                (CompressorBlockEntity be, Direction side) -> be.getCapEnergy());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, ModBlockEntities.ELECTRIC_FURNACE.get(),
                (ElectricFurnaceBlockEntity be, Direction side) -> be.getCapEnergy());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, ModBlockEntities.COAL_GENERATOR.get(),
                (CoalGeneratorBlockEntity be, Direction side) -> be.getCapEnergy());
        event.registerBlockEntity(Capabilities.Energy.BLOCK, ModBlockEntities.ENERGY_CUBE.get(),
                (EnergyCubeBlockEntity be, Direction side) -> be.getCapEnergy());
        // The pylon follows the same rule as the machines: one energy handler from getCapEnergy,
        // whatever the face.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, WyrmRegistry.PYLON_BE.get(),
                (WyrmPylonBlockEntity be, Direction side) -> be.getCapEnergy());

        // Item lookups for this machine and the next three pass the side to items(side), so the
        // returned handler can differ by face.
        event.registerBlockEntity(Capabilities.Item.BLOCK, ModBlockEntities.METAL_FORMER.get(),
                (MetalFormerBlockEntity be, Direction side) -> be.items(side));
        event.registerBlockEntity(Capabilities.Item.BLOCK, ModBlockEntities.PULVERIZER.get(),
                (PulverizerBlockEntity be, Direction side) -> be.items(side));
        event.registerBlockEntity(Capabilities.Item.BLOCK, ModBlockEntities.COMPRESSOR.get(),
                (CompressorBlockEntity be, Direction side) -> be.items(side));
        event.registerBlockEntity(Capabilities.Item.BLOCK, ModBlockEntities.ELECTRIC_FURNACE.get(),
                (ElectricFurnaceBlockEntity be, Direction side) -> be.items(side));
        // The coal generator and the energy cube return a single item handler from getCapItems,
        // whatever side is asked.
        event.registerBlockEntity(Capabilities.Item.BLOCK, ModBlockEntities.COAL_GENERATOR.get(),
                (CoalGeneratorBlockEntity be, Direction side) -> be.getCapItems());
        event.registerBlockEntity(Capabilities.Item.BLOCK, ModBlockEntities.ENERGY_CUBE.get(),
                (EnergyCubeBlockEntity be, Direction side) -> be.getCapItems());

        // ─── Infusão: pedestal expõe itens; altar e injetor expõem energia. ───
        event.registerBlockEntity(Capabilities.Item.BLOCK, WyrmRegistry.PEDESTAL_INFUSAO_BE.get(),
                (PedestalInfusaoBlockEntity be, Direction side) -> be.capItens());
        // The altar exposes energy on all sides, while the pedestal above exposes only items.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, WyrmRegistry.ALTAR_INFUSAO_BE.get(),
                (AltarInfusaoBlockEntity be, Direction side) -> be.capEnergia());
        // Example: with frente() facing NORTH, a query from SOUTH or with no side gets
        // capEnergia(). NORTH, EAST, WEST, UP and DOWN get null, so nothing connects on those
        // faces.
        event.registerBlockEntity(Capabilities.Energy.BLOCK, WyrmRegistry.REATOR_INJETOR_BE.get(),
                (ReatorInjetorBlockEntity be, Direction side) ->
                        // Só expõe energia sem lado ou pelo lado oposto à frente.
                        side == null || side == be.frente().getOpposite()
                                ? be.capEnergia() : null);
    }
}
