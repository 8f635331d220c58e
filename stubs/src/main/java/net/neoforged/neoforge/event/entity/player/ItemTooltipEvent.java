// Stand-in for NeoForge's ItemTooltipEvent: posted after an item's tooltip lines are built, so listeners can add lines.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.bus.api.Event;

import org.jetbrains.annotations.Nullable;

/**
 * Extends Event directly, unlike NeoForge, where ItemTooltipEvent extends PlayerEvent, so
 * PlayerEvent listeners never see it here.
 */
public class ItemTooltipEvent extends Event {
    private final ItemStack stack;
    private final @Nullable Player player;
    private final List<Component> toolTip;
    private final TooltipFlag flags;
    private final Item.TooltipContext context;

    public ItemTooltipEvent(ItemStack stack, @Nullable Player player, List<Component> list, TooltipFlag flags, Item.TooltipContext context) {
        this.stack = stack;
        this.player = player;
        this.toolTip = list;
        this.flags = flags;
        this.context = context;
    }

    public ItemStack getItemStack() { return stack; }
    public @Nullable Player getEntity() { return player; }
    public List<Component> getToolTip() { return toolTip; }
    public TooltipFlag getFlags() { return flags; }
    public Item.TooltipContext getContext() { return context; }
}
