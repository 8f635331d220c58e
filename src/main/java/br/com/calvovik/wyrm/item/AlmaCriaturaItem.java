package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.logging.LogUtils;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Alma de criatura: um item cujo <em>data component</em> guarda o id da entidade que
 * representa (ex.: {@code "minecraft:pig"} ou {@code "Any"}).
 * <p>
 * Usar uma alma enquanto se segura <b>Shift</b> num bloco chama a criatura no local.
 */
public class AlmaCriaturaItem extends Item {

    /** Valor padrão do componente quando o id não está definido. */
    public static final String PADRAO = "minecraft:pig";

    /** Valor de alma que representa uma entidade não específica ("qualquer"). */
    public static final String QUALQUER = "Any";

    public AlmaCriaturaItem(Properties propriedades) {
        super(propriedades);
    }

    /** Id da entidade que esta alma representa (lido do componente). */
    public static String entidade(ItemStack pilha) {
        return pilha.getOrDefault(WyrmRegistry.ALMA_ENTIDADE.get(), PADRAO);
    }

    /** Cria uma alma que representa {@code tipo}. */
    public static ItemStack de(EntityType<?> tipo) {
        ItemStack pilha = new ItemStack(WyrmRegistry.ALMA_CRIATURA.get());
        pilha.set(WyrmRegistry.ALMA_ENTIDADE.get(), BuiltInRegistries.ENTITY_TYPE.getKey(tipo).toString());
        return pilha;
    }

    /** Resolve um id em tipo de entidade, se existir. */
    public static Optional<EntityType<?>> tipo(String id) {
        return EntityType.byString(id);
    }

    @Override
    public void appendHoverText(ItemStack pilha, TooltipContext contexto, TooltipDisplay mostra,
                                Consumer<Component> linha, TooltipFlag bandeira) {
        super.appendHoverText(pilha, contexto, mostra, linha, bandeira);
        linha.accept(Component.translatable("tooltip.calvovik.alma_criatura.1")
                .withStyle(ChatFormatting.WHITE));
        linha.accept(Component.translatable("tooltip.calvovik.alma_criatura.2")
                .withStyle(ChatFormatting.WHITE));
        linha.accept(Component.translatable("tooltip.calvovik.alma_criatura.3")
                .withStyle(ChatFormatting.WHITE));
        linha.accept(nomeDaCriatura(entidade(pilha)).withStyle(ChatFormatting.DARK_PURPLE));
    }

    /**
     * Nome traduzido da criatura de uma alma. {@link #QUALQUER} vira "<qualquer>" (localizado);
     * uma entidade vira o nome <em>dela</em> localizado; id desconhecido fica cru.
     */
    public static MutableComponent nomeDaCriatura(String id) {
        if (QUALQUER.equals(id)) {
            return Component.translatable("tooltip.calvovik.alma_criatura.qualquer");
        }
        return tipo(id).map(t -> t.getDescription().copy()).orElseGet(() -> Component.literal(id));
    }

    @Override
    public InteractionResult useOn(UseOnContext contexto) {
        Player jogador = contexto.getPlayer();
        if (jogador == null || !jogador.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        ItemStack pilha = contexto.getItemInHand();
        Optional<EntityType<?>> tipo = tipo(entidade(pilha));
        if (tipo.isEmpty()) {
            LogUtils.getLogger().error("Alma de criatura sem entidade valida: {}", entidade(pilha));
            return InteractionResult.FAIL;
        }
        if (!(contexto.getLevel() instanceof ServerLevel nivel)) {
            return InteractionResult.SUCCESS;
        }
        Entity criatura = tipo.get().create(nivel, EntitySpawnReason.SPAWN_ITEM_USE);
        if (criatura == null) {
            return InteractionResult.FAIL;
        }
        BlockPos alvo = contexto.getClickedPos().relative(contexto.getClickedFace());
        criatura.snapTo(alvo.getX() + 0.5, alvo.getY() + 0.5, alvo.getZ() + 0.5, jogador.getYRot(), 0.0F);
        if (criatura instanceof LivingEntity) {
            if (criatura instanceof Mob mob) {
                EventHooks.finalizeMobSpawn(mob, nivel, nivel.getCurrentDifficultyAt(alvo),
                        EntitySpawnReason.SPAWN_ITEM_USE, null);
                if (mob.isSpawnCancelled()) {
                    return InteractionResult.SUCCESS;
                }
            }
            nivel.addFreshEntity(criatura);
            if (!jogador.getAbilities().instabuild) {
                pilha.shrink(1);
            }
        }
        return InteractionResult.SUCCESS;
    }
}
