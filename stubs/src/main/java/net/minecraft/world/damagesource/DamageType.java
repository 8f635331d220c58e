// Stand-in for Minecraft's DamageType: a data-driven kind of damage (message id, scaling, exhaustion), read from data/<ns>/damage_type/*.json.
package net.minecraft.world.damagesource;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Scaling and effects are unchecked strings here, unlike Minecraft's enums, and death_message_type
 * is not read.
 */
public record DamageType(String msgId, String scaling, float exhaustion, String effects) {
    public static final Codec<DamageType> DIRECT_CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("message_id").forGetter(DamageType::msgId),
            Codec.STRING.optionalFieldOf("scaling", "when_caused_by_living_non_player").forGetter(DamageType::scaling),
            Codec.FLOAT.fieldOf("exhaustion").forGetter(DamageType::exhaustion),
            Codec.STRING.optionalFieldOf("effects", "hurt").forGetter(DamageType::effects)
    ).apply(i, DamageType::new));

    public DamageType(String msgId, float exhaustion) { this(msgId, "when_caused_by_living_non_player", exhaustion, "hurt"); }
}
