// Stand-in for Minecraft's SoundType: the volume, pitch and sound events (break, step, place, hit, fall) of a block material.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType EMPTY = new SoundType(1.0F, 1.0F, "intentionally_empty");
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F, "wood");
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F, "grass");
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, "stone");
    public static final SoundType METAL = new SoundType(1.0F, 1.5F, "metal");
    public static final SoundType GLASS = new SoundType(1.0F, 1.0F, "glass");
    public static final SoundType WOOL = new SoundType(1.0F, 1.0F, "wool");
    public static final SoundType AMETHYST = new SoundType(1.0F, 1.0F, "amethyst_block");
    public static final SoundType AMETHYST_CLUSTER = new SoundType(1.0F, 1.0F, "amethyst_cluster");
    public static final SoundType DEEPSLATE = new SoundType(1.0F, 1.0F, "deepslate");
    public static final SoundType DRIPSTONE_BLOCK = new SoundType(1.0F, 1.0F, "dripstone_block");
    public static final SoundType POINTED_DRIPSTONE = new SoundType(1.0F, 1.0F, "pointed_dripstone");
    public static final SoundType MOSS = new SoundType(1.0F, 1.0F, "moss");
    public static final SoundType PACKED_MUD = new SoundType(1.0F, 1.0F, "packed_mud");
    public static final SoundType SHROOMLIGHT = new SoundType(1.0F, 1.0F, "shroomlight");
    public static final SoundType COBWEB = new SoundType(1.0F, 1.0F, "cobweb");

    public final float volume, pitch;
    private final String name;

    /**
     * Private here, while the game's constructor is public and takes the five sound events.
     */
    private SoundType(float volume, float pitch, String name) { this.volume = volume; this.pitch = pitch; this.name = name; }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getBreakSound() { return event("break"); }
    public SoundEvent getStepSound() { return event("step"); }
    public SoundEvent getPlaceSound() { return event("place"); }
    public SoundEvent getHitSound() { return event("hit"); }
    public SoundEvent getFallSound() { return event("fall"); }

    /**
     * Builds a new event on each call from block.<name>.<what>, whereas the game's sound type
     * returns five fixed events given to it.
     */
    private SoundEvent event(String what) {
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block." + name + "." + what));
    }
}
