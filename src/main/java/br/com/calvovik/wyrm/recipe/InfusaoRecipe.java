/*
 * Describes a data-driven infusion: one core ingredient in input slot 0 and 1 to 8 surrounding
 * ingredients matched in any order, plus a processing time and total energy that are only carried
 * here for whatever machine runs the recipe. MAP_CODEC reads the JSON form, rejecting an empty or
 * oversized ingredient list and defaulting tempo to 100 and energia to 0, while STREAM_CODEC sends
 * the same five fields to clients. matches tests the core first, then pairs the non-empty pedestal
 * stacks one-to-one with the ingredients; assemble ignores the input and builds the result from
 * its template.
 */
package br.com.calvovik.wyrm.recipe;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.util.RecipeMatcher;

/**
 * Receita de <b>infusão</b>: um núcleo no centro do círculo cercado pelos ingredientes nos
 * pedestais (qualquer permutação casa), com tempo de processamento e energia total.
 *
 * <p>JSON (tipo {@code calvovik:infusao}):
 * <pre>
 * {
 *   "type": "calvovik:infusao",
 *   "centro":      { ...ingrediente... },
 *   "ingredientes": [ ...1 a 8 ingredientes... ],
 *   "resultado":   { "id": "...", "count": 1 },
 *   "tempo":       100,            // opcional — ticks de processamento
 *   "energia":     0               // opcional — energia total consumida
 * }
 * </pre>
 */
public record InfusaoRecipe(Ingredient centro,
                            List<Ingredient> ingredientes,
                            ItemStackTemplate resultado,
                            int tempo,
                            long energia) implements Recipe<CraftingInput> {

    /**
     * Upper bound on the ingredient list, enforced while decoding JSON.
     */
    public static final int PEDESTAIS = 8;
    public static final int TEMPO_PADRAO = 100;
    public static final long ENERGIA_PADRAO = 0L;

    /**
     * Example: a list of 9 ingredients fails with "Infusao com 9 ingredientes; o circulo tem 8
     * pedestais", and an empty list fails outright; encoding passes the list through unchanged.
     */
    public static final MapCodec<InfusaoRecipe> MAP_CODEC = RecordCodecBuilder.mapCodec(b -> b.group(
            Ingredient.CODEC.fieldOf("centro").forGetter(InfusaoRecipe::centro),
            Ingredient.CODEC.listOf().fieldOf("ingredientes").flatXmap(
                    lista -> lista.isEmpty()
                            ? DataResult.error(() -> "Infusao sem ingredientes")
                            : lista.size() > PEDESTAIS
                            ? DataResult.error(() -> "Infusao com %d ingredientes; o circulo tem %d pedestais"
                            .formatted(lista.size(), PEDESTAIS))
                            : DataResult.success(Arrays.stream(lista.toArray(Ingredient[]::new)).toList()),
                    DataResult::success
            ).forGetter(InfusaoRecipe::ingredientes),
            ItemStackTemplate.CODEC.fieldOf("resultado").forGetter(InfusaoRecipe::resultado),
            Codec.INT.optionalFieldOf("tempo", TEMPO_PADRAO).forGetter(InfusaoRecipe::tempo),
            Codec.LONG.optionalFieldOf("energia", ENERGIA_PADRAO).forGetter(InfusaoRecipe::energia)
    ).apply(b, InfusaoRecipe::new));

    /**
     * Fields are written and read in this exact order, so it must match the record's constructor;
     * tempo and energia travel as variable-length integers.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, InfusaoRecipe> STREAM_CODEC = StreamCodec.composite(
            Ingredient.CONTENTS_STREAM_CODEC, InfusaoRecipe::centro,
            Ingredient.CONTENTS_STREAM_CODEC.apply(ByteBufCodecs.list()), InfusaoRecipe::ingredientes,
            ItemStackTemplate.STREAM_CODEC, InfusaoRecipe::resultado,
            ByteBufCodecs.VAR_INT, InfusaoRecipe::tempo,
            ByteBufCodecs.VAR_LONG, InfusaoRecipe::energia,
            InfusaoRecipe::new
    );

    public static final RecipeSerializer<InfusaoRecipe> SERIALIZER =
            new RecipeSerializer<>(MAP_CODEC, STREAM_CODEC);

    @Override
    public boolean matches(CraftingInput entrada, Level nivel) {
        // Entrada = slot 0 núcleo + 1..N pedestais.
        if (!centro.test(entrada.getItem(0))) return false;
        NonNullList<net.minecraft.world.item.ItemStack> nosPedestais = NonNullList.create();
        // Starting at 1 skips the core slot; empty slots are dropped, so which pedestals are
        // filled does not matter, only how many and with what.
        for (int i = 1; i < entrada.size(); i++) {
            net.minecraft.world.item.ItemStack p = entrada.getItem(i);
            if (!p.isEmpty()) nosPedestais.add(p);
        }
        // Rejecting a count mismatch first means a leftover item on any pedestal fails the recipe,
        // since the matcher pairs each stack with exactly one ingredient.
        if (nosPedestais.size() != ingredientes.size()) return false;
        // A null result means no one-to-one assignment exists; ingredients iron and gold match
        // stacks gold and iron in either order.
        return RecipeMatcher.findMatches(nosPedestais, ingredientes) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput entrada) {
        // A fresh stack is created on each call, so outputs never share state with each other.
        return resultado.create();
    }

    /**
     * These overrides keep the recipe out of recipe-book display and placement and suppress the
     * unlock notification.
     */
    @Override public boolean isSpecial() { return true; }
    @Override public boolean showNotification() { return false; }
    @Override public String group() { return "calvovik:infusao"; }
    @Override public RecipeBookCategory recipeBookCategory() { return RecipeBookCategories.CRAFTING_MISC; }
    @Override public PlacementInfo placementInfo() { return PlacementInfo.NOT_PLACEABLE; }

    @Override public RecipeSerializer<InfusaoRecipe> getSerializer() { return SERIALIZER; }
    /**
     * The type is looked up in the registry at call time, so it resolves only after registration
     * has run.
     */
    @Override public RecipeType<InfusaoRecipe> getType() { return WyrmRegistry.RECEITA_INFUSAO.get(); }
}
