// Stand-in for Minecraft's GoalSelector: runs a mob's goals by priority, each control flag held by at most one running goal.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final EnumSet<Goal.Flag> disabledFlags = EnumSet.noneOf(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { availableGoals.add(new WrappedGoal(priority, goal)); }

    public void removeGoal(Goal goal) { removeAllGoals(g -> g == goal); }
    public void removeAllGoals(Predicate<Goal> filter) {
        for (WrappedGoal w : List.copyOf(availableGoals))
            if (filter.test(w.getGoal())) {
                if (w.isRunning()) w.stop();
                availableGoals.remove(w);
            }
    }

    public void tick() {
        for (WrappedGoal w : availableGoals)
            if (w.isRunning() && (!java.util.Collections.disjoint(w.getFlags(), disabledFlags) || !w.canContinueToUse())) w.stop();
        lockedFlags.entrySet().removeIf(e -> !e.getValue().isRunning());
        List<WrappedGoal> byPriority = new ArrayList<>(availableGoals);
        // The game's GoalSelector does not sort here: it tries goals in the order they were added.
        // There, a less important goal can start and then be stopped later in the same tick by a
        // more important one. This stub tries lower priority numbers first.
        byPriority.sort(Comparator.comparingInt(WrappedGoal::getPriority));
        for (WrappedGoal w : byPriority) {
            if (w.isRunning() || !java.util.Collections.disjoint(w.getFlags(), disabledFlags) || !canReplaceAll(w) || !w.canUse()) continue;
            for (Goal.Flag f : w.getFlags()) {
                WrappedGoal old = lockedFlags.get(f);
                if (old != null) old.stop();
                lockedFlags.put(f, w);
            }
            w.start();
        }
        tickRunningGoals(true);
    }

    private boolean canReplaceAll(WrappedGoal w) {
        for (Goal.Flag f : w.getFlags()) {
            WrappedGoal held = lockedFlags.get(f);
            if (held != null && !held.canBeReplacedBy(w)) return false;
        }
        return true;
    }

    public void tickRunningGoals(boolean tickAll) {
        for (WrappedGoal w : availableGoals)
            if (w.isRunning() && (tickAll || w.requiresUpdateEveryTick())) w.tick();
    }

    public Set<WrappedGoal> getAvailableGoals() { return availableGoals; }
    public Stream<WrappedGoal> getRunningGoals() { return availableGoals.stream().filter(WrappedGoal::isRunning); }
    public void disableControlFlag(Goal.Flag f) { disabledFlags.add(f); }
    public void enableControlFlag(Goal.Flag f) { disabledFlags.remove(f); }
    public void setControlFlag(Goal.Flag f, boolean on) { if (on) enableControlFlag(f); else disableControlFlag(f); }
}
