package br.com.calvovik.wyrm.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Capacitor infinito do criativo: nunca esvazia (entrega o pedido inteiro),
 * nunca recebe e mantém cheias as peças de energia do inventário. Sem barra de
 * carga, sem troca de modo e sem recarga por clique.
 */
public class CapacitorCriativo extends CapacitorFluxo {

    private static final int CAPACIDADE = Integer.MAX_VALUE;

    public CapacitorCriativo(Properties props) {
        super(props, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public int capacidade(ItemStack stack) {
        return CAPACIDADE;
    }

    @Override
    public int carga(ItemStack stack) {
        return CAPACIDADE; // nunca esvazia: qualquer consumo é atendido
    }

    @Override
    public int entrega(ItemStack stack, int quanto, boolean simular) {
        return Math.max(0, quanto); // infinito: entrega o pedido inteiro, sempre
    }

    @Override
    public int recebe(ItemStack stack, int quanto, boolean simular) {
        return 0; // nunca precisa recarregar
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return false; // não faz sentido mostrar a carga de um item infinito
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity dono, EquipmentSlot slot) {
        if (!(dono instanceof Player jogador)) return;
        // Mantém toda PecaEnergia do inventário e da armadura sempre cheia.
        Inventory inv = jogador.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            enche(stack, inv.getItem(i));
        }
        for (EquipmentSlot s : EquipmentSlot.values()) {
            if (s.getType() == EquipmentSlot.Type.HUMANOID_ARMOR) {
                enche(stack, jogador.getItemBySlot(s));
            }
        }
    }

    /** Enche o alvo até a capacidade, sem gastar carga. */
    private void enche(ItemStack capacitor, ItemStack alvo) {
        if (alvo.isEmpty() || alvo == capacitor) return;
        if (alvo.getItem() instanceof CapacitorFluxo) return; // capacitores ficam de fora
        if (alvo.getItem() instanceof PecaEnergia peca) {
            peca.recebe(alvo, peca.capacidade(alvo), false);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display, Consumer<Component> out,
            TooltipFlag flag) {
        out.accept(Component.translatable("info.calvovik.criativo.capacitor")
                .withStyle(ChatFormatting.LIGHT_PURPLE));
    }

    // Sem troca de modo e sem recarga no Pilone.
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }
}
