/*
 * Creates the "calvovik" deferred registers and fills them from static initializers with one
 * machine block and block item per IndustryKind, a source, flowing fluid, block, bucket and fluid
 * type for each LIQUIDS entry, a coolant data component, the wood blocks and sapling, one block
 * entity type shared by all machines, a menu, and the recipe type and serializer. Static
 * initializers run in textual order, so the registers are created before the blocks that add
 * entries to them. register(bus) attaches every register to the mod bus and binds the block
 * entity's item, fluid and energy capabilities. At runtime, refrigerante and colorOf resolve
 * fluids by scanning LIQUIDS.
 */
package br.com.calvovik.industry;

import br.com.calvovik.reactor.ReactorConfig;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.grower.TreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

/**
 * Registros da trilha industrial: máquinas, fluidos, madeira própria, receitas
 * e capacidades das máquinas.
 */
public final class IndustryRegistry {

    /**
     * These finals are declared before the static blocks below, which call them during class
     * initialization and would otherwise see null.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("calvovik");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("calvovik");
    public static final DeferredRegister<Fluid> FLUIDS =
            DeferredRegister.create(Registries.FLUID, "calvovik");
    public static final DeferredRegister<FluidType> TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "calvovik");
    public static final DeferredRegister<BlockEntityType<?>> BES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "calvovik");
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(Registries.MENU, "calvovik");
    public static final DeferredRegister<RecipeType<?>> RECIPES =
            DeferredRegister.create(Registries.RECIPE_TYPE, "calvovik");
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(Registries.RECIPE_SERIALIZER, "calvovik");

    /** Todos os blocos de máquina, por tipo de máquina. */
    public static final Map<IndustryKind, DeferredBlock<IndustryBlock>> MACHINES =
            new EnumMap<>(IndustryKind.class);

    static {
        // Each kind gets a block whose registry id is k.id, and the kind is passed into the block.
        // Every machine block has strength 3 and needs the correct tool to drop.
        for (IndustryKind k : IndustryKind.values()) {
            DeferredBlock<IndustryBlock> block = BLOCKS.registerBlock(k.id,
                    p -> new IndustryBlock(p, k),
                    () -> BlockBehaviour.Properties.of().strength(3.0f).requiresCorrectToolForDrops());
            // BE later reads MACHINES to build the set of blocks that the shared block entity type
            // is valid for.
            MACHINES.put(k, block);
            ITEMS.registerSimpleBlockItem(block);
        }
    }

    /** Lista viva de fluidos registrados (balde + bloco). */
    public static final Map<String, Liquid> LIQUIDS = new LinkedHashMap<>();
    static {
        // The two-argument Liquid constructor marks an entry as a non-coolant with default
        // attributes. liquid_ender passes attributes and is therefore flagged as a coolant. The
        // LinkedHashMap keeps insertion order, which is the order in which refrigerante and
        // colorOf scan the entries.
        LIQUIDS.put("fermented_broth", new Liquid("fermented_broth", 0xFFC1A464));
        LIQUIDS.put("raw_biofuel",     new Liquid("raw_biofuel",     0xFFC98235));
        LIQUIDS.put("magnata_extract", new Liquid("magnata_extract", 0xFFFFD34A));
        LIQUIDS.put("liquid_ender",    new Liquid("liquid_ender",    0xFF338C86, AtributosDoFluido.ENDER));
        LIQUIDS.put("magnata_fuel",    new Liquid("magnata_fuel",    0xFF4BD93F));
        // Must come after the puts above, because it writes into the same map that this block has
        // just filled.
        refrigerantes();
    }

