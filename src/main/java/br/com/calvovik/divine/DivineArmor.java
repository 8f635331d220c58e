/*
 * Builds one armor material from a per-piece defense table and registers four armor items under
 * the "calvovik" namespace through a deferred register. Static fields initialize in textual order,
 * so ASSET, REPAIR_TAG and the filled DEFENSE map all exist before MATERIAL is built from them.
 * Each item's properties pass through applyArmor, which ties the piece to MATERIAL and its
 * ArmorType. Nothing is actually registered until register is handed the mod event bus.
 */
package br.com.calvovik.divine;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Unit;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAsset;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registro de itens da Divine Armor: material, tag de reparo e as quatro peças,
 * todas épicas, resistentes ao fogo e indestrutíveis.
 */
public class DivineArmor {

    // --- Asset de equipamento ---
    public static final ResourceKey<EquipmentAsset> ASSET = ResourceKey.create(
            EquipmentAssets.ROOT_ID,
            Identifier.fromNamespaceAndPath("calvovik", "divine_armor"));

    // --- Tag de reparo ---
    public static final TagKey<Item> REPAIR_TAG = ItemTags.create(
            Identifier.fromNamespaceAndPath("calvovik", "divine_armor_repair"));

    // --- Material: defesa por tipo de peça ---
    private static final Map<ArmorType, Integer> DEFENSE = new EnumMap<>(ArmorType.class);

    static {
        // The map is keyed by ArmorType, so each piece gets its defense by looking up its own
        // type.
        DEFENSE.put(ArmorType.HELMET,     18);
        DEFENSE.put(ArmorType.CHESTPLATE, 26);
        DEFENSE.put(ArmorType.LEGGINGS,   23);
        DEFENSE.put(ArmorType.BOOTS,      18);
        DEFENSE.put(ArmorType.BODY,       25);
    }

    /**
     * ArmorMaterial takes its arguments in this order: durability 37, the defense map, enchantment
     * value 340, equip sound, toughness 20.0, knockback resistance 1.0, the repair tag and the
     * equipment asset.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(
            37,
            DEFENSE,
            340, // enchantmentValue
            SoundEvents.ARMOR_EQUIP_DIAMOND,
            20.0F,
            1.0F,
            REPAIR_TAG,
            ASSET);

    // --- Itens ---
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("calvovik");

    /** Propriedades comuns a todas as peças. */
    private static Item.Properties applyArmor(Item.Properties props, ArmorType type) {
        // humanoidArmor derives the piece's attributes and equip slot from MATERIAL and the given
        // type. The UNBREAKABLE component keeps durability from dropping, and stacksTo(1) allows
        // one piece per slot.
        return props.humanoidArmor(MATERIAL, type)
                .rarity(Rarity.EPIC)
                .fireResistant()
                .stacksTo(1)
                .component(DataComponents.UNBREAKABLE, Unit.INSTANCE);
    }

    /**
     * registerItem first runs the properties through applyArmor, then passes them to the factory,
     * so each DivineArmorItem records the same ArmorType that applyArmor used.
     */
    public static final DeferredItem<DivineArmorItem> DIVINE_HELMET =
            ITEMS.registerItem("divine_helmet", props -> new DivineArmorItem(ArmorType.HELMET, props),
                    props -> applyArmor(props, ArmorType.HELMET));

    public static final DeferredItem<DivineArmorItem> DIVINE_CHESTPLATE =
            ITEMS.registerItem("divine_chestplate", props -> new DivineArmorItem(ArmorType.CHESTPLATE, props),
                    props -> applyArmor(props, ArmorType.CHESTPLATE));

    public static final DeferredItem<DivineArmorItem> DIVINE_LEGGINGS =
            ITEMS.registerItem("divine_leggings", props -> new DivineArmorItem(ArmorType.LEGGINGS, props),
                    props -> applyArmor(props, ArmorType.LEGGINGS));

    public static final DeferredItem<DivineArmorItem> DIVINE_BOOTS =
            ITEMS.registerItem("divine_boots", props -> new DivineArmorItem(ArmorType.BOOTS, props),
                    props -> applyArmor(props, ArmorType.BOOTS));

    /** Registra os itens no mod bus. */
    public static void register(IEventBus modEventBus) {
        // This must be called with the mod bus while the mod is being constructed; before the
        // registry event fires, the DeferredItem fields resolve to no item.
        ITEMS.register(modEventBus);
    }

    /**
     * The class only holds static members, so it cannot be instantiated.
     */
    private DivineArmor() {
    }
}
