// Stand-in for Minecraft's PathNavigation: a mob's path following; path finding is not done here, so no path is ever found.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private boolean canFloat;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** Asks for a path to the point; with no path finder nothing is found, so the mob does not start moving. */
    public boolean moveTo(double x, double y, double z, double speed) { return false; }
    public boolean moveTo(Entity entity, double speed) { return false; }
    public boolean isDone() { return true; }
    public boolean isInProgress() { return false; }
    public void stop() {}
    public void tick() {}
    public void setCanFloat(boolean b) { canFloat = b; }
    public boolean canFloat() { return canFloat; }
}
