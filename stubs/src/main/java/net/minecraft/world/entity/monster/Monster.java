// Stand-in for Minecraft's Monster: a hostile pathfinding mob with darkness-based spawn rules and the generic monster attributes.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Monster extends PathfinderMob implements Enemy {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 5;
    }

    public static AttributeSupplier.Builder createMonsterAttributes() { return Mob.createMobAttributes().add(Attributes.ATTACK_DAMAGE); }

    @Override public SoundSource getSoundSource() { return SoundSource.HOSTILE; }

    /** Darker places weigh more: 0.5 minus the overworld light curve of the raw local light (0 to 15). */
    @Override public float getWalkTargetValue(BlockPos pos, LevelReader level) {
        float f = level.getMaxLocalRawBrightness(pos) / 15.0F;
        return 0.5F - f / (4.0F - 3.0F * f);
    }

    /** The game's rule: dark enough when the local light is no more than a random 0 to 7 (and the sky, when bright, does not light it). */
    public static boolean isDarkEnoughToSpawn(ServerLevelAccessor level, BlockPos pos, RandomSource random) {
        return level.getMaxLocalRawBrightness(pos) <= random.nextInt(8);
    }
}
