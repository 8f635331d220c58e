/*
 * Declares every block entity type of the mod in one DeferredRegister under the calvovik
 * namespace. Each holder wraps a supplier that builds the type from a constructor reference and
 * the set of blocks allowed to host it. The suppliers run only when the registry is filled, which
 * is why they can call get on ModBlocks holders that would not yet be resolved when this class
 * loads. Machine entities reach their own holder from their constructors, and the fluid cable
 * renderer looks up FLUID_CABLE, so these types must be registered before either is used.
 */
package br.com.calvovik.blockentity;

import br.com.calvovik.block.ModBlocks;

import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {

    /**
     * Nothing here is usable until this register is attached to the mod event bus. Calling get on
     * one of its holders before registration fails.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "calvovik");

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CoalGeneratorBlockEntity>> COAL_GENERATOR =
            BLOCK_ENTITIES.register("coal_generator", () -> new BlockEntityType<>(
                    CoalGeneratorBlockEntity::new,
                    Set.of(ModBlocks.COAL_GENERATOR.get())
            ));

    /**
     * A single type covers every electric furnace variant. The map values are resolved, widened to
     * Block so the result is a Set of Block, and then copied. Set.copyOf collapses duplicates
     * instead of throwing.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ElectricFurnaceBlockEntity>> ELECTRIC_FURNACE =
            BLOCK_ENTITIES.register("electric_furnace", () -> new BlockEntityType<>(
                    ElectricFurnaceBlockEntity::new,
                    Set.copyOf(ModBlocks.ELECTRIC_FURNACES.values().stream().map(DeferredHolder::get).map(b -> (Block) b).toList())
            ));

    /**
     * MetalFormerBlockEntity's constructor reads this holder, so a metal former can only be
     * created after registration has completed.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MetalFormerBlockEntity>> METAL_FORMER =
            BLOCK_ENTITIES.register("metal_former", () -> new BlockEntityType<>(
                    MetalFormerBlockEntity::new,
                    Set.copyOf(ModBlocks.METAL_FORMERS.values().stream().map(DeferredHolder::get).map(b -> (Block) b).toList())
            ));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PulverizerBlockEntity>> PULVERIZER =
            BLOCK_ENTITIES.register("pulverizer", () -> new BlockEntityType<>(
                    PulverizerBlockEntity::new,
                    Set.copyOf(ModBlocks.PULVERIZERS.values().stream()
                            .map(DeferredHolder::get).map(b -> (Block) b).toList())
            ));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CompressorBlockEntity>> COMPRESSOR =
            BLOCK_ENTITIES.register("compressor", () -> new BlockEntityType<>(
                    CompressorBlockEntity::new,
                    Set.copyOf(ModBlocks.COMPRESSORS.values().stream()
                            .map(DeferredHolder::get).map(b -> (Block) b).toList())
            ));

    /**
     * The tiered cubes and the two creative blocks are concatenated into one set, so a single
     * EnergyCubeBlockEntity class serves all of them.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EnergyCubeBlockEntity>> ENERGY_CUBE =
            BLOCK_ENTITIES.register("energy_cube", () -> new BlockEntityType<>(
                    EnergyCubeBlockEntity::new,
                    Set.copyOf(Stream.concat(
                                    ModBlocks.ENERGY_CUBES.values().stream()
                                            .map(DeferredHolder::get).map(b -> (Block) b),
                                    Stream.of(
                                            (Block) ModBlocks.CREATIVE_ENERGY_CUBE.get(),
                                            (Block) ModBlocks.CREATIVE_ENERGY_DRAIN.get()))
                            .toList())
            ));

    /**
     * Set.of fits a type hosted by one block; it would throw on duplicate elements, and a single
     * element cannot repeat.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ItemCableBlockEntity>> ITEM_CABLE =
            BLOCK_ENTITIES.register("item_cable", () -> new BlockEntityType<>(
                    ItemCableBlockEntity::new,
                    Set.of(ModBlocks.ITEM_CABLE.get())
            ));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<FluidCableBlockEntity>> FLUID_CABLE =
            BLOCK_ENTITIES.register("fluid_cable", () -> new BlockEntityType<>(
                    FluidCableBlockEntity::new,
                    Set.of(ModBlocks.FLUID_CABLE.get())
            ));
}
