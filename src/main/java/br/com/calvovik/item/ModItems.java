/*
 * Registers every item of the mod on one deferred item register: tiered machine and cable block
 * items, ores, upgrade modules, crafting components, angel rings, creative blocks and the Espadão.
 * Static fields and static blocks run in textual order when the class loads. So a helper that
 * appends to a shared list must run after that list exists, and a list built with List.of must
 * come after the fields it holds. Each entry is a DeferredItem handle, and the item behind it
 * exists only once the registry event has run.
 */
package br.com.calvovik.item;

import br.com.calvovik.block.ModBlocks;
import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.machine.UpgradeType;
import br.com.calvovik.wyrm.item.CapacitorCriativo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Unit;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    /**
     * Every helper below adds to this register, and nothing in it exists until the register is
     * attached to the mod event bus.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("calvovik");

    // Um BlockItem simples por tier; o tier IRON fica sem sufixo
    // ('electric_furnace'), os demais ganham o nome do tier como sufixo.
    private static List<DeferredItem<BlockItem>> registerTiered(String base,
            Map<MachineTier, ? extends DeferredBlock<?>> blocks) {
        // Entries follow the map's iteration order, so list positions match tiers only if the map
        // is ordered.
        List<DeferredItem<BlockItem>> list = new ArrayList<>();
        blocks.forEach((tier, block) -> {
            // For a base of "compressor", IRON gives "compressor" and any other tier gives
            // "compressor_" followed by the tier's serialized name.
            String name = tier == MachineTier.IRON ? base : base + "_" + tier.getSerializedName();
            list.add(ITEMS.registerSimpleBlockItem(name, block));
        });
        // Callers get a read-only view, and adding to it throws UnsupportedOperationException.
        return Collections.unmodifiableList(list);
    }

    // Versão com fábrica de BlockItem customizado; mantém o prefixo de
    // descrição do bloco via useBlockDescriptionPrefix().
    private static List<DeferredItem<BlockItem>> registerTiered(String base,
            Map<MachineTier, ? extends DeferredBlock<?>> blocks,
            BiFunction<Block, Item.Properties, BlockItem> factory) {
        List<DeferredItem<BlockItem>> list = new ArrayList<>();
        blocks.forEach((tier, block) -> {
            String name = tier == MachineTier.IRON ? base : base + "_" + tier.getSerializedName();
            // block.get() sits inside the factory, which runs only when the item is created during
            // registration and not in this static initializer. The second lambda sets the block
            // description prefix, so the item uses the block's name.
            list.add(ITEMS.registerItem(name,
                    props -> factory.apply(block.get(), props),
                    props -> props.useBlockDescriptionPrefix()));
        });
        return Collections.unmodifiableList(list);
    }

    // Gerador a carvão: item único, sem sufixo.
    public static final DeferredItem<BlockItem> COAL_GENERATOR =
            ITEMS.registerSimpleBlockItem("coal_generator", ModBlocks.COAL_GENERATOR);

    // IRON sem sufixo; os demais tiers ganham sufixo.
    public static final List<DeferredItem<BlockItem>> ELECTRIC_FURNACES = registerTiered(
            "electric_furnace", ModBlocks.ELECTRIC_FURNACES, MachineBlockItem::new);
    public static final List<DeferredItem<BlockItem>> METAL_FORMERS = registerTiered(
            "metal_former", ModBlocks.METAL_FORMERS, MachineBlockItem::new);
    /**
     * Pulverizers share MachineBlockItem with furnaces and formers, so their tooltips show tier
     * speed and buffer.
     */
    public static final List<DeferredItem<BlockItem>> PULVERIZERS = registerTiered("pulverizer", ModBlocks.PULVERIZERS, MachineBlockItem::new);
    // Compressor usa o mesmo MachineBlockItem das outras máquinas.
    public static final List<DeferredItem<BlockItem>> COMPRESSORS = registerTiered(
            "compressor", ModBlocks.COMPRESSORS, MachineBlockItem::new);
    // Cabos de energia por tier, com EnergyCableItem.
    public static final List<DeferredItem<BlockItem>> ENERGY_CABLES = registerTiered(
            "energy_cable", ModBlocks.ENERGY_CABLES,
            EnergyCableItem::new);
    /**
     * Energy cubes use their own EnergyCubeItem factory under the same naming rule, with IRON left
     * unsuffixed.
     */
    public static final List<DeferredItem<BlockItem>> ENERGY_CUBES = registerTiered(
            "energy_cube", ModBlocks.ENERGY_CUBES, EnergyCubeItem::new);

    // Versão criativa do cubo de energia: fonte, sem tiers, com brilho.
    public static final DeferredItem<BlocoCriativoItem> CREATIVE_ENERGY_CUBE =
            ITEMS.registerItem("creative_energy_cube",
                    props -> new BlocoCriativoItem(ModBlocks.CREATIVE_ENERGY_CUBE.get(),
                            brilhante(props).useBlockDescriptionPrefix(),
                            "info.calvovik.criativo.fonte"));

    // Contraparte criativa de dreno de energia.
    public static final DeferredItem<BlocoCriativoItem> CREATIVE_ENERGY_DRAIN =
            ITEMS.registerItem("creative_energy_drain",
                    props -> new BlocoCriativoItem(ModBlocks.CREATIVE_ENERGY_DRAIN.get(),
                            brilhante(props).useBlockDescriptionPrefix(),
                            "info.calvovik.criativo.dreno"));

    // Capacitor criativo, com brilho e sem empilhar.
    public static final DeferredItem<CapacitorCriativo> CAPACITOR_CRIATIVO =
            ITEMS.registerItem("capacitor_criativo", props -> new CapacitorCriativo(brilhante(props).stacksTo(1)));

    /**
     * Item and fluid cables each have one block, so they use the plain block item with no tier
     * suffix.
     */
    public static final DeferredItem<BlockItem> ITEM_CABLE =
            ITEMS.registerSimpleBlockItem("item_cable", ModBlocks.ITEM_CABLE);

    public static final DeferredItem<BlockItem> FLUID_CABLE =
            ITEMS.registerSimpleBlockItem("fluid_cable", ModBlocks.FLUID_CABLE);

    // Itens dos minérios de pedra e de deepslate.
    public static final List<DeferredItem<BlockItem>> ORE_ITEMS = new ArrayList<>();
    /** Todos os módulos, na ordem de registro. */
    public static final List<DeferredItem<UpgradeItem>> UPGRADES;

    // Módulos de máquina.
    public static final DeferredItem<UpgradeItem> SPEED_UPGRADE;
    public static final DeferredItem<UpgradeItem> SPEED_UPGRADE_GOLD;
    public static final DeferredItem<UpgradeItem> SPEED_UPGRADE_DIAMOND;
    public static final DeferredItem<UpgradeItem> SPEED_UPGRADE_NETHERITE;
    public static final DeferredItem<UpgradeItem> SPEED_UPGRADE_MAGNATA;
    public static final DeferredItem<UpgradeItem> ENERGY_UPGRADE;
    public static final DeferredItem<UpgradeItem> ENERGY_UPGRADE_GOLD;
    public static final DeferredItem<UpgradeItem> ENERGY_UPGRADE_DIAMOND;
    public static final DeferredItem<UpgradeItem> ENERGY_UPGRADE_NETHERITE;
    public static final DeferredItem<UpgradeItem> ENERGY_UPGRADE_MAGNATA;
    public static final DeferredItem<UpgradeItem> MUFFLER_UPGRADE;
    static {
        // Ore item names are the material id plus "_ore", with "deepslate_" in front for the
        // deepslate map. All go into the one ORE_ITEMS list in map order.
        ModBlocks.STONE_ORES.forEach((mat, block) ->
                ORE_ITEMS.add(ITEMS.registerSimpleBlockItem(mat.id() + "_ore", block)));
        ModBlocks.DEEPSLATE_ORES.forEach((mat, block) ->
                ORE_ITEMS.add(ITEMS.registerSimpleBlockItem("deepslate_" + mat.id() + "_ore", block)));

        // This must be created before the first upgrade call, because upgrade appends to it;
        // placed later, class loading would fail with a NullPointerException.
        UPGRADES = new ArrayList<>();
        // One speed and one energy module is made per tier from IRON to MAGNATA. UPGRADES ends up
        // in exactly this call order, with the muffler last.
        SPEED_UPGRADE = upgrade("speed_upgrade", UpgradeType.SPEED, MachineTier.IRON);
        SPEED_UPGRADE_GOLD = upgrade("speed_upgrade_gold", UpgradeType.SPEED, MachineTier.GOLD);
        SPEED_UPGRADE_DIAMOND = upgrade("speed_upgrade_diamond", UpgradeType.SPEED, MachineTier.DIAMOND);
        SPEED_UPGRADE_NETHERITE = upgrade("speed_upgrade_netherite", UpgradeType.SPEED, MachineTier.NETHERITE);
        SPEED_UPGRADE_MAGNATA = upgrade("speed_upgrade_magnata", UpgradeType.SPEED, MachineTier.MAGNATA);
        ENERGY_UPGRADE = upgrade("energy_upgrade", UpgradeType.ENERGY, MachineTier.IRON);
        ENERGY_UPGRADE_GOLD = upgrade("energy_upgrade_gold", UpgradeType.ENERGY, MachineTier.GOLD);
        ENERGY_UPGRADE_DIAMOND = upgrade("energy_upgrade_diamond", UpgradeType.ENERGY, MachineTier.DIAMOND);
        ENERGY_UPGRADE_NETHERITE = upgrade("energy_upgrade_netherite", UpgradeType.ENERGY, MachineTier.NETHERITE);
        ENERGY_UPGRADE_MAGNATA = upgrade("energy_upgrade_magnata", UpgradeType.ENERGY, MachineTier.MAGNATA);
        // O abafador não tem tier.
        MUFFLER_UPGRADE = upgrade("muffler_upgrade", UpgradeType.MUFFLER, null);
    }

    /** Componentes de fabricação. */
    public static final DeferredItem<Item> COIL;
    public static final DeferredItem<Item> CIRCUIT_BOARD;
    public static final DeferredItem<Item> SMALL_BATTERY;
    public static final DeferredItem<Item> ENERGY_CRYSTAL;
    public static final DeferredItem<Item> MOTOR;
    public static final DeferredItem<Item> CAPACITOR_T1;
    public static final DeferredItem<Item> BASIC_MACHINE_BLOCK;
    public static final DeferredItem<Item> CAPACITOR_T2;
    public static final DeferredItem<Item> ADVANCED_MACHINE_BLOCK;
    public static final DeferredItem<Item> CAPACITOR_T3;
    public static final List<DeferredItem<Item>> COMPONENTS;
    static {
        // Rarity rises from COMMON to EPIC across these calls, and COMPONENTS lists the fields in
        // the same order.
        COIL = component("coil", Rarity.COMMON);
        CIRCUIT_BOARD = component("circuit_board", Rarity.COMMON);
        SMALL_BATTERY = component("small_battery", Rarity.COMMON);
        ENERGY_CRYSTAL = component("energy_crystal", Rarity.UNCOMMON);
        MOTOR = component("motor", Rarity.UNCOMMON);
        CAPACITOR_T1 = component("capacitor_t1", Rarity.UNCOMMON);
        BASIC_MACHINE_BLOCK = component("basic_machine_block", Rarity.UNCOMMON);
        CAPACITOR_T2 = component("capacitor_t2", Rarity.RARE);
        ADVANCED_MACHINE_BLOCK = component("advanced_machine_block", Rarity.RARE);
        CAPACITOR_T3 = component("capacitor_t3", Rarity.EPIC);
        // List.of returns an immutable list and rejects null elements, so it must follow every
        // assignment above.
        COMPONENTS = List.of(COIL, CIRCUIT_BOARD, SMALL_BATTERY, ENERGY_CRYSTAL, MOTOR,
                CAPACITOR_T1, BASIC_MACHINE_BLOCK, CAPACITOR_T2, ADVANCED_MACHINE_BLOCK, CAPACITOR_T3);
    }

    /**
     * Every module is UNCOMMON and stacks to 16. Tier may be null, as for the muffler, and
     * UpgradeItem receives it as given.
     */
    private static DeferredItem<UpgradeItem> upgrade(String nome, UpgradeType tipo, MachineTier tier) {
        // The UpgradeItem itself is built later by the lambda, but its handle is added to UPGRADES
        // at once.
        DeferredItem<UpgradeItem> item = ITEMS.registerItem(nome,
                props -> new UpgradeItem(props.rarity(Rarity.UNCOMMON).stacksTo(16), tipo, tier));
        UPGRADES.add(item);
        return item;
    }

    private static DeferredItem<Item> component(String name, Rarity rarity) {
        // Components are plain Items that differ only in rarity.
        return ITEMS.registerItem(name, props -> new Item(props.rarity(rarity)));
    }

    // Anéis de anjo: quatro variantes, uma por tipo de asa.
    public static final DeferredItem<AngelRingItem> ANGEL_RING =
            ring("angel_ring", WingType.NONE);
    public static final DeferredItem<AngelRingItem> ANGEL_RING_ANGEL =
            ring("angel_ring_angel", WingType.ANGEL);
    public static final DeferredItem<AngelRingItem> ANGEL_RING_DEMON =
            ring("angel_ring_demon", WingType.DEMON);
    public static final DeferredItem<AngelRingItem> ANGEL_RING_FAIRY =
            ring("angel_ring_fairy", WingType.FAIRY);

    /**
     * This is declared after the four ring fields so List.of sees them assigned; placed earlier it
     * would fail on null.
     */
    public static final List<DeferredItem<AngelRingItem>> ANGEL_RINGS = List.of(
            ANGEL_RING, ANGEL_RING_ANGEL, ANGEL_RING_DEMON, ANGEL_RING_FAIRY);

    private static DeferredItem<AngelRingItem> ring(String name, WingType wing) {
        // Every ring is RARE and cannot stack; only the wing type differs.
        return ITEMS.registerItem(name, props -> new AngelRingItem(props.rarity(Rarity.RARE).stacksTo(1), wing));
    }

    // Item do bloco de anjo.
    public static final DeferredItem<BlockItem> ANGEL_BLOCK =
            ITEMS.registerItem("angel_block",
                    props -> new AngelBlockItem(ModBlocks.ANGEL_BLOCK.get(), props),
                    props -> props.useBlockDescriptionPrefix());

    // Espadão: ver EspadaoItem e EspadaoHandler.
    public static final DeferredItem<EspadaoItem> ESPADAO =
            ITEMS.registerItem("espadao",
                    props -> new EspadaoItem(
                            props.sword(EspadaoItem.MATERIAL, EspadaoItem.ATTACK_DAMAGE, EspadaoItem.ATTACK_SPEED)
                                    .rarity(Rarity.EPIC)
                                    .attributes(EspadaoItem.buildModifiers())
                                    .component(DataComponents.UNBREAKABLE, Unit.INSTANCE)));

    /**
     * Forces the enchantment glint on whatever item gets these properties and returns the same
     * Properties for chaining. The creative cube, drain and capacitor use it.
     */
    private static <T extends Item> Item.Properties brilhante(Item.Properties p) {
        return p.component(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
    }

}
