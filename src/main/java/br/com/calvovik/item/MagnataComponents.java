/*
 * Registers a fixed set of plain ingredient items under the calvovik namespace, each differing
 * only by registry name and rarity. Every item field is created through one helper against a
 * shared deferred register. A list collects them for code that loops over all of them, and
 * register attaches the register to the mod event bus so the entries get created.
 */
package br.com.calvovik.item;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Itens de ingrediente simples do mod, cada um só com a sua raridade.
 */
public class MagnataComponents {

    /**
     * Declared before the item fields because their initialisers call simples during class
     * initialisation, which would find this still null if it came later.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("calvovik");

    public static final DeferredItem<Item> CHIP =
            simples("chip", Rarity.COMMON);

    public static final DeferredItem<Item> TECNOLOGIA_2 =
            simples("tecnologia_2", Rarity.UNCOMMON);

    public static final DeferredItem<Item> FRAGMENTO_MAGNATA =
            simples("fragmento_magnata", Rarity.COMMON);

    public static final DeferredItem<Item> CRISTAL_MAGNATA =
            simples("cristal_magnata", Rarity.UNCOMMON);

    public static final DeferredItem<Item> ESSENCIA_MAGNATA =
            simples("essencia_magnata", Rarity.UNCOMMON);

    public static final DeferredItem<Item> BOSON_MAGNATA =
            simples("boson_magnata", Rarity.RARE);

    public static final DeferredItem<Item> MAGNATA_BUCKET =
            simples("magnata_bucket", Rarity.UNCOMMON);

    public static final DeferredItem<Item> ESCREMENTO_DE_DUENDE =
            simples("escremento_de_duende", Rarity.COMMON);

    public static final DeferredItem<Item> BOOK_MAGNATA =
            simples("book_magnata", Rarity.COMMON);

    public static final DeferredItem<Item> MANUSCRITO_MAGNATA =
            simples("manuscrito_magnata", Rarity.UNCOMMON);

    public static final DeferredItem<Item> RUNA_MAGNATA =
            simples("runa_magnata", Rarity.UNCOMMON);

    public static final DeferredItem<Item> GRIMORIO_MAGNATA =
            simples("grimorio_magnata", Rarity.RARE);

    public static final DeferredItem<Item> RELIQUIA_MAGNATA =
            simples("reliquia_magnata", Rarity.RARE);

    public static final DeferredItem<Item> MAGNATA_SUPREMO =
            simples("magnata_supremo", Rarity.EPIC);

    /**
     * Holds fourteen entries, one per item field, though in a different order from the
     * declarations. An item added above but not here is skipped by anything iterating this list.
     */
    public static final java.util.List<DeferredItem<Item>> ALL = java.util.List.of(
            CHIP, FRAGMENTO_MAGNATA, CRISTAL_MAGNATA, TECNOLOGIA_2,
            ESSENCIA_MAGNATA, BOSON_MAGNATA, MAGNATA_BUCKET, ESCREMENTO_DE_DUENDE,
            BOOK_MAGNATA, MANUSCRITO_MAGNATA, RUNA_MAGNATA, GRIMORIO_MAGNATA,
            RELIQUIA_MAGNATA, MAGNATA_SUPREMO);

    /** registra um item simples com a raridade dada */
    private static DeferredItem<Item> simples(String nome, Rarity raridade) {
        // The lambda sets the rarity on the properties, and Item::new then builds the item from
        // them.
        return ITEMS.registerItem(nome, Item::new, props -> props.rarity(raridade));
    }

    /**
     * Call once with the mod event bus; until then the deferred entries are not registered.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    private MagnataComponents() {}
}
