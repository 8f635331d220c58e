// Stand-in for NeoForge's EventHooks: the calls vanilla code makes into NeoForge's event logic, here for mob spawn finalising and bow release.
package net.neoforged.neoforge.event;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

public final class EventHooks {
    private EventHooks() {}

    /** Runs the mob's own spawn finalisation (equipment, variants); no listener here cancels it. */
    public static @Nullable SpawnGroupData finalizeMobSpawn(Mob mob, ServerLevelAccessor level, DifficultyInstance difficulty,
            EntitySpawnReason spawnReason, @Nullable SpawnGroupData spawnData) {
        return mob.finalizeSpawn(level, difficulty, spawnReason, spawnData);
    }

    /** The draw time a bow shoots with; with no arrow-loose listeners it is the given charge. */
    public static int onArrowLoose(ItemStack stack, Level level, Player player, int charge, boolean hasAmmo) {
        return charge;
    }
}
