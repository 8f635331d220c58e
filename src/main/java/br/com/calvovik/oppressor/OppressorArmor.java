/*
 * Builds the shared Oppressor armor material, registers the four armor items through one deferred
 * register, and checks whether a living entity wears a full 3D set. Static fields initialize top
 * to bottom: ASSET and REPAIR_TAG feed MATERIAL, the static block fills DEFENSE before MATERIAL
 * reads it, and applyArmor reads MATERIAL when each item's properties are built. The item holders
 * resolve only after register hands ITEMS to the mod event bus.
 */
package br.com.calvovik.oppressor;

import br.com.calvovik.divine.DivineArmorItem;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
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
 * Armor "Oppressor": material, registro das quatro peças e checagem de set
 * completo.
 *
 * <ul>
 *   <li>4 peças independentes que ocupam slots reais de equipamento (HEAD,
 *       CHEST, LEGS, FEET).</li>
 *   <li><b>Durabilidade infinita</b> — {@link DataComponents#UNBREAKABLE}
 *       em cada peça.</li>
 * </ul>
 */
public class OppressorArmor {

    /** Equipment asset id da oppressor_armor. */
    public static final ResourceKey<EquipmentAsset> ASSET = ResourceKey.create(
            EquipmentAssets.ROOT_ID, Identifier.fromNamespaceAndPath("calvovik", "oppressor_armor"));

    /** Tag para reparo. */
    public static final TagKey<Item> REPAIR_TAG = ItemTags.create(
            Identifier.fromNamespaceAndPath("calvovik", "oppressor_armor_repair"));

    /** 10 de defense em cada tipo, incluindo o slot BODY. */
    private static final Map<ArmorType, Integer> DEFENSE = new EnumMap<>(ArmorType.class);

    static {
        // This block must stay above MATERIAL so the map is already filled when the material
        // constructor receives it.
        DEFENSE.put(ArmorType.HELMET, 10);
        DEFENSE.put(ArmorType.CHESTPLATE, 10);
        DEFENSE.put(ArmorType.LEGGINGS, 10);
        DEFENSE.put(ArmorType.BOOTS, 10);
        DEFENSE.put(ArmorType.BODY, 10);
    }

    /**
     * The durability multiplier sizes each piece's max damage, but the UNBREAKABLE component added
     * in applyArmor keeps stacks from losing durability.
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial(
            /* durabilityMultiplier */ 37,
            DEFENSE,
            /* enchantmentValue */ 20,
            SoundEvents.ARMOR_EQUIP_DIAMOND,
            /* toughness */ 3.0F,
            /* knockbackResistance */ 0.1F,
            REPAIR_TAG,
            ASSET);

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("calvovik");

    /**
     * Shared property chain for every piece: humanoidArmor applies the material's stats for the
     * given type, then epic rarity, fire resistance, a stack size of one and the unbreakable
     * marker are layered on top.
     */
    private static Item.Properties applyArmor(Item.Properties props, ArmorType type) {
        return props
                .humanoidArmor(MATERIAL, type)
                .rarity(Rarity.EPIC)
                .fireResistant()
                .stacksTo(1)
                .component(DataComponents.UNBREAKABLE, Unit.INSTANCE);
    }

    /**
     * Each entry passes the same ArmorType to the item factory and to applyArmor, so the type the
     * item stores always matches the stats and slot it was built with.
     */
    public static final DeferredItem<OppressorArmorItem> OPPRESSOR_HELMET =
            ITEMS.registerItem("oppressor_helmet",
                    p -> new OppressorArmorItem(ArmorType.HELMET, p),
                    p -> applyArmor(p, ArmorType.HELMET));

    public static final DeferredItem<OppressorArmorItem> OPPRESSOR_CHESTPLATE =
            ITEMS.registerItem("oppressor_chestplate",
                    p -> new OppressorArmorItem(ArmorType.CHESTPLATE, p),
                    p -> applyArmor(p, ArmorType.CHESTPLATE));

    public static final DeferredItem<OppressorArmorItem> OPPRESSOR_LEGGINGS =
            ITEMS.registerItem("oppressor_leggings",
                    p -> new OppressorArmorItem(ArmorType.LEGGINGS, p),
                    p -> applyArmor(p, ArmorType.LEGGINGS));

    public static final DeferredItem<OppressorArmorItem> OPPRESSOR_BOOTS =
            ITEMS.registerItem("oppressor_boots",
                    p -> new OppressorArmorItem(ArmorType.BOOTS, p),
                    p -> applyArmor(p, ArmorType.BOOTS));

    /**
     * Must be called with the mod event bus during mod construction; until then the DeferredItem
     * holders have no registered item behind them.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    /** Verdadeiro se os quatro slots de armadura têm uma peça Oppressor ou Divine. */
    public static boolean isWearingFullSet(LivingEntity entity) {
        // Stops at the first slot that fails; Oppressor and Divine pieces may be mixed freely,
        // while VisualArmorItem pieces do not count.
        return isArmadura3D(entity, EquipmentSlot.HEAD)
                && isArmadura3D(entity, EquipmentSlot.CHEST)
                && isArmadura3D(entity, EquipmentSlot.LEGS)
                && isArmadura3D(entity, EquipmentSlot.FEET);
    }

    /**
     * Checks only the item class, not its stored armor type; an empty slot yields a non-matching
     * item and returns false.
     */
    private static boolean isArmadura3D(LivingEntity entity, EquipmentSlot slot) {
        Item item = entity.getItemBySlot(slot).getItem();
        return item instanceof OppressorArmorItem
                || item instanceof DivineArmorItem;
    }

    /**
     * Static holder only; never instantiated.
     */
    private OppressorArmor() {}
}
