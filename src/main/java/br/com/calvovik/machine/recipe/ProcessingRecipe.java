package br.com.calvovik.machine.recipe;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Receita de processamento genérica para as máquinas: um item de entrada com a
 * quantidade consumida, um item de saída com a quantidade produzida e o tempo (em
 * ticks) de produção a 100%. Receitas de duplo resultado carregam um
 * {@code secondary} opcional, com chance.
 */
public record ProcessingRecipe(
        Item input,
        int inputCount,
        Item output,
        int outputCount,
        @Nullable Item secondary,
        int secondaryCount,
        float secondaryChance,
        /**
         * Tempo de produção (em ticks) a 100% de eficiência.
         */
        int baseTicks
) {
    /** Receita de saída única. */
    public static ProcessingRecipe of(Item input, int inputCount, Item output, int outputCount, int baseTicks) {
        return new ProcessingRecipe(input, inputCount, output, outputCount, null, 0, 0f, baseTicks);
    }

    /** Retorna uma cópia com um secundário de chance. */
    public ProcessingRecipe withSecondary(Item secondary, int count, float chance) {
        return new ProcessingRecipe(input, inputCount, output, outputCount, secondary, count, chance, baseTicks);
    }

    /**
     * Resultado principal.
     */
    public ItemStack assembleOutput() {
        return new ItemStack(output, outputCount);
    }

    public boolean hasSecondary() {
        return secondary != null && secondaryCount > 0;
    }

    /**
     * Saída secundária, ou vazio se a receita não tiver uma.
     */
    public ItemStack assembleSecondary() {
        return hasSecondary() ? new ItemStack(secondary, secondaryCount) : ItemStack.EMPTY;
    }
}
