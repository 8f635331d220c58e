// Stand-in for Curios' inventory: per entity, the slot types data/<ns>/curios/entities/*.json give its type, each taking items tagged curios:<slot>; worn curios tick after their wearer ticks.
package top.theillusivec4.curios.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import com.google.gson.JsonElement;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import org.jetbrains.annotations.Nullable;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosInventory implements ICuriosItemHandler {
    private static final Map<Item, ICurioItem> CURIOS = new ConcurrentHashMap<>();
    private static final Map<LivingEntity, CuriosInventory> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());
    /** Entity type id -> the slot types the data gives it (all files merged). */
    private static final Map<Identifier, Set<String>> ENTITY_SLOTS = new HashMap<>();

    static {
        RegistryAccess.dataFiles("curios/entities", (file, json) -> {
            for (JsonElement e : json.getAsJsonObject().getAsJsonArray("entities"))
                for (JsonElement s : json.getAsJsonObject().getAsJsonArray("slots"))
                    ENTITY_SLOTS.computeIfAbsent(Identifier.parse(e.getAsString()), k -> new HashSet<>()).add(s.getAsString());
        });
        NeoForge.EVENT_BUS.addListener(EntityTickEvent.Post.class, e -> {
            if (e.getEntity() instanceof LivingEntity living) {
                CuriosInventory inv = INVENTORIES.get(living);
                if (inv != null) inv.tick();
            }
        });
    }

    private final LivingEntity entity;
    private final Map<String, List<ItemStack>> slots = new LinkedHashMap<>();

    private CuriosInventory(LivingEntity entity) {
        this.entity = entity;
    }

    public static void register(Item item, ICurioItem curio) {
        CURIOS.put(item, curio);
    }

    /** The curio behaviour registered for an item, or null if it has none. */
    @Nullable
    public static ICurioItem curioOf(Item item) {
        return CURIOS.get(item);
    }

    /** The entity's inventory, made on first use; null for entities the data gives no slots. */
    @Nullable
    public static CuriosInventory of(LivingEntity entity) {
        return ENTITY_SLOTS.containsKey(EntityType.getKey(entity.getType())) ? INVENTORIES.computeIfAbsent(entity, CuriosInventory::new) : null;
    }

    /**
     * Puts a stack in slot {@code index} of the slot type {@code id}, growing the slot type as needed, if the entity has
     * that slot type and the stack is empty or carries its tag curios:{@code id}; says whether it did.
     */
    public boolean setStack(String id, int index, ItemStack stack) {
        if (!ENTITY_SLOTS.get(EntityType.getKey(entity.getType())).contains(id)
                || !stack.isEmpty() && !stack.is(TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("curios", id)))) return false;
        List<ItemStack> list = slots.computeIfAbsent(id, k -> new ArrayList<>());
        while (list.size() <= index) list.add(ItemStack.EMPTY);
        list.set(index, stack);
        return true;
    }

    public ItemStack getStack(String id, int index) {
        List<ItemStack> list = slots.get(id);
        return list == null || index >= list.size() ? ItemStack.EMPTY : list.get(index);
    }

    @Override
    public boolean isEquipped(Predicate<ItemStack> filter) {
        return !findCurios(filter).isEmpty();
    }

    @Override
    public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> found = new ArrayList<>();
        slots.forEach((id, list) -> {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.isEmpty() && filter.test(stack)) found.add(new SlotResult(new SlotContext(id, entity, i), stack));
            }
        });
        return found;
    }

    /** Ticks each worn stack whose item has registered curio behaviour. */
    public void tick() {
        for (SlotResult r : findCurios(s -> CURIOS.containsKey(s.getItem()))) CURIOS.get(r.stack().getItem()).curioTick(r.slotContext(), r.stack());
    }
}
