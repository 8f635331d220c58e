// Stand-in for NeoForge's ModifyDefaultComponentsEvent: mod-bus event, fired after registration, that changes items' default data components.
package net.neoforged.neoforge.event;

import java.util.Collections;
import java.util.Map;
import java.util.function.BiPredicate;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class ModifyDefaultComponentsEvent extends Event implements IModBusEvent {
    /** Writes into one item's default components; setting null removes the component. */
    public static final class Builder {
        private final Item.Properties properties;

        private Builder(Item.Properties properties) { this.properties = properties; }

        public <T> Builder set(DataComponentType<T> type, T value) {
            properties.component(type, value);
            return this;
        }
    }

    @FunctionalInterface
    public interface Modifier {
        void modify(Builder components, HolderLookup.Provider context, Item item);
    }

    private final HolderLookup.Provider context;

    public ModifyDefaultComponentsEvent(HolderLookup.Provider context) { this.context = context; }

    /** Applies {@code modifier} to every registered item that {@code predicate} accepts (given the item and its current defaults). */
    public void modifyMatching(BiPredicate<Item, Map<DataComponentType<?>, Object>> predicate, Modifier modifier) {
        for (Item item : BuiltInRegistries.ITEM) {
            if (predicate.test(item, Collections.unmodifiableMap(item.properties().components())))
                modifier.modify(new Builder(item.properties()), context, item);
        }
    }
}
