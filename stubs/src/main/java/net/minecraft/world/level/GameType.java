// Stand-in for Minecraft's GameType: the game modes and the player abilities each gives.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

public enum GameType {
    /**
     * Unlike the game's, these constants carry no numeric id or name.
     */
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public boolean isCreative() { return this == CREATIVE; }
    public boolean isSurvival() { return this == SURVIVAL || this == ADVENTURE; }

    public void updatePlayerAbilities(Abilities a) {
        a.mayfly = this == CREATIVE || this == SPECTATOR;
        a.instabuild = this == CREATIVE;
        a.invulnerable = this == CREATIVE || this == SPECTATOR;
        if (this == SPECTATOR) a.flying = true;
        else if (this != CREATIVE) a.flying = false;
        a.mayBuild = this == SURVIVAL || this == CREATIVE;
    }
}
