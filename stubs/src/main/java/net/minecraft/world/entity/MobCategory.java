// Stand-in for Minecraft's MobCategory: the spawn group of an entity type, with its mob cap and friendliness.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER("monster", 70, false, false, 128),
    CREATURE("creature", 10, true, true, 128),
    AMBIENT("ambient", 15, true, false, 128),
    AXOLOTLS("axolotls", 5, true, false, 128),
    UNDERGROUND_WATER_CREATURE("underground_water_creature", 5, true, false, 128),
    WATER_CREATURE("water_creature", 5, true, false, 128),
    WATER_AMBIENT("water_ambient", 20, true, false, 64),
    MISC("misc", -1, true, true, 128);

    private final String name;
    private final int max;
    private final boolean isFriendly, isPersistent;
    /**
     * Minecraft also gives every category a no-despawn distance of 32 blocks with its own getter,
     * which this stub does not have.
     */
    private final int despawnDistance;

    MobCategory(String name, int max, boolean friendly, boolean persistent, int despawnDistance) {
        this.name = name;
        this.max = max;
        this.isFriendly = friendly;
        this.isPersistent = persistent;
        this.despawnDistance = despawnDistance;
    }

    public String getName() { return name; }
    public int getMaxInstancesPerChunk() { return max; }
    public boolean isFriendly() { return isFriendly; }
    public boolean isPersistent() { return isPersistent; }
    public int getDespawnDistance() { return despawnDistance; }
}
