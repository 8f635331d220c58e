/*
 * Accepts a crafting grid holding exactly one advanced displacer plus one or more ender pearls,
 * and nothing else, and outputs a copy of that displacer fuelled by one unit per pearl. matches
 * only counts and validates the grid; assemble scans it again, copies the displacer and hands the
 * pearl count to DeslocadorAvancadoItem.abastece. One shared instance backs both codecs, so the
 * recipe carries no data of its own.
 */
package br.com.calvovik.wyrm.recipe;

import br.com.calvovik.wyrm.item.DeslocadorAvancadoItem;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Receita de <b>abastecimento</b>: um Deslocador Avançado na grade + pérolas do End =
 * uma cópia do deslocador, abastecida com 1 por pérola. É uma {@link CustomRecipe}:
 * funciona em qualquer slot da grade.
 */
public class AbastecerDeslocadorRecipe extends CustomRecipe {

    public static final AbastecerDeslocadorRecipe INSTANCIA = new AbastecerDeslocadorRecipe();

    /**
     * The unit codecs always decode to INSTANCIA and encode nothing, so a JSON entry only needs
     * its type.
     */
    public static final MapCodec<AbastecerDeslocadorRecipe> MAP_CODEC = MapCodec.unit(INSTANCIA);
    public static final StreamCodec<RegistryFriendlyByteBuf, AbastecerDeslocadorRecipe> STREAM_CODEC = StreamCodec.unit(INSTANCIA);

    public static final RecipeSerializer<AbastecerDeslocadorRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    @Override
    public boolean matches(CraftingInput entrada, Level nivel) {
        int deslocadores = 0;
        int perolas = 0;
        for (int i = 0; i < entrada.size(); i++) {
            ItemStack pilha = entrada.getItem(i);
            if (pilha.isEmpty()) continue;
            // Counting is per occupied slot, not per item, so three slots with pearls give perolas
            // 3 even if a slot holds a larger stack.
            if (pilha.getItem() instanceof DeslocadorAvancadoItem) {
                deslocadores++;
            } else if (pilha.is(Items.ENDER_PEARL)) {
                perolas++;
            } else {
                return false; // ingrediente estranho
            }
        }
        // Example: displacer plus 2 pearls gives true; two displacers, or a displacer with no
        // pearls, gives false.
        return deslocadores == 1 && perolas >= 1;
    }

    @Override
    public ItemStack assemble(CraftingInput entrada) {
        ItemStack deslocador = ItemStack.EMPTY;
        int perolas = 0;
        for (int i = 0; i < entrada.size(); i++) {
            ItemStack pilha = entrada.getItem(i);
            if (pilha.getItem() instanceof DeslocadorAvancadoItem) deslocador = pilha;
            else if (pilha.is(Items.ENDER_PEARL)) perolas++;
        }
        if (deslocador.isEmpty()) return ItemStack.EMPTY;

        // Copying keeps the input displacer's existing data and leaves the grid stack untouched
        // while abastece changes only the output.
        ItemStack saida = deslocador.copy();
        // With pearls in three slots this adds 3 to the copy.
        DeslocadorAvancadoItem.abastece(saida, perolas * 1);
        return saida;
    }

    @Override
    public RecipeSerializer<AbastecerDeslocadorRecipe> getSerializer() {
        return SERIALIZER;
    }
}
