/*
 * Holds the armor piece type for one Oppressor item and adds two set tooltip lines;
 * OppressorArmorLayer reads the stored type to decide which 3D parts to draw.
 */
package br.com.calvovik.oppressor;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorType;

/**
 * Item de armadura do set "Oppressor"; guarda o tipo de peça e adiciona as
 * linhas de tooltip do set.
 */
public class OppressorArmorItem extends Item {

    /**
     * Compared by the render layer against the type expected for the slot; a mismatch means that
     * slot draws nothing.
     */
    private final ArmorType armorType;

    public OppressorArmorItem(ArmorType armorType, Properties properties) {
        super(properties);
        this.armorType = armorType;
    }

    public ArmorType getArmorType() {
        return armorType;
    }

    @Override
    public void appendHoverText(
            ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> add, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, add, flag);
        // The purple header line comes first, then the gray model line, both after the base
        // tooltip.
        add.accept(Component.translatable("tooltip.calvovik.oppressor.header")
                .withStyle(ChatFormatting.DARK_PURPLE));
        add.accept(Component.translatable("tooltip.calvovik.oppressor.model")
                .withStyle(ChatFormatting.GRAY));
    }
}
