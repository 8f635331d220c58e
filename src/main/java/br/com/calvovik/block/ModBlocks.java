/*
 * Declares the mod's deferred block registry and fills it during class initialization. Machine and
 * cable families are registered once per MachineTier through registerTiered, single blocks and the
 * creative cube variants are registered directly, and the trailing static block adds two ores per
 * ore-bearing material. Static fields initialize in textual order, so BLOCKS must come first and
 * each tier map must be filled before the IRON field beside it reads from it.
 */
package br.com.calvovik.block;

import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.material.TycoonMaterial;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("calvovik");

    /**
     * Registra um bloco por tier, respeitando a convenção de nomenclatura:
     * IRON usa o path base (sem sufixo), demais tiers usam sufixo {@code _<tier>}.
     * A factory recebe o tier de cada bloco.
     */
    private static <B extends Block> java.util.Map<MachineTier, DeferredBlock<B>> registerTiered(
            String base, BiFunction<BlockBehaviour.Properties, MachineTier, B> factory,
            Function<BlockBehaviour.Properties, BlockBehaviour.Properties> props) {
        // EnumMap keeps its entries in the enum's declaration order, and the result is wrapped
        // read-only so callers cannot add or replace tiers.
        java.util.Map<MachineTier, DeferredBlock<B>> map = new java.util.EnumMap<>(MachineTier.class);
        for (MachineTier tier : MachineTier.values()) {
            // For the base "compressor", IRON registers as "compressor" and every other tier as
            // "compressor_" followed by that tier's serialized name.
            String id = tier == MachineTier.IRON ? base : base + "_" + tier.getSerializedName();
            // Each loop pass captures its own tier, so every block's factory receives the matching
            // tier when the registry later calls it.
            map.put(tier, BLOCKS.registerBlock(id, p -> factory.apply(p, tier), props::apply));
        }
        return Collections.unmodifiableMap(map);
    }

    // ── Propriedades por categoria ──
    private static BlockBehaviour.Properties machineProps(BlockBehaviour.Properties p) {
        // strength sets hardness and blast resistance, and requiresCorrectToolForDrops makes the
        // block drop nothing unless it is mined with a suitable tool.
        return p.strength(3.5f, 6.0f).requiresCorrectToolForDrops().sound(SoundType.METAL);
    }
    private static BlockBehaviour.Properties cableProps(BlockBehaviour.Properties p) {
        // Cables are softer than machines, and noOcclusion keeps neighbouring faces from being
        // culled against them.
        return p.strength(1.5f, 4.0f).requiresCorrectToolForDrops().sound(SoundType.METAL).noOcclusion();
    }

    // ── Máquinas eletrônicas ──
    public static final DeferredBlock<CoalGeneratorBlock> COAL_GENERATOR = BLOCKS.registerBlock("coal_generator", CoalGeneratorBlock::new,
            p -> p.strength(3.5f, 6.0f).requiresCorrectToolForDrops().sound(SoundType.STONE));
    public static final java.util.Map<MachineTier, DeferredBlock<ElectricFurnaceBlock>> ELECTRIC_FURNACES =
            registerTiered("electric_furnace", ElectricFurnaceBlock::new, ModBlocks::machineProps);
    /**
     * The IRON entry is always present because registerTiered loops over every tier.
     */
    public static final DeferredBlock<ElectricFurnaceBlock> ELECTRIC_FURNACE = ELECTRIC_FURNACES.get(MachineTier.IRON);
    public static final java.util.Map<MachineTier, DeferredBlock<EnergyCableBlock>> ENERGY_CABLES =
            registerTiered("energy_cable", EnergyCableBlock::new, ModBlocks::cableProps);
    public static final DeferredBlock<EnergyCableBlock> ENERGY_CABLE = ENERGY_CABLES.get(MachineTier.IRON);
    public static final java.util.Map<MachineTier, DeferredBlock<MetalFormerBlock>> METAL_FORMERS =
            registerTiered("metal_former", MetalFormerBlock::new, ModBlocks::machineProps);
    public static final DeferredBlock<MetalFormerBlock> METAL_FORMER = METAL_FORMERS.get(MachineTier.IRON);
    // ── Máquinas industriais (por tier) ──
    public static final java.util.Map<MachineTier, DeferredBlock<PulverizerBlock>> PULVERIZERS =
            registerTiered("pulverizer", PulverizerBlock::new, ModBlocks::machineProps);
    public static final DeferredBlock<PulverizerBlock> PULVERIZER = PULVERIZERS.get(MachineTier.IRON);
    public static final java.util.Map<MachineTier, DeferredBlock<CompressorBlock>> COMPRESSORS =
            registerTiered("compressor", CompressorBlock::new, ModBlocks::machineProps);
    public static final DeferredBlock<CompressorBlock> COMPRESSOR = COMPRESSORS.get(MachineTier.IRON);
    /**
     * EnergyCubeBlock::new resolves to the two-argument constructor here, so every tiered cube is
     * neither creative nor dreno.
     */
    public static final java.util.Map<MachineTier, DeferredBlock<EnergyCubeBlock>> ENERGY_CUBES =
            registerTiered("energy_cube", EnergyCubeBlock::new, ModBlocks::machineProps);
    /**
     * The creative cube applies machineProps inside its factory and passes the properties through
     * unchanged, ending up with the same settings as the tiered machines, plus the MAGNATA tier
     * and the creative flag.
     */
    public static final DeferredBlock<EnergyCubeBlock> CREATIVE_ENERGY_CUBE = BLOCKS.registerBlock("creative_energy_cube",
            p -> new EnergyCubeBlock(machineProps(p), MachineTier.MAGNATA, true), p -> p);
    /**
     * Built the same way as the creative cube, but with creative off and dreno on.
     */
    public static final DeferredBlock<EnergyCubeBlock> CREATIVE_ENERGY_DRAIN = BLOCKS.registerBlock("creative_energy_drain",
            p -> new EnergyCubeBlock(machineProps(p), MachineTier.MAGNATA, false, true), p -> p);
    public static final DeferredBlock<ItemCableBlock> ITEM_CABLE = BLOCKS.registerBlock("item_cable", ItemCableBlock::new,
            ModBlocks::cableProps);
    public static final DeferredBlock<FluidCableBlock> FLUID_CABLE = BLOCKS.registerBlock("fluid_cable", FluidCableBlock::new,
            ModBlocks::cableProps);
    /**
     * The angel block omits requiresCorrectToolForDrops, so it drops without a specific tool, and
     * it emits light level 9 in every state.
     */
    public static final DeferredBlock<Block> ANGEL_BLOCK = BLOCKS.registerBlock("angel_block", Block::new,
            p -> p.strength(0.8f, 0.8f).sound(SoundType.WOOL).lightLevel(s -> 9));

    // ── Minérios ──
    public static final int ORE_LIGHT_LEVEL = 0;
    /**
     * Both ore maps are filled by the static block below, which runs after these initializers.
     * Only materials whose hasOre is true get entries.
     */
    public static final Map<TycoonMaterial, DeferredBlock<Block>> STONE_ORES = new EnumMap<>(TycoonMaterial.class);
    public static final Map<TycoonMaterial, DeferredBlock<Block>> DEEPSLATE_ORES = new EnumMap<>(TycoonMaterial.class);

    static {
        for (TycoonMaterial mat : TycoonMaterial.values()) {
            if (!mat.hasOre()) continue;
            STONE_ORES.put(mat, BLOCKS.registerBlock(mat.id() + "_ore", Block::new,
                    p -> p.strength(3.0f, 3.0f).requiresCorrectToolForDrops()
                            .sound(SoundType.STONE).lightLevel(s -> ORE_LIGHT_LEVEL)));
            // The deepslate variant is harder to mine (4.5 against 3.0) but keeps the same blast
            // resistance of 3.0.
            DEEPSLATE_ORES.put(mat, BLOCKS.registerBlock("deepslate_" + mat.id() + "_ore", Block::new,
                    p -> p.strength(4.5f, 3.0f).requiresCorrectToolForDrops()
                            .sound(SoundType.DEEPSLATE).lightLevel(s -> ORE_LIGHT_LEVEL)));
        }
    }
}
