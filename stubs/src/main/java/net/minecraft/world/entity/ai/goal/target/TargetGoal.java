// Stand-in for Minecraft's TargetGoal: keeps a mob's target while it stays alive, attackable, in follow range and (if required) in sight.
package net.minecraft.world.entity.ai.goal.target;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    @Nullable protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        if (t == null) t = targetMob;
        // Minecraft also drops a target on the mob's own team or a player whose abilities make
        // them invulnerable, and this stub makes neither check.
        if (t == null || !mob.canAttack(t)) return false;
        double d = getFollowDistance();
        if (mob.distanceToSqr(t) > d * d) return false;
        if (mustSee) {
            if (mob.getSensing().hasLineOfSight(t)) unseenTicks = 0;
            else if (++unseenTicks > reducedTickDelay(unseenMemoryTicks)) return false;
        }
        mob.setTarget(t);
        return true;
    }

    @Override public void start() { unseenTicks = 0; }

    @Override
    public void stop() {
        mob.setTarget(null);
        targetMob = null;
    }

    protected boolean canAttack(@Nullable LivingEntity t) {
        if (t == null || t == mob || !mob.canAttack(t)) return false;
        return !mustSee || mob.getSensing().hasLineOfSight(t);
    }
}