    /**
     * The "atributos_de_liga" component is stored through the attributes codec and synced through
     * its stream codec; refrigerante checks for it on a FluidResource before falling back to the
     * LIQUIDS table.
     */
    public static final DeferredRegister.DataComponents COMPONENTES =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "calvovik");

    /** Componente com os atributos de refrigerante de um fluido. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<AtributosDoFluido>> ATRIBUTOS = COMPONENTES.registerComponentType("atributos_de_liga",
            b -> b.persistent(AtributosDoFluido.CODEC).networkSynchronized(AtributosDoFluido.STREAM_CODEC)
    );
    public static final DeferredItem<Item> RESIDUE = ITEMS.registerSimpleItem("organic_residue");
    public static final DeferredItem<Item> PELLET  = ITEMS.registerSimpleItem("biomass_pellet");
    /** Madeira própria. */
    public static final DeferredBlock<RotatedPillarBlock> LOG =
            BLOCKS.registerBlock("magnata_log", RotatedPillarBlock::new,
                    () -> BlockBehaviour.Properties.ofFullCopy(Blocks.BIRCH_LOG));
    public static final DeferredBlock<MagnataLeavesBlock> LEAVES =
            BLOCKS.registerBlock("magnata_leaves", MagnataLeavesBlock::new,
                    () -> BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_LEAVES));
    /**
     * Only the middle optional is set, pointing at the configured feature calvovik:magnata_tree;
     * the first and last are left empty.
     */
    public static final TreeGrower TREE = new TreeGrower("calvovik:magnata",
            Optional.empty(),
            Optional.of(ResourceKey.create(Registries.CONFIGURED_FEATURE,
                    Identifier.fromNamespaceAndPath("calvovik", "magnata_tree"))),
            Optional.empty());
    public static final DeferredBlock<SaplingBlock> SAPLING =
            BLOCKS.registerBlock("magnata_sapling", p -> new SaplingBlock(TREE, p),
                    () -> BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_SAPLING));
    public static final DeferredBlock<Block> PLANKS = BLOCKS.registerBlock("magnata_planks", Block::new,
                    () -> BlockBehaviour.Properties.ofFullCopy(Blocks.BIRCH_PLANKS));
    static {
        // These block items are registered after the four wood blocks because each call needs its
        // block's holder.
        ITEMS.registerSimpleBlockItem(LOG);
        ITEMS.registerSimpleBlockItem(LEAVES);
        ITEMS.registerSimpleBlockItem(SAPLING);
        ITEMS.registerSimpleBlockItem(PLANKS);
    }

    /**
     * All machine blocks share one block entity type. Its supplier resolves the block holders, so
     * it runs only after the blocks themselves have been registered.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<IndustryBlockEntity>> BE =
            BES.register("industry_machine", () -> new BlockEntityType<>(
                    IndustryBlockEntity::new,
                    Set.copyOf(MACHINES.values().stream().map(DeferredHolder::get).toList())));

    /**
     * The client builds the menu from a block position read off the extra-data buffer, so the side
     * that opens it must write exactly that position.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<IndustryMenu>> MENU =
            MENUS.register("industry_machine", () -> IMenuTypeExtension.create(
                    (id, inv, b) -> new IndustryMenu(id, inv, b.readBlockPos())));

    public static final DeferredHolder<RecipeType<?>, RecipeType<IndustryRecipe>> RECIPE =
            RECIPES.register("industry", () -> RecipeType.simple(
                    Identifier.fromNamespaceAndPath("calvovik", "industry")));

    /**
     * Wraps the static SERIALIZER instance from IndustryRecipe, so the codec used for data loading
     * and networking is the one defined there.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<IndustryRecipe>> SERIALIZER =
            SERIALIZERS.register("industry", () -> IndustryRecipe.SERIALIZER);

    /** Registra os refrigerantes puros e as ligas, cada um com seus atributos. */
    private static void refrigerantes() {
        // Each call registers a full fluid set and flags it as a coolant; puro takes three numbers
        // and liga below takes four.
        liquido("packed_ice_fluid", 0xFF8FD4F0, AtributosDoFluido.puro(1.00, 1.82, 1.45));
        liquido("liquid_slime",     0xFF7FBF3F, AtributosDoFluido.puro(1.00, 1.41, 1.30));
        liquido("liquid_nitrogen",  0xFFBFE8F5, AtributosDoFluido.puro(1.00, 3.18, 1.90));
        liquido("liquid_helium",    0xFFD9F2FF, AtributosDoFluido.puro(1.10, 2.91, 1.70));
        liquido("criogel",          0xFF3FD6E0, AtributosDoFluido.puro(1.15, 3.59, 2.10));
        liquido("liquid_prismarine",0xFF4FC7A8, AtributosDoFluido.puro(1.05, 2.36, 1.50));
        liquido("liquid_biomass",   0xFF2F6B2A, AtributosDoFluido.puro(1.10, 1.14, 1.10));
        liquido("liquid_redstone",  0xFFD42A2A, AtributosDoFluido.puro(1.45, 1.00, 0.70));
        liquido("liquid_glowstone", 0xFFF2C438, AtributosDoFluido.puro(1.55, 1.55, 0.75));
        liquido("nether_essence",   0xFFFF6A21, AtributosDoFluido.puro(1.80, 1.27, 0.45));
        liquido("liquid_amethyst",  0xFFA968D9, AtributosDoFluido.puro(1.30, 1.95, 1.15));
        liquido("liquid_obsidian",  0xFF241B33, AtributosDoFluido.puro(1.10, 3.86, 2.30));
        liquido("liquid_quartz",    0xFFF5EEDC, AtributosDoFluido.puro(1.25, 2.50, 1.35));
        liquido("liquid_plasma",    0xFFFF4FD8, AtributosDoFluido.puro(2.20, 2.23, 0.30));
        liquido("liquid_uranium",   0xFF7CFF3F, AtributosDoFluido.puro(2.00, 1.68, 0.35));
        liquido("liquid_neon",      0xFFFF7AE0, AtributosDoFluido.puro(1.40, 2.09, 1.05));
        liquido("liquid_xp",        0xFFAEFF4F, AtributosDoFluido.puro(1.60, 3.05, 1.25));
        liga("liga_criotermica",  0xFF7FE8F0, AtributosDoFluido.liga(1.20, 4.00, 2.40, 0.10));
        liga("liga_voltaica",     0xFFFF8A3D, AtributosDoFluido.liga(1.70, 2.64, 0.95, 0.15));
        liga("liga_prismatica",   0xFF8FE0D4, AtributosDoFluido.liga(1.35, 3.45, 1.80, 0.12));
        liga("liga_arcana",       0xFFC98AF0, AtributosDoFluido.liga(1.55, 3.32, 1.45, 0.18));
        liga("liga_infernal",     0xFFFF4A2A, AtributosDoFluido.liga(2.10, 2.77, 0.60, 0.20));
        liga("liga_singular",     0xFFFF6BE8, AtributosDoFluido.liga(2.40, 3.73, 0.90, 0.25));
        liga("liga_instavel",     0xFF8A8F99, AtributosDoFluido.liga(1.00, 3.00, 1.00, 0.01));
    }

    /**
     * Both helpers use the three-argument constructor, so every entry they add is flagged as a
     * coolant.
     */
    private static void liga(String id, int cor, AtributosDoFluido atributos) {
        LIQUIDS.put(id, new Liquid(id, cor, atributos));
    }

    private static void liquido(String id, int cor, AtributosDoFluido atributos) {
        LIQUIDS.put(id, new Liquid(id, cor, atributos));
    }

    /** Atributos do refrigerante, ou null se o fluido não resfria o reator. */
    public static AtributosDoFluido refrigerante(FluidResource r) {
        // Checks run in this order: empty gives null, water is built from the config's per-mB
        // value, a component on the resource wins next, then liquid_ender, then the scan of
        // coolant liquids. The config values are read on every call.
        if (r.isEmpty()) return null;
        if (r.getFluid() == Fluids.WATER)
            return new AtributosDoFluido(1.0, ReactorConfig.WATER_PER_MB.get(), 1.0, 0.0);
        AtributosDoFluido comComponente = r.get(ATRIBUTOS.get());
        if (comComponente != null) return comComponente;
        // liquid_ender is caught here with third value 1/0.6 (about 1.667), so the ENDER
        // attributes stored on its Liquid are never returned by the scan below.
        if (r.getFluid() == LIQUIDS.get("liquid_ender").source.get())
            return new AtributosDoFluido(1.0, ReactorConfig.ENDER_PER_MB.get(),
                    1.0 / 0.6, 0.0);
        // Entries without the coolant flag are skipped, so fermented_broth, for example, falls
        // through to null.
        for (Liquid liquid : LIQUIDS.values())
            if (liquid.refrigerante && r.getFluid() == liquid.source.get()) return liquid.atributos;
        return null;
    }

    /** Cor ARGB do fluido. */
    public static int colorOf(FluidResource r) {
        // Empty and unknown fluids share the same fallback colour. LIQUIDS is scanned before water
        // and lava, and a match returns that liquid's stored ARGB colour.
        if (r.isEmpty()) return 0xFF6A7680;
        for (Liquid liquid : LIQUIDS.values())
            if (r.getFluid() == liquid.source.get()) return liquid.color;
        if (r.getFluid() == Fluids.WATER) return 0xFF3F76E4;
        if (r.getFluid() == Fluids.LAVA) return 0xFFD45A12;
        return 0xFF6A7680;
    }

    /**
     * A register that is not attached here never fires, and get() on its holders would then fail.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        FLUIDS.register(bus);
        TYPES.register(bus);
        COMPONENTES.register(bus);
        BES.register(bus);
        MENUS.register(bus);
        RECIPES.register(bus);
        SERIALIZERS.register(bus);

        // The item and fluid capabilities depend on the side queried, while energy returns the
        // same capEnergy object for every side.
        bus.addListener((RegisterCapabilitiesEvent e) -> {
            e.registerBlockEntity(Capabilities.Item.BLOCK, BE.get(),
                    (be, side) -> be.items(side));
            e.registerBlockEntity(Capabilities.Fluid.BLOCK, BE.get(),
                    (be, side) -> be.fluids(side));
            e.registerBlockEntity(Capabilities.Energy.BLOCK, BE.get(),
                    (be, side) -> be.capEnergy);
        });
    }

    /** Um fluido: source + flowing + balde + bloco, todos amarrados ao mesmo FluidType. */
    public static final class Liquid {
        public final String id;
        public final int color;
        public final AtributosDoFluido atributos;
        public final boolean refrigerante;
        /**
         * The holder fields are not final because the properties object below is built before they
         * are assigned; its suppliers read them only when invoked.
         */
        public DeferredHolder<FluidType, FluidType> type;
        public DeferredHolder<Fluid, BaseFlowingFluid.Source> source;
        public DeferredHolder<Fluid, BaseFlowingFluid.Flowing> flowing;
        public DeferredBlock<LiquidBlock> block;
        public DeferredItem<BucketItem> bucket;

        /**
         * Used for plain liquids, which get PADRAO attributes and the coolant flag set to false.
         */
        Liquid(String id, int color) {
            this(id, color, AtributosDoFluido.PADRAO, false);
        }

        Liquid(String id, int color, AtributosDoFluido atributos) {
            this(id, color, atributos, true);
        }

        Liquid(String id, int color, AtributosDoFluido atributos, boolean refrigerante) {
            this.id = id; this.color = color; this.atributos = atributos; this.refrigerante = refrigerante;

            // Every liquid gets density 1100 and viscosity 1500 through an anonymous FluidType
            // subclass.
            type = TYPES.register(id, () -> new FluidType(FluidType.Properties.create()
                    .density(1100).viscosity(1500)) {});

            // os holders ainda não existem aqui: os suppliers leem os campos só quando chamados
            var properties = new BaseFlowingFluid.Properties(
                    () -> type.get(), () -> source.get(), () -> flowing.get())
                    .bucket(() -> bucket.get()).block(() -> block.get());
            // The source and flowing fluids share one properties object; the flowing one is
            // registered as "flowing_" + id.
            source = FLUIDS.register(id, () -> new BaseFlowingFluid.Source(properties));
            flowing = FLUIDS.register("flowing_" + id, () -> new BaseFlowingFluid.Flowing(properties));
            // The liquid block reuses the fluid id in the block registry, which is separate from
            // the fluid registry, and copies water's block properties.
            block = BLOCKS.registerBlock(id, p -> new LiquidBlock(source.get(), p),
                    () -> BlockBehaviour.Properties.ofFullCopy(Blocks.WATER));
            // The bucket is registered as id + "_bucket", stacks to 1, and leaves an empty bucket
            // as its crafting remainder.
            bucket = ITEMS.registerItem(id + "_bucket",
                    p -> new BucketItem(source.get(), p),
                    () -> new Item.Properties().stacksTo(1)
                            .craftRemainder(Items.BUCKET));
        }
    }
}
