package br.com.calvovik.wyrm.handler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/* Efeitos das flechas do arco: a flecha carrega explosao e onda de choque
 * na persistent data e os aplica no impacto. O atirador fica guardado na
 * tag para nao ser atingido pela propria flecha nem pela explosao. */
@EventBusSubscriber(modid = "calvovik")
public final class ArcoEfeitosHandler {

    /* Somado a potencia da onda para formar a caixa de busca:
     * potencia 1 busca num raio de 6, potencia 2 de 7... */
    private static final double ALCANCE_EXTRA = 5.0D;
    /* Dano da onda por ponto de potencia: potencia 2 = 80. */
    private static final float DANO_POR_PONTO = 40.0F;

    private ArcoEfeitosHandler() {}

    @SubscribeEvent
    public static void aoAcertar(ProjectileImpactEvent evento) {
        if (!(evento.getProjectile() instanceof AbstractArrow flecha)) return;
        if (!(flecha.level() instanceof ServerLevel nivel)) return;
        CompoundTag tag = flecha.getPersistentData();

        /* Nunca acerta o dono do arco. */
        if (evento.getRayTraceResult() instanceof EntityHitResult acerto
                && acerto.getEntity().getUUID().toString()
                        .equals(tag.getStringOr("MagnatasArcoAtirador", ""))) {
            evento.setCanceled(true);
            flecha.discard();
            return;
        }

        double explosao = tag.getDoubleOr("MagnatasArcoExplosao", 0.0D);
        double choque = tag.getDoubleOr("MagnatasArcoChoque", 0.0D);
        if (explosao <= 0.0D && choque <= 0.0D) return;

        HitResult acerto = evento.getRayTraceResult();
        double x = acerto.getLocation().x;
        double y = acerto.getLocation().y;
        double z = acerto.getLocation().z;

        if (explosao > 0.0D) {
            nivel.explode(flecha, x, y, z, (float) explosao, true,
                    Level.ExplosionInteraction.TNT);
        }
        if (choque > 0.0D) onda(nivel, flecha, x, y, z, choque);
        flecha.discard();
    }

    /* A explosao em si tambem ignora o dono do arco. */
    @SubscribeEvent
    public static void aoExplodir(ExplosionEvent.Detonate evento) {
        if (!(evento.getExplosion().getDirectSourceEntity() instanceof AbstractArrow flecha)) return;
        String atirador = flecha.getPersistentData().getStringOr("MagnatasArcoAtirador", "");
        if (atirador.isEmpty() || !flecha.getPersistentData().contains("MagnatasArcoExplosao")) return;
        evento.getAffectedEntities().removeIf(e -> e.getUUID().toString().equals(atirador));
    }

    private static void onda(ServerLevel nivel, AbstractArrow flecha,
            double x, double y, double z, double forca) {
        /* So o som da explosao, sem particulas. */
        nivel.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 4.0F,
                (1.0F + (nivel.getRandom().nextFloat() - nivel.getRandom().nextFloat()) * 0.2F) * 0.7F);

        double alcance = forca + ALCANCE_EXTRA;
        AABB caixa = new AABB(x - alcance, y - alcance, z - alcance,
                x + alcance, y + alcance, z + alcance);
        float dano = (float) (DANO_POR_PONTO * forca);

        Entity dono = flecha.getOwner();
        for (LivingEntity alvo : nivel.getEntitiesOfClass(LivingEntity.class, caixa)) {
            if (alvo == dono) continue;
            double distancia = Math.sqrt(alvo.distanceToSqr(x, y, z));
            double fator = 1.0D - distancia / alcance;
            if (fator <= 0.0D) continue;
            alvo.hurtServer(nivel, flecha.damageSources().explosion(flecha, dono),
                    (float) (fator * dano));
        }
    }
}
