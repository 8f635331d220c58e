// Stand-in for Minecraft's LevelAccessor: what world code (blocks, spawning, features) may do to a level: read, write, schedule, sound.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public interface LevelAccessor extends LevelReader, LevelWriter, EntityGetter, ScheduledTickAccess {
    RandomSource getRandom();
    @Nullable MinecraftServer getServer();
    Difficulty getDifficulty();
    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);
    long getGameTime();
    long getDayTime();
    void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);
    void levelEvent(@Nullable Entity except, int type, BlockPos pos, int data);

    default void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }
    default long dayTime() { return getDayTime(); }
}
