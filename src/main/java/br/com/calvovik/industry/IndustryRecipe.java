/*
 * Defines the single recipe format for the industrial machines. The map codec decodes the machine
 * key, an optional item ingredient with a count, up to three input fluids, an optional fluid
 * output and item output, a duration and a per-tick energy cost. It then cross-checks these fields
 * before any recipe object is accepted. The stream codec is built from that same map codec with
 * registry access, so recipes sent over the network use the same format and pass the same checks.
 * matches looks only at the item side and never at fluids, energy or the machine key, while
 * assemble returns the item output or an empty stack.
 */
package br.com.calvovik.industry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeBookCategories;
import net.minecraft.world.item.crafting.RecipeBookCategory;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

/**
 * Receita compartilhada por todas as máquinas da trilha industrial. O campo
 * {@code machine} escolhe em qual máquina a receita roda: {@code "compressor"}
 * ou um id de {@link IndustryKind}. O custo de energia vem em FE/tick
 * ({@code fe_per_tick}).
 */
public record IndustryRecipe(String machine, Optional<Ingredient> ingredient, int count,
        List<FluidAmount> fluids, Optional<FluidAmount> fluidOutput,
        Optional<ItemStackTemplate> itemOutput, int ticks, int fe)
        implements Recipe<SingleRecipeInput> {

    /** Fluido com quantidade em mB. */
    public record FluidAmount(Identifier fluid, int amount) {

        /**
         * Limits the amount to 1..16000 mB. It rejects ids that are not in the fluid registry and
         * fluids whose default state is empty, such as the registry's empty fluid, so a decoded
         * entry always names a real fluid.
         */
        public static final Codec<FluidAmount> CODEC = RecordCodecBuilder.<FluidAmount>create(b -> b.group(
                Identifier.CODEC.fieldOf("fluid").forGetter(FluidAmount::fluid),
                Codec.intRange(1, 16000).fieldOf("amount").forGetter(FluidAmount::amount)
        ).apply(b, FluidAmount::new)).validate(f ->
                BuiltInRegistries.FLUID.containsKey(f.fluid())
                        && !BuiltInRegistries.FLUID.getValue(f.fluid()).defaultFluidState().isEmpty()
                        ? DataResult.success(f)
                        : DataResult.error(() -> "Unknown or empty fluid: " + f.fluid()));

        /**
         * Looks the fluid up by id on every call instead of caching it; for entries produced by
         * CODEC, the validation guarantees that the id is registered.
         */
        public FluidResource resource() {
            return FluidResource.of(BuiltInRegistries.FLUID.getValue(fluid));
        }
    }

    /** A chave aceita "compressor" ou qualquer id de {@link IndustryKind}. */
    private static final Codec<String> KIND = Codec.STRING.validate(s -> {
        try {
            // byId is called only for its IllegalArgumentException and its result is discarded;
            // "compressor" skips the lookup because it is accepted even though it is not an
            // IndustryKind id.
            if (!s.equals("compressor")) IndustryKind.byId(s);
            return DataResult.success(s);
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Unknown industrial machine: " + s);
        }
    });

    /**
     * When absent, count defaults to 1 and fluids to an empty list, while ticks (1..72000) and
     * fe_per_tick (1..100000) are required; the validate step runs only after every field has
     * decoded.
     */
    public static final MapCodec<IndustryRecipe> CODEC = RecordCodecBuilder.<IndustryRecipe>mapCodec(b -> b.group(
            KIND.fieldOf("machine").forGetter(IndustryRecipe::machine),
            Ingredient.CODEC.optionalFieldOf("ingredient").forGetter(IndustryRecipe::ingredient),
            Codec.intRange(1, 64).optionalFieldOf("count", 1).forGetter(IndustryRecipe::count),
            FluidAmount.CODEC.listOf(0, 3).optionalFieldOf("fluids", List.of())
                    .forGetter(IndustryRecipe::fluids),
            FluidAmount.CODEC.optionalFieldOf("fluid_output").forGetter(IndustryRecipe::fluidOutput),
            ItemStackTemplate.CODEC.optionalFieldOf("item_output").forGetter(IndustryRecipe::itemOutput),
            Codec.intRange(1, 72000).fieldOf("ticks").forGetter(IndustryRecipe::ticks),
            Codec.intRange(1, 100_000).fieldOf("fe_per_tick").forGetter(IndustryRecipe::fe)
    ).apply(b, IndustryRecipe::new)).validate(r -> {
        // Each recipe needs an ingredient or at least one fluid, and at least one output of either
        // kind.
        if (r.ingredient.isEmpty() && r.fluids.isEmpty())
            return DataResult.error(() -> "Recipe needs inputs");
        if (r.fluidOutput.isEmpty() && r.itemOutput.isEmpty())
            return DataResult.error(() -> "Recipe needs outputs");
        // A compressor recipe must be item in, item out, with no fluids and an energy cost of
        // exactly 28, so a compressor recipe with fe_per_tick 30 fails to decode.
        if (r.machine.equals("compressor") && (r.ingredient.isEmpty() || !r.fluids.isEmpty()
                || r.fluidOutput.isPresent() || r.itemOutput.isEmpty() || r.fe != 28))
            return DataResult.error(() -> "Compressor requires only item input/output and base fe_per_tick=28");
        // byId cannot throw here because KIND has already accepted the key; if the kind's entradas
        // is 1, a recipe with two fluids fails with the message "aceita no maximo 1 ... tem 2".
        if (!r.machine.equals("compressor")
                && r.fluids.size() > IndustryKind.byId(r.machine).entradas)
            return DataResult.error(() -> r.machine + " aceita no maximo "
                    + IndustryKind.byId(r.machine).entradas + " fluidos de entrada, a receita tem "
                    + r.fluids.size());
        return DataResult.success(r);
    });

    /**
     * Decoding through the map codec means that received recipes run through the same range and
     * cross-field checks as recipes loaded from JSON.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, IndustryRecipe> STREAM =
            ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());

    public static final RecipeSerializer<IndustryRecipe> SERIALIZER =
            new RecipeSerializer<>(CODEC, STREAM);

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // Because && binds tighter than ||, a fluid-only recipe always matches; otherwise the
        // stack must pass the ingredient and hold at least count items, so count 4 against a stack
        // of 3 gives false.
        return ingredient.isEmpty()
                || ingredient.get().test(input.item()) && input.item().getCount() >= count;
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input) {
        // Builds a new stack from the template on each call; for fluid-only outputs it returns
        // ItemStack.EMPTY.
        return itemOutput.map(ItemStackTemplate::create).orElse(ItemStack.EMPTY);
    }

    public RecipeSerializer<IndustryRecipe> getSerializer() {
        return SERIALIZER;
    }

    public RecipeType<IndustryRecipe> getType() {
        // Resolved through the deferred holder, so it is only usable once the recipe type registry
        // has been filled.
        return IndustryRegistry.RECIPE.get();
    }

    public boolean isSpecial() {
        return true;
    }

    public boolean showNotification() {
        return false;
    }

    public String group() {
        return "calvovik:industry";
    }

    public RecipeBookCategory recipeBookCategory() {
        return RecipeBookCategories.CRAFTING_MISC;
    }

    public PlacementInfo placementInfo() {
        return PlacementInfo.NOT_PLACEABLE;
    }
}
