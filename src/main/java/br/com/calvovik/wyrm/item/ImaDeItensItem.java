package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.config.ImaDeItensConfig;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Ímã de itens: ligado, puxa até o jogador os itens dentro do raio
 * configurado e recolhe as orbes de XP próximas.
 */
public class ImaDeItensItem extends Item {

    private static final int INTERVALO = 5;
    /** Raio fixo para recolher orbes de XP. */
    private static final int RAIO_XP = 4;

    private final int raioItens;

    public ImaDeItensItem(Properties propriedades, int raioItens) {
        super(propriedades);
        this.raioItens = raioItens;
    }

    /** O ímã fica ligado ou desligado. O padrão é desligado. */
    private static boolean ligado(ItemStack pilha) {
        return pilha.getOrDefault(WyrmRegistry.IMA_LIGADO.get(), false);
    }

    /** O brilho do encantamento mostra ao jogador quando o ímã está ativo. */
    @Override
    public boolean isFoil(ItemStack pilha) {
        return ligado(pilha);
    }

    /** Shift + clique direito alterna; clique direito sozinho não faz nada. */
    @Override
    public InteractionResult use(Level nivel, Player jogador, InteractionHand mao) {
        if (!jogador.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }
        if (!nivel.isClientSide()) {
            ItemStack pilha = jogador.getItemInHand(mao);
            pilha.set(WyrmRegistry.IMA_LIGADO.get(), !ligado(pilha));
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void inventoryTick(ItemStack pilha, ServerLevel nivel, Entity portador, EquipmentSlot ranhura) {
        if (!(portador instanceof Player jogador) || !ligado(pilha)
                || jogador.isShiftKeyDown()
                || portador.tickCount % INTERVALO != 0) {
            return;
        }

        Vec3 centro = jogador.position();
        AABB origem = new AABB(centro, centro);
        boolean moveuItem = false;

        for (ItemEntity item : nivel.getEntitiesOfClass(ItemEntity.class, origem.inflate(raioItens))) {
            ItemStack conteudo = item.getItem();
            if (conteudo.isEmpty() || bloqueado(conteudo)) {
                continue;
            }
            // Remove o cooldown e anula o movimento anterior, posicionando o
            // item junto ao jogador para a coleta automática.
            item.setPickUpDelay(0);
            item.setDeltaMovement(Vec3.ZERO);
            item.setPos(jogador.getX() - 0.2 + jogador.getRandom().nextDouble() * 0.4,
                    jogador.getY() - 0.6,
                    jogador.getZ() - 0.2 + jogador.getRandom().nextDouble() * 0.4);
            moveuItem = true;
        }

        if (moveuItem) {
            nivel.playSound(null, jogador.blockPosition(), SoundEvents.EXPERIENCE_ORB_PICKUP,
                    SoundSource.PLAYERS, 0.1f, 1.6f + jogador.getRandom().nextFloat() * 0.7f);
        }

        // Orbes de XP dentro do raio fixo são recolhidas direto.
        for (ExperienceOrb orb : nivel.getEntitiesOfClass(ExperienceOrb.class, origem.inflate(RAIO_XP))) {
            orb.playerTouch(jogador);
        }
    }

    private static boolean bloqueado(ItemStack pilha) {
        String id = BuiltInRegistries.ITEM.getKey(pilha.getItem()).toString();
        for (String entrada : ImaDeItensConfig.ITENS_IGNORADOS.get()) {
            if (!entrada.contains("|") && entrada.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void appendHoverText(ItemStack pilha, TooltipContext contexto, TooltipDisplay mostra,
                                Consumer<Component> linha, TooltipFlag bandeira) {
        super.appendHoverText(pilha, contexto, mostra, linha, bandeira);
        linha.accept(Component.translatable("tooltip.calvovik.ima_itens.ativar"));
        linha.accept(Component.translatable(
                "tooltip.calvovik.ima_itens.raio", raioItens));
    }
}
