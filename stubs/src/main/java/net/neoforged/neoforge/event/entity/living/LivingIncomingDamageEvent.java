// Stand-in for NeoForge's LivingIncomingDamageEvent: posted when damage reaches an entity, before armour and absorption; cancel to ignore it.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingIncomingDamageEvent extends LivingEvent implements ICancellableEvent {
    private final DamageSource source;
    private final float originalAmount;
    private float amount;
    private int invulnerabilityTicks;

    /** {@code invulnerabilityTicks}: the hurt cooldown the entity gets if the damage goes through (20 in the game). */
    public LivingIncomingDamageEvent(LivingEntity entity, DamageSource source, float amount, int invulnerabilityTicks) {
        super(entity);
        this.source = source;
        this.originalAmount = amount;
        this.amount = amount;
        this.invulnerabilityTicks = invulnerabilityTicks;
    }

    public DamageSource getSource() { return source; }
    public float getOriginalAmount() { return originalAmount; }
    public float getAmount() { return amount; }
    public void setAmount(float amount) { this.amount = amount; }
    public int getInvulnerabilityTicks() { return invulnerabilityTicks; }
    public void setInvulnerabilityTicks(int ticks) { invulnerabilityTicks = ticks; }
}
