// Stand-in for Minecraft's MeleeAttackGoal: faces the target and hits it when in reach, once per attack interval (chasing needs paths, which are not found here).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextAttack;
    private long lastCanUseCheck;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speed;
        this.followingTargetEvenIfNotSeen = followEvenIfNotSeen;
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        long now = mob.level().getGameTime();
        if (now - lastCanUseCheck < 20L) return false;
        lastCanUseCheck = now;
        LivingEntity t = mob.getTarget();
        return t != null && t.isAlive() && (mob.getNavigation().moveTo(t, speedModifier) || mob.isWithinMeleeAttackRange(t));
    }

    @Override
    public boolean canContinueToUse() {
        LivingEntity t = mob.getTarget();
        if (t == null || !t.isAlive()) return false;
        // Minecraft returns the navigation's not-done state outright here and also checks the
        // mob's home restriction, while in this stub a finished navigation falls through to the
        // player check instead.
        if (!followingTargetEvenIfNotSeen && !mob.getNavigation().isDone()) return true;
        return !(t instanceof Player p) || !p.isSpectator() && !p.isCreative();
    }

    @Override
    public void start() {
        LivingEntity t = mob.getTarget();
        if (t != null) mob.getNavigation().moveTo(t, speedModifier);
        mob.setAggressive(true);
        ticksUntilNextAttack = 0;
    }

    @Override
    public void stop() {
        LivingEntity t = mob.getTarget();
        if (t instanceof Player p && (p.isSpectator() || p.isCreative())) mob.setTarget(null);
        mob.setAggressive(false);
        mob.getNavigation().stop();
    }

    @Override public boolean requiresUpdateEveryTick() { return true; }

    @Override
    public void tick() {
        LivingEntity t = mob.getTarget();
        if (t == null) return;
        // Unlike Minecraft, ticks here never recompute a path to a target that has moved.
        mob.getLookControl().setLookAt(t, 30.0F, 30.0F);
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        if (ticksUntilNextAttack <= 0 && mob.isWithinMeleeAttackRange(t) && mob.getSensing().hasLineOfSight(t)
                && mob.level() instanceof ServerLevel sl) {
            ticksUntilNextAttack = adjustedTickDelay(20);
            mob.swing(InteractionHand.MAIN_HAND);
            mob.doHurtTarget(sl, t);
        }
    }
}
