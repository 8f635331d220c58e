/*
 * Defines a ring item that carries a wing type fixed at construction. The getter exposes that
 * type, and the tooltip reads it to decide whether to add a wings line after the two lines every
 * ring shows.
 */
package br.com.calvovik.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Anel Angel. Dá voo e, opcionalmente, um par de asas (definidas por
 * {@link WingType}). A presença do anel é checada via {@link AngelRings}.
 */
public class AngelRingItem extends Item {

    /**
     * Final and set only by the constructor, so each ring variant is its own instance with its own
     * wing type.
     */
    private final WingType wingType;

    public AngelRingItem(Properties properties, WingType wingType) {
        super(properties);
        this.wingType = wingType;
    }

    public WingType getWingType() {
        return wingType;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> add, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, add, flag);
        add.accept(Component.translatable("tooltip.calvovik.angel_ring.flight")
                .withStyle(ChatFormatting.AQUA));
        add.accept(Component.translatable("tooltip.calvovik.angel_ring.where")
                .withStyle(ChatFormatting.DARK_GRAY));
        // Only a wing type that reports having wings adds this line; a wingless ring shows just
        // the flight and location lines.
        if (wingType.hasWings()) {
            add.accept(Component.translatable("tooltip.calvovik.angel_ring.wings")
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
    }
}
