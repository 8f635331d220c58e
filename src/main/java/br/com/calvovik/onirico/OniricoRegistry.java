/*
 * Declares the blocks, items, world feature, biome source and creative tab of the onirico
 * dimension, all in the "calvovik" namespace. Static fields register their entries while
 * the class initialises, in text order, through the DeferredRegister fields declared first. The
 * helper methods build block properties by copying a vanilla block and adding a constant light
 * level or plant traits. register(IEventBus) then adds a BlockItem for every block, plus the seal
 * and visual armour items, the feature, the biome source and the tab, and finally attaches every
 * register to the mod bus. Other code reaches blocks through the holders or through the folhas and
 * altar lookups, whose get() calls are valid only after registration.
 */
package br.com.calvovik.onirico;

import br.com.calvovik.madeira.Madeiras;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.TintedParticleLeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OniricoRegistry {
    /**
     * Dimension key; OniricoSky compares the current level against it to decide whether to draw
     * its overlay.
     */
    public static final ResourceKey<Level> LEVEL = ResourceKey.create(Registries.DIMENSION, id("onirico"));
    /**
     * These registers must stay above every field that registers through them, because static
     * fields initialise top to bottom and a holder declared earlier would call into a null
     * register.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("calvovik");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("calvovik");
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(Registries.FEATURE, "calvovik");
    public static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCES =
            DeferredRegister.create(Registries.BIOME_SOURCE, "calvovik");
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "calvovik");

    /**
     * The last argument is a constant light level applied to every state of the block, ranging
     * here from 0 to 11.
     */
    public static final DeferredBlock<Block> SOIL = block("onirico_solo", Blocks.MOSS_BLOCK, 0);
    public static final DeferredBlock<Block> STEM = block("onirico_caule", Blocks.MUSHROOM_STEM, 3);
    public static final DeferredBlock<Block> CANOPY = block("onirico_copa", Blocks.SHROOMLIGHT, 7);
    public static final DeferredBlock<Block> CRYSTAL = block("onirico_cristal", Blocks.AMETHYST_BLOCK, 11);
    /**
     * Copies budding amethyst and turns on random ticks explicitly, so the block is eligible for
     * random tick calls.
     */
    public static final DeferredBlock<OniricoBuddingBlock> BUDDING = BLOCKS.registerBlock(
            "onirico_cristal_germinante",
            OniricoBuddingBlock::new,
            () -> BlockBehaviour.Properties.ofFullCopy(Blocks.BUDDING_AMETHYST).randomTicks());
    /**
     * Height and width go straight to AmethystClusterBlock's constructor; size and light both rise
     * from the small bud to the full cluster.
     */
    public static final DeferredBlock<AmethystClusterBlock> BUD_SMALL = bud("onirico_broto_pequeno", 3.0F, 4.0F, 1);
    public static final DeferredBlock<AmethystClusterBlock> BUD_MEDIUM = bud("onirico_broto_medio", 4.0F, 3.0F, 2);
    public static final DeferredBlock<AmethystClusterBlock> BUD_LARGE = bud("onirico_broto_grande", 5.0F, 3.0F, 4);
    public static final DeferredBlock<AmethystClusterBlock> CLUSTER = bud("onirico_aglomerado", 7.0F, 3.0F, 7);
    public static final DeferredBlock<LeavesBlock> LEAVES_GREEN = leaves("onirico_folhas_verdes");
    public static final DeferredBlock<LeavesBlock> LEAVES_RED = leaves("onirico_folhas_vermelhas");
    public static final DeferredBlock<LeavesBlock> LEAVES_YELLOW = leaves("onirico_folhas_amarelas");
    public static final DeferredBlock<LeavesBlock> LEAVES_BLUE = leaves("onirico_folhas_azuis");
    public static final DeferredBlock<LeavesBlock> LEAVES_ORANGE = leaves("onirico_folhas_laranja");
    public static final DeferredBlock<LeavesBlock> LEAVES_CYAN = leaves("onirico_folhas_ciano");
    public static final DeferredBlock<LeavesBlock> LEAVES_PURPLE = leaves("onirico_folhas_roxas");
    public static final DeferredBlock<LeavesBlock> LEAVES_PINK = leaves("onirico_folhas_rosas");

    /**
     * Maps a colour name to a leaves block. Any unlisted name, including "rosa", falls through to
     * pink, and a null name throws because a String switch cannot take null.
     */
    public static Block folhas(String cor) {
        return switch (cor) {
            case "vermelha" -> LEAVES_RED.get();
            case "laranja" -> LEAVES_ORANGE.get();
            case "amarela" -> LEAVES_YELLOW.get();
            case "verde" -> LEAVES_GREEN.get();
            case "ciano" -> LEAVES_CYAN.get();
            case "azul" -> LEAVES_BLUE.get();
            case "roxa" -> LEAVES_PURPLE.get();
            default -> LEAVES_PINK.get();
        };
    }

    public static final DeferredBlock<PlantaOnirica> FLOWER = planta("onirico_flor", 5);
    /**
     * Order matters: every PRISMA list below is built by walking this array, so index i means the
     * same colour in all of them, and the array must be declared before those lists.
     */
    public static final String[] CORES_PRISMA = {
            "rosa", "ciano", "roxo", "laranja", "azul", "amarelo", "lima", "magenta"
    };
    /**
     * Holds eight values, the same length as CORES_PRISMA.
     */
    public static final int[] TINTAS_PRISMA = {
            0xEE68BC, 0x40D6E2, 0x9C5CE8, 0xF89434, 0x4F7DF0, 0xF2D23C, 0x9BE040, 0xE040D8
    };
    /**
     * The tall variants are registered before the short plants because familiaQueCresce reads this
     * list by index while building PLANTAS_PRISMA.
     */
    public static final List<DeferredBlock<DoublePlantBlock>> CAPINS_ALTOS_PRISMA =
            familiaAlta("onirico_capim_alto_");
    public static final List<DeferredBlock<DoublePlantBlock>> SAMAMBAIAS_ALTAS_PRISMA =
            familiaAlta("onirico_samambaia_alta_");
    public static final List<DeferredBlock<PlantaOnirica>> PLANTAS_PRISMA =
            familiaQueCresce("onirico_planta_", CAPINS_ALTOS_PRISMA);
    public static final List<DeferredBlock<PlantaOnirica>> SAMAMBAIAS_PRISMA =
            familiaQueCresce("onirico_samambaia_", SAMAMBAIAS_ALTAS_PRISMA);
    /**
     * These families have no tall stage; the number is the light level shared by all eight
     * colours.
     */
    public static final List<DeferredBlock<PlantaOnirica>> MOITAS_PRISMA = familia("onirico_moita_", 0);
    public static final List<DeferredBlock<PlantaOnirica>> COGUMELOS_PRISMA = familia("onirico_cogumelo_", 6);
    public static final List<DeferredBlock<PlantaOnirica>> FUNGOS_PRISMA = familia("onirico_fungo_", 4);
    public static final DeferredItem<RelogioSonhosItem> RELOGIO = ITEMS.registerItem(
            "relogio_sonhos", RelogioSonhosItem::new, p -> p.stacksTo(1));

    public static final DeferredItem<Item> MAGIA_BRUXA = ITEMS.registerSimpleItem("magia_bruxa");

    public static final DeferredBlock<Block> DUENDE_ALTAR =
            block("onirico_altar_duende", Blocks.CHISELED_STONE_BRICKS, 7);
    public static final DeferredBlock<Block> GLOIN_ALTAR =
            block("onirico_altar_gloin", Blocks.CHISELED_STONE_BRICKS, 7);
    public static final DeferredBlock<Block> BRUXA_ALTAR =
            block("onirico_altar_bruxa", Blocks.CHISELED_STONE_BRICKS, 7);
    public static final DeferredBlock<Block> GNOMO_ALTAR =
            block("onirico_altar_gnomo", Blocks.CHISELED_STONE_BRICKS, 7);

    /**
     * Indices 0 to 2 pick a specific altar; every other index, negative or larger, yields the
     * gnomo altar.
     */
    public static Block altar(int index) {
        return switch (index) {
            case 0 -> DUENDE_ALTAR.get();
            case 1 -> GLOIN_ALTAR.get();
            case 2 -> BRUXA_ALTAR.get();
            default -> GNOMO_ALTAR.get();
        };
    }

    /**
     * Registers one short plant per colour, each handed the tall block at the same index of altas,
     * so altas must hold at least CORES_PRISMA.length entries or get(i) throws.
     */
    private static List<DeferredBlock<PlantaOnirica>> familiaQueCresce(
            String prefixo, List<DeferredBlock<DoublePlantBlock>> altas) {
        List<DeferredBlock<PlantaOnirica>> lista = new ArrayList<>();
        for (int i = 0; i < CORES_PRISMA.length; i++) {
            var alta = altas.get(i);
            lista.add(BLOCKS.registerBlock(
                    prefixo + CORES_PRISMA[i],
                    p -> new MatinhoOnirico(p.noCollision().noOcclusion().instabreak(), alta),
                    () -> BlockBehaviour.Properties.ofFullCopy(Blocks.POPPY)));
        }
        // Returns an unmodifiable copy, like the toList results of the other family helpers.
        return List.copyOf(lista);
    }

    private static List<DeferredBlock<DoublePlantBlock>> familiaAlta(String prefixo) {
        return Arrays.stream(CORES_PRISMA).map(c -> BLOCKS.registerBlock(
                prefixo + c,
                DoublePlantBlock::new,
                () -> BlockBehaviour.Properties.ofFullCopy(Blocks.TALL_GRASS))).toList();
    }

    private static List<DeferredBlock<PlantaOnirica>> familia(String prefixo, int light) {
        return Arrays.stream(CORES_PRISMA).map(c -> planta(prefixo + c, light)).toList();
    }

    /**
     * Shared by FLOWER and familia: poppy properties plus no collision, no occlusion, instant
     * breaking and the given light level on every state.
     */
    private static DeferredBlock<PlantaOnirica> planta(String name, int light) {
        return BLOCKS.registerBlock(
                name,
                p -> new PlantaOnirica(p.noCollision().noOcclusion().instabreak().lightLevel(s -> light)),
                () -> BlockBehaviour.Properties.ofFullCopy(Blocks.POPPY));
    }

    /**
     * Copies the template block's properties in full and overrides only the light level, so the
     * altars keep chiseled stone brick behaviour but glow at 7.
     */
    private static DeferredBlock<Block> block(String name, Block template, int light) {
        return BLOCKS.registerBlock(
                name,
                Block::new,
                () -> BlockBehaviour.Properties.ofFullCopy(template).lightLevel(s -> light));
    }

    /**
     * In code the eight leaves blocks differ only by name; all of them share oak leaves
     * properties.
     */
    private static DeferredBlock<LeavesBlock> leaves(String name) {
        return BLOCKS.registerBlock(
                name,
                p -> new TintedParticleLeavesBlock(0.0F, p),
                () -> BlockBehaviour.Properties.ofFullCopy(Blocks.OAK_LEAVES));
    }

    private static DeferredBlock<AmethystClusterBlock> bud(String name, float height, float width, int light) {
        return BLOCKS.registerBlock(
                name,
                p -> new AmethystClusterBlock(height, width, p),
                () -> BlockBehaviour.Properties.ofFullCopy(Blocks.AMETHYST_CLUSTER).lightLevel(s -> light));
    }

    /**
     * All ids share the namespace given to the registers above, so id(path) names the same entries
     * those registers create.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("calvovik", path);
    }

    public static void register(IEventBus bus) {
        // Runs after class initialisation has registered every static block, so each block,
        // including the plant families, gets a BlockItem with the same path. b.get() sits inside
        // the factory so it is only called once the blocks exist.
        for (DeferredHolder<Block, ? extends Block> b : BLOCKS.getEntries()) {
            ITEMS.registerItem(b.getId().getPath(), p -> new BlockItem(b.get(), p), p -> p.useBlockDescriptionPrefix());
        }

        // One seal item per name, each limited to stacks of one.
        for (String name : OniricoGameplay.NAMES) {
            ITEMS.registerSimpleItem("selo_" + name, p -> p.stacksTo(1));
        }

        // Three styles times four armour slots gives 12 items, for example visual_solar_helmet.
        for (String style : new String[]{"solar", "astral", "arcana"}) {
            for (var type : new ArmorType[]{
                    ArmorType.HELMET, ArmorType.CHESTPLATE, ArmorType.LEGGINGS, ArmorType.BOOTS
            }) {
                ITEMS.registerItem(
                        "visual_" + style + "_" + type.getSerializedName(),
                        p -> new VisualArmorItem(style, type, p));
            }
        }

        FEATURES.register("onirico_jardim", () -> new OniricoFeature());
        BIOME_SOURCES.register("onirico", () -> OniricoBiomeSource.CODEC);
        TABS.register("laboratorio_onirico", () -> CreativeModeTab.builder()
                .title(Component.translatable("onirico.tab"))
                .icon(() -> new ItemStack(CLUSTER.get()))
                .displayItems((parameters, output) -> {
                    // Lists every item in ITEMS except the crystal's block item and MAGIA_BRUXA.
                    // The lambda runs when the tab is filled, after registration, so the get()
                    // calls are valid.
                    ITEMS.getEntries().forEach(i -> {
                        if (i.get() != CRYSTAL.get().asItem() && i.get() != MAGIA_BRUXA.get()) {
                            output.accept(i.get());
                        }
                    });
                    // Adds only the Madeiras items whose path begins with onirico_.
                    Madeiras.ITEMS.getEntries().forEach(i -> {
                        if (i.getId().getPath().startsWith("onirico_")) {
                            output.accept(i.get());
                        }
                    });
                }).build());

        // Every entry above is added before the registers are attached. Calling register a second
        // time would add the same item names again.
        BLOCKS.register(bus);
        ITEMS.register(bus);
        FEATURES.register(bus);
        BIOME_SOURCES.register(bus);
        TABS.register(bus);
    }
}
