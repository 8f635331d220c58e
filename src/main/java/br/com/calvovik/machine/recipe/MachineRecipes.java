/*
 * Builds three recipe tables on the first lookup, each keyed by input item: one per press mode,
 * one for the pulverizer and one for the compressor. They come from every TycoonMaterial, the form
 * items ModMaterials registered for it, and the ore blocks in ModBlocks. Every public method calls
 * ensureBuilt first, and the lookups then hand their table to match. A material that lacks a form
 * simply gets no recipe needing it.
 */
package br.com.calvovik.machine.recipe;

import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.item.ModItems;
import br.com.calvovik.material.MaterialForm;
import br.com.calvovik.material.MaterialType;
import br.com.calvovik.material.ModMaterials;
import br.com.calvovik.material.TycoonMaterial;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Receitas das máquinas de processamento, geradas em código a partir do enum
 * {@link TycoonMaterial} (sem JSON). Cada mapa associa um item de entrada a uma
 * {@link ProcessingRecipe}; o modo da Prensa ({@link PressMode}) seleciona o
 * mapa correspondente.
 *
 * <p>Materiais {@code custom} têm formas próprias ({@code x_dust},
 * {@code x_plate}…) enquanto materiais vanilla (ferro, ouro, cobre) usam
 * seus itens vanilla para lingote e minério bruto.
 */
public final class MachineRecipes {

    private static final int PRESS_TICKS = 200; // 10s — prensagem unitária
    private static final int PULVERIZE_TICKS = 240; // 12s — pulverização
    private static final int COMPRESS_TICKS = 300; // 15s — compressão

    /**
     * Null until ensureBuilt runs; a non-null PRESS is the sign that all three tables are built.
     */
    private static Map<PressMode, Map<Item, ProcessingRecipe>> PRESS;
    private static Map<Item, ProcessingRecipe> PULVERIZER;
    private static Map<Item, ProcessingRecipe> COMPRESSOR;

    private MachineRecipes() {}

    /**
     * Returns null when the chosen mode has no recipe for this item or the stack is smaller than
     * the recipe's input count.
     */
    public static ProcessingRecipe press(PressMode mode, ItemStack input) {
        ensureBuilt();
        return match(PRESS.get(mode), input);
    }

    public static ProcessingRecipe pulverize(ItemStack input) {
        ensureBuilt();
        return match(PULVERIZER, input);
    }

    public static ProcessingRecipe compress(ItemStack input) {
        ensureBuilt();
        return match(COMPRESSOR, input);
    }

    /**
     * Merges every mode into a fresh list, so a metal ingot appears once per mode it has a recipe
     * in (plate, gear, wire).
     */
    public static Collection<ProcessingRecipe> allPress() {
        ensureBuilt();
        List<ProcessingRecipe> all = new ArrayList<>();
        for (Map<Item, ProcessingRecipe> byInput : PRESS.values()) all.addAll(byInput.values());
        return all;
    }

    public static Collection<ProcessingRecipe> allPulverize() {
        ensureBuilt();
        return new ArrayList<>(PULVERIZER.values());
    }

    public static Collection<ProcessingRecipe> allCompress() {
        ensureBuilt();
        return new ArrayList<>(COMPRESSOR.values());
    }

    private static ProcessingRecipe match(Map<Item, ProcessingRecipe> map, ItemStack input) {
        // A missing mode table or an empty stack matches nothing.
        if (map == null || input.isEmpty()) return null;
        ProcessingRecipe r = map.get(input.getItem());
        // Example: the gear recipe asks for 4 ingots, so a stack of 3 returns null and 4 or more
        // returns the recipe; nothing is consumed here.
        return (r != null && input.getCount() >= r.inputCount()) ? r : null;
    }

