/*
 * Declares the deferred menu register for the "calvovik" namespace and the single port
 * configuration menu type registered in it.
 */
package br.com.calvovik.industry;

/**
 * Menu de configuração de portas. Sincronizado por ContainerData e a interação
 * inteira por clickMenuButton.
 */
public final class PortRegistry {
    public static final net.neoforged.neoforge.registries.DeferredRegister<net.minecraft.world.inventory.MenuType<?>>
            MENUS = net.neoforged.neoforge.registries.DeferredRegister.create(
                    net.minecraft.core.registries.Registries.MENU,
                    "calvovik");

    /**
     * On the client the factory reads one block position from the opening buffer and builds the
     * PortMenu for that block from it.
     */
    public static final net.neoforged.neoforge.registries.DeferredHolder<net.minecraft.world.inventory.MenuType<?>, net.minecraft.world.inventory.MenuType<PortMenu>>
            MENU = MENUS.register("machine_ports", () -> net.neoforged.neoforge.common.extensions.IMenuTypeExtension.create(
                    (id, inv, buf) -> new PortMenu(id, inv, buf.readBlockPos())));
}
