/*
 * Registers the mod's menu types in the MENU registry. Each factory rebuilds its menu on the
 * client from the extra data the server sent when opening it.
 */
package br.com.calvovik.menu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMenuTypes {
    /**
     * Must be registered on the mod event bus before the holders below can be resolved.
     */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(
            Registries.MENU, "calvovik");

    public static final DeferredHolder<MenuType<?>, MenuType<CoalGeneratorMenu>> COAL_GENERATOR_MENU =
            MENU_TYPES.register("coal_generator_menu",
                    () -> IMenuTypeExtension.create((windowId, inv, data) -> {
                        // The block position is read from the opening buffer, so the server must
                        // write exactly one BlockPos first for these machine menus.
                        return new CoalGeneratorMenu(windowId, inv, data.readBlockPos());
                    }));

    public static final DeferredHolder<MenuType<?>, MenuType<ElectricFurnaceMenu>> ELECTRIC_FURNACE_MENU =
            MENU_TYPES.register("electric_furnace_menu",
                    () -> IMenuTypeExtension.create((windowId, inv, data) -> {
                        return new ElectricFurnaceMenu(windowId, inv, data.readBlockPos());
                    }));

    public static final DeferredHolder<MenuType<?>, MenuType<MetalFormerMenu>> METAL_FORMER_MENU =
            MENU_TYPES.register("metal_former_menu",
                    () -> IMenuTypeExtension.create((windowId, inv, data) -> {
                        return new MetalFormerMenu(windowId, inv, data.readBlockPos());
                    }));

    public static final DeferredHolder<MenuType<?>, MenuType<PulverizerMenu>> PULVERIZER_MENU =
            MENU_TYPES.register("pulverizer_menu",
                    () -> IMenuTypeExtension.create((windowId, inv, data) -> {
                        return new PulverizerMenu(windowId, inv, data.readBlockPos());
                    }));

    public static final DeferredHolder<MenuType<?>, MenuType<CompressorMenu>> COMPRESSOR_MENU =
            MENU_TYPES.register("compressor_menu",
                    () -> IMenuTypeExtension.create((windowId, inv, data) -> {
                        return new CompressorMenu(windowId, inv, data.readBlockPos());
                    }));
    /**
     * The energy cube menu uses the same position-only payload; its constructor then uses the
     * client world to find the cube.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<EnergyCubeMenu>> ENERGY_CUBE_MENU =
            MENU_TYPES.register("energy_cube_menu",
                    () -> IMenuTypeExtension.create((windowId, inv, data) -> {
                        return new EnergyCubeMenu(windowId, inv, data.readBlockPos());
                    }));
    public static final DeferredHolder<MenuType<?>, MenuType<ItemCableMenu>> ITEM_CABLE_MENU =
            MENU_TYPES.register("item_cable_menu",
                    () -> IMenuTypeExtension.create((windowId, inv, data) -> {
                        // The cable menus read a var-int right after the position, so the server
                        // must write the BlockPos and then that int, in that order.
                        return new ItemCableMenu(windowId, inv, data.readBlockPos(), data.readVarInt());
                    }));
    public static final DeferredHolder<MenuType<?>, MenuType<FluidCableMenu>> FLUID_CABLE_MENU =
            MENU_TYPES.register("fluid_cable_menu",
                    () -> IMenuTypeExtension.create((windowId, inv, data) -> {
                        return new FluidCableMenu(windowId, inv, data.readBlockPos(), data.readVarInt());
                    }));
}
