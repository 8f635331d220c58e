// Stand-in for Minecraft's Item: an item type with its properties (stack size, durability, default components) and use hooks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Unit;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Item implements ItemLike {
    public static final Identifier BASE_ATTACK_DAMAGE_ID = Identifier.withDefaultNamespace("base_attack_damage");
    public static final Identifier BASE_ATTACK_SPEED_ID = Identifier.withDefaultNamespace("base_attack_speed");

    private final Properties properties;

    /**
     * No check that the properties carry an id, unlike the game, which throws when it is missing.
     */
    public Item(Properties properties) { this.properties = properties; }

    @Override public Item asItem() { return this; }
    public Properties properties() { return properties; }
    public int getDefaultMaxStackSize() { return properties.maxStackSize; }
    public int getMaxDamage() { return properties.maxDamage; }
    public boolean canBeDepleted() { return properties.maxDamage > 0; }
    public ItemStack getDefaultInstance() { return new ItemStack(this); }
    public String getDescriptionId() {
        if (properties.descriptionId != null) return properties.descriptionId;
        // Looked up in the registry on each call, with a fallback key for unregistered items; the
        // game fixes the key from the properties' id at construction.
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "item.unregistered" : id.toLanguageKey("item");
    }
    public net.minecraft.network.chat.Component getName(ItemStack stack) { return net.minecraft.network.chat.Component.translatable(getDescriptionId()); }
    public boolean isFoil(ItemStack stack) { return stack.isEnchanted(); }
    public boolean isBarVisible(ItemStack stack) { return stack.isDamaged(); }
    /**
     * Not clamped to 0..13 here, as the game clamps it.
     */
    public int getBarWidth(ItemStack stack) { return Math.round(13.0F - stack.getDamageValue() * 13.0F / stack.getMaxDamage()); }
    /**
     * A fixed green, unlike the game, which shifts from green to red as damage grows.
     */
    public int getBarColor(ItemStack stack) { return 0xFF00FF00; }

    // Use hooks: the defaults are the game's for an item with no special behaviour.
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The game first starts eating or drinking when the stack has a consumable component; this
        // stub skips that step.
        ItemStack stack = player.getItemInHand(hand);
        Equippable eq = stack.get(DataComponents.EQUIPPABLE);
        if (eq != null && eq.swappable()) {
            ItemStack worn = player.getItemBySlot(eq.slot());
            if (ItemStack.isSameItemSameComponents(stack, worn)) return InteractionResult.FAIL;
            player.setItemSlot(eq.slot(), stack.copyWithCount(1));
            ItemStack rest = stack.copyWithCount(stack.getCount() - 1);
            if (!worn.isEmpty()) {
                if (rest.isEmpty()) rest = worn.copy();
                else if (!player.getInventory().add(worn.copy())) player.drop(worn.copy(), false);
            }
            return InteractionResult.SUCCESS.heldItemTransformedTo(rest);
        }
        return InteractionResult.PASS;
    }
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {}
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {}
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { return false; }
    /**
     * Returns the stack untouched, while the game applies a consumable component's effects and
     * uses up the item.
     */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) { return stack; }
    public int getUseDuration(ItemStack stack, LivingEntity entity) { return 0; }
    public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.NONE; }
    public void onCraftedBy(ItemStack stack, Player player) {}
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}
    public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {}
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return false;
        if (!level.isClientSide() && state.getDestroySpeed(level, pos) != 0.0F && tool.damagePerBlock() > 0)
            stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        return true;
    }
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null ? tool.getMiningSpeed(state) : 1.0F;
    }
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        Tool tool = stack.get(DataComponents.TOOL);
        return tool != null && tool.isCorrectForDrops(state);
    }
    public boolean canBeHurtBy(ItemStack stack, DamageSource source) { return !(properties.fireResistant && source.is(net.minecraft.tags.DamageTypeTags.IS_FIRE)); }
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {}
    public ItemStack getCraftingRemainder() { return properties.craftingRemainingItem == null ? ItemStack.EMPTY : new ItemStack(properties.craftingRemainingItem); }
    public Item getCraftingRemainingItem() { return properties.craftingRemainingItem; }
    /**
     * Throws for an item that is not registered, whereas the game's item owns its holder from
     * construction.
     */
    public Holder.Reference<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.get(BuiltInRegistries.ITEM.getKey(this)).orElseThrow(); }

    // NeoForge's IItemExtension hooks the mod overrides.
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return InteractionResult.PASS; }
    public boolean hasCustomEntity(ItemStack stack) { return false; }
    public Entity createEntity(Level level, Entity location, ItemStack stack) { return null; }

    /** What tooltip code may need from the world: here only whether it is known. */
    public interface TooltipContext {
        /**
         * Empty here; the game's context also gives registries and tick rate.
         */
        TooltipContext EMPTY = new TooltipContext() {};
    }

    @Override public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        String descriptionId;
        ResourceKey<Item> id;
        boolean blockDescriptionPrefix;
        boolean fireResistant;
        TagKey<Item> repairItems;
        Item craftingRemainingItem;
        EntityType<?> spawnEggType;

        public Properties rarity(Rarity r) { return component(DataComponents.RARITY, r); }
        /**
         * Kept as a flag that canBeHurtBy reads; the game adds a damage-resistance component to
         * the item's defaults instead.
         */
        public Properties fireResistant() { fireResistant = true; return this; }
        public Properties enchantable(int value) { return component(DataComponents.ENCHANTABLE, new Enchantable(value)); }
        public Properties attributes(ItemAttributeModifiers modifiers) { return component(DataComponents.ATTRIBUTE_MODIFIERS, modifiers); }
        public Properties craftRemainder(Item item) { craftingRemainingItem = item; return this; }
        public Properties spawnEgg(EntityType<?> type) { spawnEggType = type; return this; }
        /**
         * Stored as a field; the game puts a repairable component into the defaults.
         */
        public Properties repairable(TagKey<Item> items) { repairItems = items; return this; }

        /** Tool properties from a material: durability, repair items, enchantability, mining rules and attack attributes. */
        private Properties tool(ToolMaterial m, TagKey<Block> mineable, float attackDamage, float attackSpeed) {
            var blocks = BuiltInRegistries.BLOCK;
            durability(m.durability()).repairable(m.repairItems()).enchantable(m.enchantmentValue());
            component(DataComponents.TOOL, new Tool(List.of(Tool.Rule.deniesDrops(new HolderSet.Named<>(blocks, m.incorrectBlocksForDrops())),
                    Tool.Rule.minesAndDrops(new HolderSet.Named<>(blocks, mineable), m.speed())), 1.0F, 1, true));
            return attributes(attackModifiers(m.attackDamageBonus() + attackDamage, attackSpeed));
        }
        private static ItemAttributeModifiers attackModifiers(float damage, float speed) {
            return ItemAttributeModifiers.builder()
                    .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(BASE_ATTACK_DAMAGE_ID, damage, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .add(Attributes.ATTACK_SPEED, new AttributeModifier(BASE_ATTACK_SPEED_ID, speed, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND)
                    .build();
        }
        public Properties pickaxe(ToolMaterial m, float attackDamage, float attackSpeed) { return tool(m, BlockTags.MINEABLE_WITH_PICKAXE, attackDamage, attackSpeed); }
        public Properties axe(ToolMaterial m, float attackDamage, float attackSpeed) { return tool(m, BlockTags.MINEABLE_WITH_AXE, attackDamage, attackSpeed); }
        public Properties shovel(ToolMaterial m, float attackDamage, float attackSpeed) { return tool(m, BlockTags.MINEABLE_WITH_SHOVEL, attackDamage, attackSpeed); }
        public Properties hoe(ToolMaterial m, float attackDamage, float attackSpeed) { return tool(m, BlockTags.MINEABLE_WITH_HOE, attackDamage, attackSpeed); }
        public Properties sword(ToolMaterial m, float attackDamage, float attackSpeed) {
            var blocks = BuiltInRegistries.BLOCK;
            durability(m.durability()).repairable(m.repairItems()).enchantable(m.enchantmentValue());
            component(DataComponents.TOOL, new Tool(List.of(
                    Tool.Rule.minesAndDrops(HolderSet.direct(net.minecraft.world.level.block.Blocks.COBWEB.builtInRegistryHolder()), 15.0F),
                    Tool.Rule.overrideSpeed(new HolderSet.Named<>(blocks, BlockTags.SWORD_INSTANTLY_MINES), Float.MAX_VALUE),
                    Tool.Rule.overrideSpeed(new HolderSet.Named<>(blocks, BlockTags.SWORD_EFFICIENT), 1.5F)), 1.0F, 2, false));
            return attributes(attackModifiers(m.attackDamageBonus() + attackDamage, attackSpeed));
        }
        /** Armour: durability by piece, defence, toughness and knockback resistance in the piece's slot, and an Equippable. */
        public Properties humanoidArmor(ArmorMaterial m, ArmorType type) {
            durability(type.getDurability(m.durability())).repairable(m.repairIngredient()).enchantable(m.enchantmentValue());
            EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
            Identifier id = Identifier.withDefaultNamespace("armor." + type.getName());
            ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder()
                    .add(Attributes.ARMOR, new AttributeModifier(id, m.defense().getOrDefault(type, 0), AttributeModifier.Operation.ADD_VALUE), group)
                    .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, m.toughness(), AttributeModifier.Operation.ADD_VALUE), group);
            if (m.knockbackResistance() > 0.0F)
                b.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, m.knockbackResistance(), AttributeModifier.Operation.ADD_VALUE), group);
            attributes(b.build());
            return component(DataComponents.EQUIPPABLE, Equippable.builder(type.getSlot()).setEquipSound(m.equipSound()).setAsset(m.assetId()).build());
        }
        final Map<DataComponentType<?>, Object> components = new HashMap<>();

        /**
         * stacksTo and durability keep stack size and max damage as fields, where the game writes
         * them as components into the defaults, so here they show up neither in a stack's
         * components nor in its patch.
         */
        public Properties stacksTo(int n) { maxStackSize = n; return this; }
        public Properties durability(int d) { maxDamage = d; maxStackSize = 1; return component(DataComponents.DAMAGE, 0); }
        public Properties setId(ResourceKey<Item> key) { id = key; return this; }
        public Properties useBlockDescriptionPrefix() { blockDescriptionPrefix = true; return this; }
        public Properties overrideDescription(String key) { descriptionId = key; return this; }
        public <T> Properties component(DataComponentType<T> type, T value) {
            if (value == null) components.remove(type); else components.put(type, value);
            return this;
        }
        /** The default components, live (ModifyDefaultComponentsEvent reads them). */
        public Map<DataComponentType<?>, Object> components() { return components; }
        public ResourceKey<Item> id() { return id; }
        boolean usesBlockPrefix() { return blockDescriptionPrefix; }
    }

    static ResourceKey<Item> key(String path) { return ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path)); }
}
