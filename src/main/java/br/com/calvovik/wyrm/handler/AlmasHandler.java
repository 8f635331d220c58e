/*
 * Gives a chance of a creature's soul item when a player kills it with one of the mod's weapons,
 * and later lets mobs marked by a spawner despawn again. On the server, a kill by melee or arrow
 * damage from a player turns the main-hand item and its reaper enchantment level into a modifier.
 * That modifier divides the configured odds, rolled separately for animals and for other
 * creatures, and a hit drops the soul at the body. A separate per-mob tick reads a game-time mark
 * from persistent data and, once it is more than 600 ticks old, clears the persistence flag
 * through reflection and removes the mark.
 */
package br.com.calvovik.wyrm.handler;

import br.com.calvovik.item.ModItems;
import br.com.calvovik.wyrm.config.AlmasConfig;
import br.com.calvovik.wyrm.item.AlmaCriaturaItem;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.logging.LogUtils;

import java.lang.reflect.Field;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

import org.slf4j.Logger;

/* Matar com as armas do mod rola a chance da alma da criatura. */
@EventBusSubscriber(modid = "calvovik")
public final class AlmasHandler {

    private static final Logger LOG = LogUtils.getLogger();

    public static final ResourceKey<Enchantment> CEIFADOR = ResourceKey.create(
            Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("calvovik", "ceifador"));

    /**
     * One shared generator, separate from the level's own random, draws every soul roll.
     */
    private static final RandomSource SORTE = RandomSource.create();

    /* Campo privado de Mob, acessado por reflexao para devolver o despawn
     * as criaturas de spawner. */
    private static final Field PERSISTENCIA = campoPersistencia();

    private AlmasHandler() {}

    @SubscribeEvent
    static void aoSoltar(LivingDropsEvent evento) {
        LivingEntity morta = evento.getEntity();
        if (!(morta.level() instanceof ServerLevel nivel)) return;

        DamageSource fonte = evento.getSource();
        // Only player melee and arrow damage count, so kills by other damage types never roll.
        if (!fonte.is(DamageTypes.PLAYER_ATTACK) && !fonte.is(DamageTypes.ARROW)) return;
        if (!valida(morta)) return;
        // For an arrow kill the source entity is the shooter, but the weapon checked below is
        // still whatever they hold in the main hand.
        if (!(fonte.getEntity() instanceof Player jogador)) return;

        int modificador = chanceDaArma(nivel, jogador.getMainHandItem());
        // Zero means the item is none of the listed weapons and has no reaper level, so nothing is
        // rolled.
        if (modificador == 0) return;

        // The configured odds are divided by the modifier, and a roll of 0 wins: odds 100 with
        // modifier 2 give nextInt(50), a 1-in-50 drop. The max with 1 stops nextInt(0) from
        // throwing when the modifier exceeds the odds, which makes the drop certain.
        int sorteio = SORTE.nextInt(Math.max(AlmasConfig.CHANCE_ALMA.get() / modificador, 1));
        int sorteioPassivo = SORTE.nextInt(
                Math.max(AlmasConfig.CHANCE_ALMA_PASSIVA.get() / modificador, 1));

        boolean animal = morta instanceof Animal;

        /* A alma aparece no chao para o jogador pegar. */
        if (sorteio == 0 && !animal || sorteioPassivo == 0 && animal) {
            nivel.addFreshEntity(new ItemEntity(nivel,
                    morta.getX(), morta.getY(), morta.getZ(),
                    AlmaCriaturaItem.de(morta.getType())));
        }
    }

    private static int chanceDaArma(ServerLevel nivel, ItemStack pilha) {
        if (pilha.isEmpty()) return 0;
        Item item = pilha.getItem();
        int chance = 0;
        // A stack matches at most one weapon branch. The enchantment level is then added, so a
        // Dragonita sword with reaper III gives 2 + 3 = 5.
        if (item == WyrmRegistry.ARCO_WYRM.get() || item == WyrmRegistry.ESPADA_WYRM.get()) chance++;
        if (item == WyrmRegistry.ESPADA_DRAGONITA.get()
                || item == WyrmRegistry.ARCO_DRAGONITA.get()) chance += 2;
        if (item == WyrmRegistry.CAJADO_DRAGONITA.get()) chance += 3;
        if (item == WyrmRegistry.ESPADA_VOID.get()
                || item == WyrmRegistry.ARCO_VOID.get()) chance += 3;
        if (item == WyrmRegistry.CAJADO_VOID.get()) chance += 4;
        if (item == ModItems.ESPADAO.get()) chance += 4;

        /* Ceifador: soma o nivel do encantamento ao modificador. */
        chance += nivel.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(CEIFADOR)
                .map(pilha::getEnchantmentLevel).orElse(0);
        return chance;
    }

    /* Boss nao tem alma; o resto depende da config. */
    private static boolean valida(LivingEntity criatura) {
        if (criatura.typeHolder().is(Tags.EntityTypes.BOSSES)) return false;
        return AlmasConfig.permitido(criatura.getType());
    }

    /* Criatura de spawner marcada fica persistente por um tempo; depois
     * disso volta a ter o despawn natural e a marca e removida. */
    @SubscribeEvent
    static void aoTiquear(EntityTickEvent.Pre evento) {
        if (!(evento.getEntity() instanceof Mob mob) || mob.level().isClientSide()) return;
        if (!mob.getPersistentData().contains("calvovik:spawner_estabilizado")) return;

        // If the value is missing or of another type, it reads as 0, which makes any current game
        // time look expired.
        long nasceu = mob.getPersistentData().getLongOr("calvovik:spawner_estabilizado", 0L);
        // 600 ticks is 30 seconds at 20 ticks per second. Before that, the mob stays persistent.
        if (mob.level().getGameTime() - nasceu <= 600L) return; /* 30s */

        try {
            if (PERSISTENCIA != null) PERSISTENCIA.setBoolean(mob, false);
        } catch (IllegalAccessException erro) {
            LOG.warn("Nao foi possivel devolver o despawn a criatura do spawner: {}", erro.toString());
        }
        // Removing the mark ends the countdown, so the reset runs once per mark even when the
        // field is null or setting it failed.
        mob.getPersistentData().remove("calvovik:spawner_estabilizado");
    }

    private static Field campoPersistencia() {
        try {
            // The private field is found by this exact name. Any failure is logged and leaves the
            // field null.
            Field campo = Mob.class.getDeclaredField("persistenceRequired");
            campo.setAccessible(true);
            return campo;
        } catch (ReflectiveOperationException | RuntimeException erro) {
            LOG.error("Campo persistenceRequired nao encontrado: {}", erro.toString());
            return null;
        }
    }
}
