// Stand-in for Minecraft's CustomModelData: lists of floats, flags, strings and colours that item models can switch on.
package net.minecraft.world.item.component;

import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record CustomModelData(List<Float> floats, List<Boolean> flags, List<String> strings, List<Integer> colors) {
    public static final CustomModelData EMPTY = new CustomModelData(List.of(), List.of(), List.of(), List.of());
    /**
     * Colours decode only as plain ints here; Minecraft's codec also accepts red, green and blue
     * float lists.
     */
    public static final Codec<CustomModelData> CODEC = RecordCodecBuilder.create(b -> b.group(
            Codec.FLOAT.listOf().optionalFieldOf("floats", List.of()).forGetter(CustomModelData::floats),
            Codec.BOOL.listOf().optionalFieldOf("flags", List.of()).forGetter(CustomModelData::flags),
            Codec.STRING.listOf().optionalFieldOf("strings", List.of()).forGetter(CustomModelData::strings),
            Codec.INT.listOf().optionalFieldOf("colors", List.of()).forGetter(CustomModelData::colors)
    ).apply(b, CustomModelData::new));
}
