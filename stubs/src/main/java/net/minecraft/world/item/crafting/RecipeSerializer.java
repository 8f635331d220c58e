// Stand-in for Minecraft's RecipeSerializer: the JSON codec and network codec of one recipe class.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
    /**
     * Only smelting is registered here; Minecraft also registers crafting_shaped,
     * crafting_shapeless and other vanilla serializers.
     */
    public static final RecipeSerializer<SmeltingRecipe> SMELTING_RECIPE = register("smelting", new RecipeSerializer<>(SmeltingRecipe.MAP_CODEC, SmeltingRecipe.STREAM_CODEC));

    private static <T extends Recipe<?>> RecipeSerializer<T> register(String name, RecipeSerializer<T> serializer) {
        return Registry.register(BuiltInRegistries.RECIPE_SERIALIZER, Identifier.withDefaultNamespace(name), serializer);
    }
}
