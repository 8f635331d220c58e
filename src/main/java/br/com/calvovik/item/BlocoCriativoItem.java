/*
 * Block item whose tooltip adds one translated line, chosen per instance by a key passed at
 * construction and placed after the base item's lines.
 */
package br.com.calvovik.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/** Bloco de creative mode: mostra, no hover, uma linha com o que faz. */
public class BlocoCriativoItem extends BlockItem {

    /** chave de tradução exibida na tooltip */
    private final String chaveDaDica;

    /**
     * The key is stored as given and only resolved when the tooltip is built, so a key with no
     * translation entry shows up as its raw text.
     */
    public BlocoCriativoItem(Block bloco, Properties propriedades, String chaveDaDica) {
        super(bloco, propriedades);
        this.chaveDaDica = chaveDaDica;
    }

    @Override
    public void appendHoverText(ItemStack pilha, TooltipContext contexto, TooltipDisplay mostra,
                                Consumer<Component> linha, TooltipFlag bandeira) {
        super.appendHoverText(pilha, contexto, mostra, linha, bandeira);
        // Added after the super call so the base lines come first, with this one last in light
        // purple.
        linha.accept(Component.translatable(this.chaveDaDica).withStyle(ChatFormatting.LIGHT_PURPLE));
    }
}
