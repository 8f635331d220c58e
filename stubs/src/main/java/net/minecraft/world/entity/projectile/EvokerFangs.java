// Stand-in for Minecraft's EvokerFangs: fangs that rise after a warm-up and bite the living entities on them once (6 magic damage).
package net.minecraft.world.entity.projectile;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class EvokerFangs extends Entity {
    private int warmupDelayTicks;
    private boolean sentSpikeEvent;
    private int lifeTicks = 22;
    @Nullable private LivingEntity owner;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) { super(type, level); }

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        this(EntityType.EVOKER_FANGS, level);
        this.warmupDelayTicks = warmupDelay;
        this.owner = owner;
        setYRot(yRot * net.minecraft.util.Mth.RAD_TO_DEG);
        setPos(x, y, z);
    }

    @Nullable public LivingEntity getOwner() { return owner; }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel sl)) return;
        if (--warmupDelayTicks < 0) {
            if (warmupDelayTicks == -8)
                for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2, 0.0, 0.2))) dealDamageTo(sl, e);
            // The game broadcasts an entity event here so that clients play the bite; this stub
            // only sets the flag.
            if (!sentSpikeEvent) sentSpikeEvent = true;
            if (--lifeTicks < 0) discard();
        }
    }

    private void dealDamageTo(ServerLevel level, LivingEntity target) {
        // The game also spares the owner's allies.
        if (!target.isAlive() || target.isInvulnerable() || target == owner) return;
        target.hurtServer(level, damageSources().indirectMagic(this, owner), 6.0F);
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override protected void addAdditionalSaveData(ValueOutput out) { out.putInt("Warmup", warmupDelayTicks); }
    @Override protected void readAdditionalSaveData(ValueInput in) { warmupDelayTicks = in.getIntOr("Warmup", 0); }
}
