// Stand-in for Minecraft's AdvancementProgress: which criteria of an advancement a player has met, and whether that completes it.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> done = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) { this.advancement = advancement; }

    /** Marks a criterion met; false if unknown or already met. */
    public boolean grantProgress(String criterion) { return advancement.criteria().contains(criterion) && done.add(criterion); }

    public boolean isDone() {
        if (advancement.requirements().isEmpty()) return false;
        for (List<String> any : advancement.requirements()) if (any.stream().noneMatch(done::contains)) return false;
        return true;
    }
}
