/*
 * Turns every direct hit a player lands with an EspadaoItem in the main hand into Float.MAX_VALUE
 * damage, optionally marks the target with a visual-only lightning bolt, and adds extra reach
 * whenever a large Espadão's attribute modifiers are queried. Both handlers are static and run
 * from the event bus through the annotation. Size and lightning state are read from the stack
 * through EspadaoItem on every event, so nothing is stored here.
 */
package br.com.calvovik.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "calvovik")
public class EspadaoHandler {

    /** Dano absurdo aplicado a cada acerto do Espadão. */
    public static final float ABSURD_DAMAGE = Float.MAX_VALUE; 

    @SubscribeEvent
    public static void alcanceDoTamanho(ItemAttributeModifierEvent event) {
        if (!(event.getItemStack().getItem() instanceof EspadaoItem)) return;
        // Reach is added only for large stacks, so a size toggle changes reach the next time
        // modifiers are queried.
        if (!EspadaoItem.grande(event.getItemStack())) return;
        event.addModifier(Attributes.ENTITY_INTERACTION_RANGE,
                EspadaoItem.alcance(),
                EquipmentSlotGroup.MAINHAND);
    }

    @SubscribeEvent
    public static void onEspadaoHit(LivingIncomingDamageEvent event) {
        // Only the direct entity counts, so a projectile fired by a player is not handled here.
        // The held item is read when the damage arrives.
        if (!(event.getSource().getDirectEntity() instanceof Player player)) return;
        if (!(player.getMainHandItem().getItem() instanceof EspadaoItem)) return;
        if (!(player.level() instanceof ServerLevel server)) return;

        // This is set before the lightning check, so turning the lightning field off leaves the
        // damage unchanged.
        event.setAmount(ABSURD_DAMAGE);

        LivingEntity target = event.getEntity();
        if (!EspadaoItem.raio(player.getMainHandItem())) return;
        LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(server, EntitySpawnReason.EVENT);
        if (bolt != null) {
            bolt.setPos(target.getX(), target.getY(), target.getZ());
            bolt.setVisualOnly(true); // efeito, mas sem dano extra
            server.addFreshEntity(bolt);
        }
    }
}
