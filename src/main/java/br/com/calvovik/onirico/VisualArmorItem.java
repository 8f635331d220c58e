/*
 * Defines a cosmetic armor piece that equips into its armor type's slot using the oppressor_armor
 * equipment asset. It turns a style string plus a piece name into the OBJ model and PNG texture
 * paths that OppressorArmorLayer draws in place of that part's default mesh.
 */
package br.com.calvovik.onirico;

import br.com.calvovik.oppressor.OppressorArmor;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.Equippable;

/**
 * Item cosmético 3D do set Onírico. Configurável por estilo
 * ({@code visual_<style>}), que escolhe o modelo OBJ e a textura de cada peça.
 */
public final class VisualArmorItem extends Item {

    /**
     * Style segment of both resource paths: with style "x" and piece "helmet", the model path is
     * models/armor/visual_x/helmet.obj.
     */
    private final String style;
    /**
     * Sets both the equip slot and which slot group (head, chest, legs or boots) the render layer
     * draws for this item.
     */
    private final ArmorType armorType;

    public VisualArmorItem(String style, ArmorType armorType, Properties properties) {
        // Equippable no slot da peça, usando o asset da oppressor_armor e sem
        // perder durabilidade ao receber dano.
        super(properties.stacksTo(1)
                .component(DataComponents.EQUIPPABLE, Equippable.builder(armorType.getSlot())
                        .setAsset(OppressorArmor.ASSET)
                        .setDamageOnHurt(false)
                        .build()));
        // Kept unvalidated: any string becomes part of the path, so a style with no matching
        // assets yields identifiers with nothing behind them.
        this.style = style;
        this.armorType = armorType;
    }

    public ArmorType getArmorType() {
        return armorType;
    }

    /** Modelo OBJ da peça correspondente no estilo configurado. */
    public Identifier model(String piece) {
        return OniricoRegistry.id("models/armor/visual_" + style + "/" + piece + ".obj");
    }

    /** Textura PNG da peça correspondente no estilo configurado. */
    public Identifier texture(String piece) {
        return OniricoRegistry.id("textures/models/armor/visual_" + style + "/" + piece + ".png");
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
            Consumer<Component> add, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, add, flag);
        // Adds one gray line after the base tooltip, identical for every style and piece.
        add.accept(Component.translatable("tooltip.calvovik.visual_armor").withStyle(ChatFormatting.GRAY));
    }
}
