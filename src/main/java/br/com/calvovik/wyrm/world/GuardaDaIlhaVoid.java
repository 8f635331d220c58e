package br.com.calvovik.wyrm.world;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * Perímetro da ilha no End: a até 500 blocos (em X e em Z) do centro mais próximo,
 * monstros não entram no mundo.
 *
 * <p>Criaturas do próprio mod passam.
 */
@EventBusSubscriber(modid = "calvovik")
public final class GuardaDaIlhaVoid {
    private GuardaDaIlhaVoid() {
    }

    @SubscribeEvent
    static void aoEntrar(EntityJoinLevelEvent evento) {
        Level nivel = evento.getLevel();
        if (nivel.isClientSide() || nivel.dimension() != Level.END) return;
        Entity e = evento.getEntity();
        if (!(e instanceof Enemy)) return; // só monstros são barrados
        // Criaturas do próprio mod podem entrar livremente no perímetro
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
        if (id != null && "calvovik".equals(id.getNamespace())) return;
        int cx = IlhaVoidFeature.centroMaisProximo((int) e.getX());
        int cz = IlhaVoidFeature.centroMaisProximo((int) e.getZ());
        if (cx == 0 && cz == 0) return; // centro (0,0) não é protegido
        if (Math.abs(e.getX() - cx) <= 500.0 && Math.abs(e.getZ() - cz) <= 500.0) {
            evento.setCanceled(true);
        }
    }
}