    /**
     * Synchronized so two first callers cannot build at once; the tables are filled in locals and
     * stored in the fields only at the end. Deferred items and blocks are resolved with get()
     * here, so the first lookup has to come after registration.
     */
    private static synchronized void ensureBuilt() {
        if (PRESS != null) return;
        Map<PressMode, Map<Item, ProcessingRecipe>> press = new EnumMap<>(PressMode.class);
        for (PressMode m : PressMode.values()) press.put(m, new HashMap<>());
        Map<Item, ProcessingRecipe> pulv = new HashMap<>();
        Map<Item, ProcessingRecipe> comp = new HashMap<>();

        for (TycoonMaterial mat : TycoonMaterial.values()) {
            // Ingot and raw come from vanilla items for iron, gold and copper and from registered
            // forms otherwise; any of these may be null.
            Item ingot = ingotItem(mat);
            Item raw = rawItem(mat);
            Item dust = item(mat, MaterialForm.DUST);

            if (mat.type() == MaterialType.METAL) {
                Item plate = item(mat, MaterialForm.PLATE);
                Item densePlate = item(mat, MaterialForm.DENSE_PLATE);
                Item gear = item(mat, MaterialForm.GEAR);
                Item wire = item(mat, MaterialForm.WIRE);

                // Metal chain: 2 plates compress to 1 dense plate, 1 ingot presses to 1 plate, 4
                // ingots to 1 gear (with the 300-tick compress time), and 1 ingot to 2 wires.
                if (plate != null && densePlate != null) comp.put(plate, ProcessingRecipe.of(plate, 2, densePlate, 1, COMPRESS_TICKS));
                if (ingot != null && plate != null) press.get(PressMode.PLATE).put(ingot, ProcessingRecipe.of(ingot, 1, plate, 1, PRESS_TICKS));
                if (ingot != null && gear != null) press.get(PressMode.GEAR).put(ingot, ProcessingRecipe.of(ingot, 4, gear, 1, COMPRESS_TICKS));
                if (ingot != null && wire != null) press.get(PressMode.WIRE).put(ingot, ProcessingRecipe.of(ingot, 1, wire, 2, PRESS_TICKS));

                if (ingot != null && dust != null) pulv.put(ingot, ProcessingRecipe.of(ingot, 1, dust, 1, PULVERIZE_TICKS));
                // Raw ore doubles: 1 raw gives 2 dust, against 1 for an ingot; wyrmita declares no
                // RAW form, so its raw is null and it gets no such recipe.
                if (raw != null && dust != null) pulv.put(raw, ProcessingRecipe.of(raw, 1, dust, 2, PULVERIZE_TICKS));
            } else {
                // Gemas: 1 gema vira 1 pó; 2 gemas viram 1 placa.
                Item gem = item(mat, MaterialForm.GEM);
                Item plate = item(mat, MaterialForm.PLATE);
                // Gems have no ingot, so only the pulverizer and the plate mode take them.
                if (gem != null && dust != null) pulv.put(gem, ProcessingRecipe.of(gem, 1, dust, 1, PULVERIZE_TICKS));
                if (gem != null && plate != null) press.get(PressMode.PLATE).put(gem, ProcessingRecipe.of(gem, 2, plate, 1, PRESS_TICKS));
            }
        }

        // Minérios de pedra/ardósia → 2 pós.
        for (TycoonMaterial mat : TycoonMaterial.values()) {
            Item dust = item(mat, MaterialForm.DUST);
            // Only materials flagged hasOre that own a dust form; iron, gold and copper are not
            // flagged, so their ores get no recipe here.
            if (dust == null || !mat.hasOre()) continue;
            for (Map<TycoonMaterial, DeferredBlock<Block>> mapa :
                    List.of(ModBlocks.STONE_ORES, ModBlocks.DEEPSLATE_ORES)) {
                DeferredBlock<Block> db = mapa.get(mat);
                if (db == null) continue;
                Item minerio = db.get().asItem();
                pulv.put(minerio, ProcessingRecipe.of(minerio, 1, dust, 2, PULVERIZE_TICKS));
            }
        }

        // Wyrmita: coberta pelos dois blocos (pedra/ardósia).
        for (TycoonMaterial mat : TycoonMaterial.values()) {
            // Runs again for wyrmita alone and writes the same keys as the loop above, replacing
            // those entries with equal recipes; ore items that resolve to air are skipped.
            if (!"wyrmita".equals(mat.id())) continue;
            Item po = item(mat, MaterialForm.DUST);
            if (po == null) continue;
            for (Map<TycoonMaterial, DeferredBlock<Block>> mapa :
                    List.of(ModBlocks.STONE_ORES, ModBlocks.DEEPSLATE_ORES)) {
                DeferredBlock<Block> bloco = mapa.get(mat);
                if (bloco == null) continue;
                Item comoItem = bloco.get().asItem();
                if (comoItem == Items.AIR) continue;
                pulv.put(comoItem, ProcessingRecipe.of(comoItem, 1, po, 2, PULVERIZE_TICKS));
            }
        }

        // The one recipe not derived from a material: a redstone block compresses into an energy
        // crystal.
        comp.put(Items.REDSTONE_BLOCK, ProcessingRecipe.of(Items.REDSTONE_BLOCK, 1,
                ModItems.ENERGY_CRYSTAL.get(), 1, COMPRESS_TICKS));


        PRESS = press;
        PULVERIZER = pulv;
        COMPRESSOR = comp;
    }

    /**
     * Null when the material does not declare that form, because ModMaterials registers only
     * declared forms.
     */
    private static Item item(TycoonMaterial mat, MaterialForm form) {
        DeferredItem<Item> di = ModMaterials.get(mat, form);
        return di == null ? null : di.get();
    }

    /**
     * Custom materials use their INGOT form, which gems lack; vanilla metals map by id, and any
     * other id yields null.
     */
    private static Item ingotItem(TycoonMaterial mat) {
        if (mat.custom()) return item(mat, MaterialForm.INGOT);
        return switch (mat.id()) {
            case "iron" -> Items.IRON_INGOT;
            case "gold" -> Items.GOLD_INGOT;
            case "copper" -> Items.COPPER_INGOT;
            default -> null;
        };
    }

    private static Item rawItem(TycoonMaterial mat) {
        // Only metals have a raw form, so gems return null before any lookup.
        if (mat.type() != MaterialType.METAL) return null;
        if (mat.custom()) return item(mat, MaterialForm.RAW);
        return switch (mat.id()) {
            case "iron" -> Items.RAW_IRON;
            case "gold" -> Items.RAW_GOLD;
            case "copper" -> Items.RAW_COPPER;
            default -> null;
        };
    }
}
