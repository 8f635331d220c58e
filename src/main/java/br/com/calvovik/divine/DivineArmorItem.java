package br.com.calvovik.divine;

import br.com.calvovik.wyrm.config.CampoConfig;
import br.com.calvovik.wyrm.config.PecaConfiguravel;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorType;

/**
 * Item das peças da Divine Armor. Cada peça guarda seu tipo; defesa, toughness
 * e tag de reparo vêm das propriedades do material ({@code humanoidArmor}).
 */
public class DivineArmorItem extends Item implements PecaConfiguravel {

    private final ArmorType armorType;

    /** Só o peitoral tem campos configuráveis. */
    @Override
    public java.util.List<CampoConfig> campos(ItemStack pilha) {
        return armorType == ArmorType.CHESTPLATE ? ConfigDivina.CAMPOS : java.util.List.of();
    }

    /**
     * @param armorType tipo da peça (HELMET/CHESTPLATE/LEGGINGS/BOOTS)
     * @param properties propriedades do item do registro
     */
    public DivineArmorItem(ArmorType armorType, Properties properties) {
        super(properties);
        this.armorType = armorType;
    }
    public ArmorType getArmorType() { return armorType; }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> adder, TooltipFlag flag) {

        super.appendHoverText(stack, context, display, adder, flag);

        adder.accept(Component.translatable("tooltip.calvovik.divine.header")
                .withStyle(net.minecraft.ChatFormatting.GOLD));
        adder.accept(Component.translatable("tooltip.calvovik.divine.immortal")
                .withStyle(net.minecraft.ChatFormatting.YELLOW));
        adder.accept(Component.translatable("tooltip.calvovik.divine.flight")
                .withStyle(net.minecraft.ChatFormatting.YELLOW));
        adder.accept(Component.translatable("tooltip.calvovik.divine.misc")
                .withStyle(net.minecraft.ChatFormatting.GRAY));
    }
}
