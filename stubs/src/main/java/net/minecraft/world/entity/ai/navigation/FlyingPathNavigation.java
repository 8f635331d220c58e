// Stand-in for Minecraft's FlyingPathNavigation: flying navigation (no path finding here).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class FlyingPathNavigation extends PathNavigation {
    private boolean canOpenDoors, canPassDoors = true;

    public FlyingPathNavigation(Mob mob, Level level) { super(mob, level); }

    /**
     * Only stored here; the game passes it to path finding.
     */
    public void setCanOpenDoors(boolean b) { canOpenDoors = b; }
    public void setCanPassDoors(boolean b) { canPassDoors = b; }
    public boolean canPassDoors() { return canPassDoors; }
}
