/*
 * Treats each machine family, a map from tier to registered block, as one unified machine whose
 * live block is the MAGNATA entry. The other tiers are gathered as legacy item stacks.
 */
package br.com.calvovik.machine;

import br.com.calvovik.block.ModBlocks;

import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;

public final class UnifiedMachines {
    private UnifiedMachines() {}

    /**
     * The map must hold a MAGNATA entry; if it doesn't, get returns null and the following call
     * throws.
     */
    public static Block current(Map<MachineTier, ? extends DeferredBlock<?>> family) {
        return family.get(MachineTier.MAGNATA).get();
    }

    /**
     * Builds one stack per non-MAGNATA tier across the five families, in each map's iteration
     * order. Four families of five tiers would yield 16 stacks.
     */
    public static List<ItemStack> legacyItems() {
        return List.of(
                        ModBlocks.ELECTRIC_FURNACES,
                        ModBlocks.METAL_FORMERS,
                        ModBlocks.PULVERIZERS,
                        ModBlocks.COMPRESSORS,
                        ModBlocks.ENERGY_CUBES)
                .stream()
                .flatMap(family -> family.entrySet().stream())
                .filter(entry -> entry.getKey() != MachineTier.MAGNATA)
                .map(entry -> new ItemStack((ItemLike) ((DeferredBlock) entry.getValue()).get()))
                .toList();
    }
}
