/*
 * Item form of the glass tank. Its tooltip adds the carried liquid and amount when the CONTEUDO
 * component is present, then a hint with the block's capacity in buckets.
 */
package br.com.calvovik.tanque;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.SimpleFluidContent;

/** Item do vidro de tanque. Mostra o líquido guardado e uma dica da capacidade do bloco. */
public class TanqueVidroItem extends BlockItem {

    public TanqueVidroItem(Block bloco, Item.Properties props) {
        super(bloco, props);
    }

    @Override
    public void appendHoverText(ItemStack pilha, Item.TooltipContext contexto, TooltipDisplay exibicao,
            Consumer<Component> linha, TooltipFlag flag) {
        super.appendHoverText(pilha, contexto, exibicao, linha, flag);

        // CONTEUDO is written when a filled tank is collected. Without it, or when it is empty,
        // only the capacity hint appears.
        SimpleFluidContent conteudo = pilha.get(TanqueRegistry.CONTEUDO.get());
        if (conteudo != null && !conteudo.isEmpty()) {
            FluidStack liquido = conteudo.copy();
            // The amount shown is in mB, taken from a copy so the stack's component is not
            // changed.
            linha.accept(Component.translatable("tanque.calvovik.item_conteudo",
                    liquido.getHoverName(), liquido.getAmount()).withStyle(ChatFormatting.AQUA));
        }
        // Capacity in whole buckets, 32000 / 1000 = 32, which is one block alone and not a joined
        // network.
        linha.accept(Component.translatable("tanque.calvovik.item_dica",
                TanqueVidroBlockEntity.CAPACIDADE / 1000).withStyle(ChatFormatting.GRAY));
    }
}
