// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: a random stroll that does not pick spots while in water.
package net.minecraft.world.entity.ai.goal;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends RandomStrollGoal {
    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) { super(mob, speed); }

    @Override @Nullable protected Vec3 getPosition() { return mob.isInWater() ? null : super.getPosition(); }
}
