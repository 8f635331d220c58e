// Stand-in for Minecraft's Goal: one behaviour of a mob, with the control flags it claims and its start/tick/stop hooks.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    public enum Flag { MOVE, LOOK, JUMP, TARGET }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean canUse();
    public boolean canContinueToUse() { return canUse(); }
    public boolean isInterruptable() { return true; }
    public void start() {}
    public void stop() {}
    public boolean requiresUpdateEveryTick() { return false; }
    public void tick() {}

    public void setFlags(EnumSet<Flag> set) {
        flags.clear();
        flags.addAll(set);
    }
    public EnumSet<Flag> getFlags() { return flags; }

    /** Goals ticked every other tick count delays in those ticks. */
    protected int adjustedTickDelay(int ticks) { return requiresUpdateEveryTick() ? ticks : reducedTickDelay(ticks); }
    protected static int reducedTickDelay(int ticks) { return Math.ceilDiv(ticks, 2); }

    @Override public String toString() { return getClass().getSimpleName(); }
}
