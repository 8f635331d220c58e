// Stand-in for Minecraft's LightningBolt: a strike that, unless visual only, burns and hurts the entities next to it once, then fades.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class LightningBolt extends Entity {
    private int life = 2;
    private int flashes;
    private boolean visualOnly;
    private float damage = 5.0F;
    @Nullable private ServerPlayer cause;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        flashes = random.nextInt(3) + 1;
    }

    public void setVisualOnly(boolean b) { visualOnly = b; }
    public boolean isVisualOnly() { return visualOnly; }
    public void setCause(@Nullable ServerPlayer p) { cause = p; }
    @Nullable public ServerPlayer getCause() { return cause; }
    public float getDamage() { return damage; }
    public void setDamage(float d) { damage = d; }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}

    @Override
    public void tick() {
        super.tick();
        // Unlike Minecraft, entities here are burned and hurt directly rather than through their
        // own reaction to a lightning hit, and no blocks are set on fire and no sound plays.
        if (life == 2 && !visualOnly && level() instanceof ServerLevel sl) {
            for (Entity e : sl.getEntities(this, getBoundingBox().inflate(3.0, 3.0, 3.0), Entity::isAlive)) {
                e.igniteForSeconds(8.0F);
                e.hurtServer(sl, damageSources().lightningBolt(), damage);
            }
        }
        life--;
        if (life < 0) {
            if (flashes == 0) discard();
            else if (life < -random.nextInt(10)) { flashes--; life = 1; }
        }
    }

    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    @Override protected void addAdditionalSaveData(ValueOutput out) {}
    @Override protected void readAdditionalSaveData(ValueInput in) {}
}
