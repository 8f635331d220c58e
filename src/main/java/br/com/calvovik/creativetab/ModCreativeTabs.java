/*
 * Declares the mod's single creative tab in a deferred register. The tab is filled, whenever its
 * contents are built, by walking several registries and item lists in a fixed order, so the order
 * written here is the order shown in the tab. Most entries go in as one default stack.
 * Energy-carrying Wyrm tools, armour and capacitors go through comEsemCarga, which adds an empty
 * stack and, for PecaEnergia items, a second stack already filled to capacity. Every get() sits
 * inside a supplier or the displayItems callback, so nothing is resolved while the class loads.
 */
package br.com.calvovik.creativetab;

import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.divine.DivineArmor;
import br.com.calvovik.industry.IndustryRegistry;
import br.com.calvovik.item.MagnataComponents;
import br.com.calvovik.item.ModItems;
import br.com.calvovik.item.UpgradeItem;
import br.com.calvovik.machine.UnifiedMachines;
import br.com.calvovik.madeira.Madeiras;
import br.com.calvovik.material.ModMaterials;
import br.com.calvovik.reactor.ReactorRegistry;
import br.com.calvovik.tanque.TanqueRegistry;
import br.com.calvovik.wyrm.item.PecaEnergia;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeTabs {

    /**
     * Holders created here are named under this namespace, so the tab's id becomes
     * calvovik:magnatas_tab.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "calvovik");

    /**
     * The builder runs only when the register creates the entry. The title is a translation key,
     * so the shown name comes from the language files. The icon is a supplier, so COAL_GENERATOR
     * is resolved only when the icon is first needed.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAGNATAS_TAB = CREATIVE_MODE_TABS.register(
            "magnatas_tab", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.calvovik"))
                    .icon(() -> ModItems.COAL_GENERATOR.get().getDefaultInstance())
                    .displayItems((parameters, output) -> {
                        // The coal generator is listed first, ahead of the industry items, and is
                        // also the tab icon.
                        output.accept(ModItems.COAL_GENERATOR.get());
                        // itens registrados de forma centralizada no IndustryRegistry
                        for (net.neoforged.neoforge.registries.DeferredHolder<Item, ? extends Item> item
                                : IndustryRegistry.ITEMS.getEntries()) {
                            output.accept(item.get());
                        }
                        // suite de madeiras Magnata (só os itens com prefixo magnata_)
                        for (net.neoforged.neoforge.registries.DeferredHolder<Item, ? extends Item> item
                                : Madeiras.ITEMS.getEntries()) {
                            if (item.getId().getPath().startsWith("magnata_")) output.accept(item.get());
                        }
                        // itens do reator nuclear
                        for (net.neoforged.neoforge.registries.DeferredHolder<Item, ? extends Item> item
                                : ReactorRegistry.ITEMS.getEntries()) {
                            output.accept(item.get());
                        }
                        // máquinas (uma por tipo, na tier atual)
                        output.accept(UnifiedMachines.current(ModBlocks.ELECTRIC_FURNACES));
                        output.accept(UnifiedMachines.current(ModBlocks.METAL_FORMERS));
                        output.accept(UnifiedMachines.current(ModBlocks.PULVERIZERS));
                        output.accept(UnifiedMachines.current(ModBlocks.COMPRESSORS));
                        output.accept(UnifiedMachines.current(ModBlocks.ENERGY_CUBES));
                        // The glass tank and the creative energy devices each get a single default
                        // stack.
                        output.accept(TanqueRegistry.TANQUE_VIDRO_ITEM.get());
                        output.accept(ModItems.CREATIVE_ENERGY_CUBE.get());
                        output.accept(ModItems.CREATIVE_ENERGY_DRAIN.get());
                        output.accept(ModItems.CAPACITOR_CRIATIVO.get());
                        // The cable, upgrade, component, material, ore and ring lists are added
                        // whole, each in its own list order. Adding to one of those lists
                        // therefore also adds to the tab.
                        for (DeferredItem<?> i : ModItems.ENERGY_CABLES) output.accept(i.get());
                        output.accept(ModItems.ITEM_CABLE.get());
                        output.accept(ModItems.FLUID_CABLE.get());
                        for (DeferredItem<UpgradeItem> u : ModItems.UPGRADES) output.accept(u.get());
                        for (DeferredItem<?> c : ModItems.COMPONENTS) output.accept(c.get());
                        // Materials come from ModMaterials.all(), so whatever that method returns
                        // appears here in its order.
                        for (DeferredItem<?> mat : ModMaterials.all()) output.accept(mat.get());
                        for (DeferredItem<?> ore : ModItems.ORE_ITEMS) output.accept(ore.get());
                        for (DeferredItem<?> r : ModItems.ANGEL_RINGS) output.accept(r.get());
                        output.accept(ModItems.ANGEL_BLOCK.get());
                        output.accept(ModItems.ESPADAO.get());
                        // armadura divina
                        output.accept(DivineArmor.DIVINE_HELMET.get());
                        output.accept(DivineArmor.DIVINE_CHESTPLATE.get());
                        output.accept(DivineArmor.DIVINE_LEGGINGS.get());
                        output.accept(DivineArmor.DIVINE_BOOTS.get());
                        // Every entry of MagnataComponents.ALL is appended after the divine
                        // armour.
                        for (DeferredItem<?> c : MagnataComponents.ALL) output.accept(c.get());
                        // Wyrm (blocos e materiais Wyrmita/Dragonita)
                        output.accept(WyrmRegistry.WYRMITA_BLOCK.get());
                        output.accept(WyrmRegistry.WYRMITA_BLOCK_CARREGADO.get());
                        output.accept(WyrmRegistry.DRAGONITA_BLOCK.get());
                        output.accept(WyrmRegistry.WYRM_CORE.get());
                        output.accept(WyrmRegistry.WYRM_PYLON.get());
                        // capacitores de fluxo (vazio e carregado)
                        comEsemCarga(output, WyrmRegistry.CAPACITOR_FLUXO_WYRM.get());
                        comEsemCarga(output, WyrmRegistry.CAPACITOR_FLUXO_DRAGONITA.get());
                        // The remaining Wyrm materials, cores, void pieces and ore are single
                        // default stacks.
                        output.accept(WyrmRegistry.DRAGONITA_INGOT.get());
                        output.accept(WyrmRegistry.DRAGONITA_NUGGET.get());
                        output.accept(WyrmRegistry.CORACAO_DE_DRAGAO.get());
                        output.accept(WyrmRegistry.MODIFICADOR.get());
                        output.accept(WyrmRegistry.NUCLEO_BRUTO.get());
                        output.accept(WyrmRegistry.NUCLEO_WYRM.get());
                        output.accept(WyrmRegistry.NUCLEO_DRAGONITA.get());
                        output.accept(WyrmRegistry.NUCLEO_VOID.get());
                        output.accept(WyrmRegistry.VOID_CRYSTAL.get());
                        output.accept(WyrmRegistry.PEDRA_SANGUE.get());
                        output.accept(WyrmRegistry.MINERIO_WYRMITA_END.get());
                        output.accept(WyrmRegistry.VOID_SHARD.get());
                        output.accept(WyrmRegistry.VOID_FRAGMENT_GRANDE.get());
                        output.accept(WyrmRegistry.VOID_FRAGMENT_PEQUENO.get());
                        output.accept(WyrmRegistry.VOID_FRAGMENT_MINUSCULO.get());
                        // ferramentas e armaduras Wyrm (vazias e carregadas)
                        comEsemCarga(output, WyrmRegistry.DESMONTADOR.get());
                        comEsemCarga(output, WyrmRegistry.PICARETA_WYRM.get());
                        comEsemCarga(output, WyrmRegistry.PA_WYRM.get());
                        comEsemCarga(output, WyrmRegistry.MACHADO_WYRM.get());
                        comEsemCarga(output, WyrmRegistry.PICARETA_DRAGONITA.get());
                        comEsemCarga(output, WyrmRegistry.PA_DRAGONITA.get());
                        comEsemCarga(output, WyrmRegistry.MACHADO_DRAGONITA.get());
                        comEsemCarga(output, WyrmRegistry.PICARETA_VOID.get());
                        comEsemCarga(output, WyrmRegistry.PA_VOID.get());
                        comEsemCarga(output, WyrmRegistry.MACHADO_VOID.get());
                        comEsemCarga(output, WyrmRegistry.ESPADA_WYRM.get());
                        comEsemCarga(output, WyrmRegistry.ESPADA_DRAGONITA.get());
                        comEsemCarga(output, WyrmRegistry.ESPADA_VOID.get());
                        comEsemCarga(output, WyrmRegistry.ENXADA_DRAGONITA.get());
                        comEsemCarga(output, WyrmRegistry.ENXADA_VOID.get());
                        comEsemCarga(output, WyrmRegistry.ARCO_WYRM.get());
                        comEsemCarga(output, WyrmRegistry.ARCO_DRAGONITA.get());
                        comEsemCarga(output, WyrmRegistry.ARCO_VOID.get());
                        comEsemCarga(output, WyrmRegistry.CAJADO_DRAGONITA.get());
                        comEsemCarga(output, WyrmRegistry.CAJADO_VOID.get());
                        comEsemCarga(output, WyrmRegistry.ELMO_WYRM.get());
                        comEsemCarga(output, WyrmRegistry.PEITORAL_WYRM.get());
                        comEsemCarga(output, WyrmRegistry.CALCAS_WYRM.get());
                        comEsemCarga(output, WyrmRegistry.BOTAS_WYRM.get());
                        comEsemCarga(output, WyrmRegistry.ELMO_DRAGONITA.get());
                        comEsemCarga(output, WyrmRegistry.PEITORAL_DRAGONITA.get());
                        comEsemCarga(output, WyrmRegistry.CALCAS_DRAGONITA.get());
                        comEsemCarga(output, WyrmRegistry.BOTAS_DRAGONITA.get());
                        comEsemCarga(output, WyrmRegistry.ELMO_VOID.get());
                        comEsemCarga(output, WyrmRegistry.PEITORAL_VOID.get());
                        comEsemCarga(output, WyrmRegistry.CALCAS_VOID.get());
                        comEsemCarga(output, WyrmRegistry.BOTAS_VOID.get());
                        // Wyrm machines, magnets, relays, transceivers and utility blocks are
                        // added as single default stacks, with no charged copy.
                        output.accept(WyrmRegistry.ALTAR_INFUSAO.get());
                        output.accept(WyrmRegistry.DESLOCADOR.get());
                        output.accept(WyrmRegistry.DESLOCADOR_AVANCADO.get());
                        output.accept(WyrmRegistry.IMA_ITENS_WYRM.get());
                        output.accept(WyrmRegistry.IMA_ITENS_DRAGONITA.get());
                        output.accept(WyrmRegistry.VINCULADOR_CRISTAIS.get());
                        output.accept(WyrmRegistry.RELE_ENERGIA_WYRM.get());
                        output.accept(WyrmRegistry.RELE_ENERGIA_DRAGONITA.get());
                        output.accept(WyrmRegistry.TRANSCEPTOR_ENERGIA_WYRM.get());
                        output.accept(WyrmRegistry.TRANSCEPTOR_ENERGIA_DRAGONITA.get());
                        output.accept(WyrmRegistry.TRANSCEPTOR_SEM_FIO_WYRM.get());
                        output.accept(WyrmRegistry.TRANSCEPTOR_SEM_FIO_DRAGONITA.get());
                        output.accept(WyrmRegistry.GERADOR_PARTICULAS.get());
                        output.accept(WyrmRegistry.SPAWNER_ESTABILIZADO.get());
                        output.accept(WyrmRegistry.DESENCANTADOR.get());
                        output.accept(WyrmRegistry.MOEDOR_CRIATURAS.get());
                        output.accept(WyrmRegistry.ALMA_CRIATURA.get());
                        // peças do estabilizador
                        output.accept(WyrmRegistry.ESTRUTURA_ESTABILIZADOR.get());
                        output.accept(WyrmRegistry.ROTOR_INTERNO.get());
                        output.accept(WyrmRegistry.ROTOR_EXTERNO.get());
                        output.accept(WyrmRegistry.CONJUNTO_ROTORES.get());
                        output.accept(WyrmRegistry.ANEL_ESTABILIZADOR.get());
                        output.accept(WyrmRegistry.OBSIDIANA_INFUNDIDA.get());
                        // peças do deslocador
                        output.accept(WyrmRegistry.PEDESTAL_DESLOCADOR.get());
                        output.accept(WyrmRegistry.SUPORTE_DESLOCADOR.get());
                        // reator
                        output.accept(WyrmRegistry.REATOR_NUCLEO.get());
                        output.accept(WyrmRegistry.REATOR_ESTABILIZADOR.get());
                        output.accept(WyrmRegistry.REATOR_INJETOR.get());
                    })
                    .build());

    /**
     * Adiciona o item vazio e, quando for um {@link PecaEnergia}, também a versão totalmente carregada.
     */
    private static void comEsemCarga(CreativeModeTab.Output saida, Item item) {
        // The empty stack is always added first for any item, so the uncharged form comes before
        // the charged one in the tab.
        saida.accept(new ItemStack(item));
        if (item instanceof PecaEnergia peca) {
            // A second, fresh stack is built for the charged version instead of changing the stack
            // already handed to the output.
            ItemStack cheia = new ItemStack(item);
            // The capacity is asked of the new stack itself, because capacidade takes a stack and
            // may depend on that stack's data.
            int cap = peca.capacidade(cheia);
            // Writing the capacity into the ENERGIA_ITEM component makes this copy full. For
            // example, if capacidade returns 1000000, the second stack stores 1000000 while the
            // first keeps whatever a default stack holds.
            cheia.set(WyrmRegistry.ENERGIA_ITEM.get(), cap);
            saida.accept(cheia);
        }
    }
}
