package br.com.calvovik.wyrm.handler;

import br.com.calvovik.CalvoVik;
import br.com.calvovik.wyrm.entity.RitualDoCoracaoEntity;
import br.com.calvovik.wyrm.entity.VoidGuardianEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * O ritual do Coração de Dragão, do lado do servidor.
 *
 * Qualquer explosão que atinja o item é a chave do ritual: o item some e
 * no lugar dele nasce a [[RitualDoCoracaoEntity]].
 *
 * O Ender Dragon e o Void Guardian soltam o Coração ao morrer, com um aviso
 * a todos os jogadores.
 */
@EventBusSubscriber(modid = "calvovik")
public final class CoracaoDeDragaoHandler {

    private CoracaoDeDragaoHandler() {}

    /** Explosão que atinge o Coração abre o ritual na posição dele. */
    @SubscribeEvent
    public static void aoDetonar(ExplosionEvent.Detonate evento) {
        if (evento.getLevel().isClientSide()) return;
        if (!(evento.getLevel() instanceof ServerLevel nivel)) return;

        for (Entity atingida : evento.getAffectedEntities()) {
            if (!(atingida instanceof ItemEntity item) || item.isRemoved()) continue;
            if (!item.getItem().is(WyrmRegistry.CORACAO_DE_DRAGAO.get())) continue;

            CalvoVik.LOGGER.info("Coracao de Dragao detonado em {}: abre o ritual",
                    item.blockPosition());
            nivel.addFreshEntity(new RitualDoCoracaoEntity(nivel,
                    item.getX(), item.getY(), item.getZ()));
            item.discard();
        }
    }

    /** Ender Dragon e Void Guardian soltam o Coração ao morrer. */
    @SubscribeEvent
    public static void aoLargarItens(LivingDropsEvent evento) {
        Entity morto = evento.getEntity();
        if (morto.level().isClientSide()) return;

        boolean boss = morto instanceof EnderDragon || morto instanceof VoidGuardianEntity;
        if (!boss) return;

        evento.getDrops().add(new ItemEntity(morto.level(),
                morto.getX(), morto.getY(), morto.getZ(),
                new ItemStack(WyrmRegistry.CORACAO_DE_DRAGAO.get())));

        if (morto.level() instanceof ServerLevel nivel) {
            Component aviso = Component.translatable("msg.calvovik.coracao_caiu")
                    .withStyle(ChatFormatting.LIGHT_PURPLE);
            nivel.getServer().getPlayerList().broadcastSystemMessage(aviso, false);
        }
    }
}
