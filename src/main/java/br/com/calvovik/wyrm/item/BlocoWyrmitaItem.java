package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;

/**
 * O item do bloco de Wyrmita: carrega até {@value #CAPACIDADE} FE e, ao encher,
 * se converte no {@code wyrmita_block_carregado} mantendo a quantidade do stack
 * ({@link #quandoEnche}). Não entrega energia.
 */
public class BlocoWyrmitaItem extends BlockItem implements PecaEnergia {

    public static final int CAPACIDADE = 100_000_000;
    // Máximo recebido por chamada.
    public static final int VAZAO = 10_000_000;

    public BlocoWyrmitaItem(Block bloco, Properties props) {
        super(bloco, props);
    }

    @Override
    public int capacidade() { return CAPACIDADE; }

    @Override
    public int maxRecebe() { return VAZAO; }

    @Override
    public int maxEntrega() { return 0; }

    private static int energia(ItemStack stack) {
        return stack.getOrDefault(WyrmRegistry.ENERGIA_ITEM.get(), 0);
    }

    @Override
    public int recebe(ItemStack stack, int quanto, boolean simular) {
        int atual = energia(stack);
        int aceito = Math.min(CAPACIDADE - atual, Math.min(VAZAO, quanto));
        if (aceito <= 0) return 0;
        if (!simular) stack.set(WyrmRegistry.ENERGIA_ITEM.get(), atual + aceito);
        return aceito;
    }

    @Override
    public int entrega(ItemStack stack, int quanto, boolean simular) {
        return 0;
    }

    // Ao encher, vira o bloco carregado mantendo a quantidade do stack.
    @Override
    public ItemStack quandoEnche(ItemStack stack) {
        if (energia(stack) < CAPACIDADE) return stack;
        return new ItemStack(WyrmRegistry.WYRMITA_BLOCK_CARREGADO.get().asItem(), stack.getCount());
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display, Consumer<Component> out, TooltipFlag flag) {
        super.appendHoverText(stack, ctx, display, out, flag);
        int atual = energia(stack);
        if (atual <= 0) return;
        // Milhares separados por ".".
        out.accept(Component.literal(String.format(Locale.ROOT, "%,d / %,d FE", atual, CAPACIDADE).replace(',', '.'))
                .withStyle(ChatFormatting.AQUA));
    }
}
