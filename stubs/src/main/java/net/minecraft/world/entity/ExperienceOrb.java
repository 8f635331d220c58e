// Stand-in for Minecraft's ExperienceOrb: experience points lying in the level, given to the player who touches it; it ages out after 5 minutes.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private static final int LIFETIME = 6000;
    private int age;
    private int health = 5;
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        setYRot((float) (random.nextDouble() * 360.0));
        setDeltaMovement((random.nextDouble() * 0.2 - 0.1) * 2.0, random.nextDouble() * 0.2 * 2.0, (random.nextDouble() * 0.2 - 0.1) * 2.0);
        this.value = value;
    }

    /** Splits an amount of experience into orbs of the game's sizes and adds them to the level. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int v = getExperienceValue(amount);
            amount -= v;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, v));
        }
    }

    public static int getExperienceValue(int xp) {
        for (int size : new int[]{2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3}) if (xp >= size) return size;
        return 1;
    }

    public int getValue() { return value; }
    public int getAge() { return age; }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {}
    @Override protected double getDefaultGravity() { return 0.03; }

    @Override
    public void tick() {
        // Unlike Minecraft, the orb here neither moves toward a nearby player nor merges with
        // other orbs; only gravity, friction and ageing run.
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        // Ground friction is a fixed 0.6 here, where Minecraft uses the friction of the block
        // below.
        float f = onGround() ? 0.6F * 0.98F : 0.98F;
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * f, v.y * 0.98, v.z * f);
        if (++age >= LIFETIME) discard();
    }

    /** The touching player gets the points and the orb goes away. */
    @Override
    public void playerTouch(Player player) {
        // Unlike Minecraft, there is no pickup delay, no mending repair of items and no orb count;
        // the whole value is given at once.
        if (level().isClientSide() || isRemoved()) return;
        player.giveExperiencePoints(value);
        discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableToBase(source)) return false;
        health = (int) (health - amount);
        if (health <= 0) discard();
        return true;
    }

    @Override protected void addAdditionalSaveData(ValueOutput out) {
        out.putShort("Health", (short) health);
        out.putShort("Age", (short) age);
        out.putShort("Value", (short) value);
    }

    @Override protected void readAdditionalSaveData(ValueInput in) {
        health = in.getShortOr("Health", (short) 5);
        age = in.getShortOr("Age", (short) 0);
        value = in.getShortOr("Value", (short) 0);
    }
}
