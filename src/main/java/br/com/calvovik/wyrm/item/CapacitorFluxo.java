/*
 * A portable capacitor stores its charge and a mode number on its own stack, and on each inventory
 * tick it pushes energy into the other energy pieces its carrier holds. Sneak-clicking cycles the
 * mode through off, hotbar, armor and both. Clicking a pylon block pulls energy from it through
 * the energy API. Feeding walks the chosen slots in order and stops as soon as the capacitor runs
 * dry, so earlier hotbar slots are served first, and in mode 3 the hotbar comes before the armor.
 * Other capacitors are never fed.
 */
package br.com.calvovik.wyrm.item;

import br.com.calvovik.energy.IEnergyConnectable;
import br.com.calvovik.wyrm.blockentity.WyrmPylonBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Capacitor de fluxo: guarda carga no próprio item e alimenta a barra rápida e/ou a
 * armadura do portador conforme o modo. Agachado + clique troca o modo; clique num
 * Pilone recarrega.
 */
public class CapacitorFluxo extends ItemEnergia {

    // Barra rápida: os nove primeiros slots do inventário.
    private static final int BARRA_RAPIDA = 9;

    public CapacitorFluxo(Properties props, int capacidade, int maxRecebe, int maxEntrega) {
        super(props, capacidade, maxRecebe, maxEntrega);
    }

    private static int modo(ItemStack stack) {
        // Stacks without a stored mode start at 0, which is off.
        return stack.getOrDefault(WyrmRegistry.MODO_ITEM.get(), 0);
    }

    // ---------- Clique: troca de modo e recarga no Pilone ----------

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client only reports success; the mode change and the message happen on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!player.isShiftKeyDown()) return InteractionResult.PASS; // clique simples: nada
        // Agachado: próximo modo.
        int novo = (modo(stack) + 1) % 4;
        stack.set(WyrmRegistry.MODO_ITEM.get(), novo);
        // The message is gray for off and green for any charging mode.
        player.sendSystemMessage(Component.literal("Capacitor: " + nomeDoModo(novo))
                .withStyle(novo == 0 ? ChatFormatting.GRAY : ChatFormatting.GREEN));
        return InteractionResult.SUCCESS;
    }

    private static String nomeDoModo(int modo) {
        return switch (modo) {
            case 1 -> "carregando a barra rápida";
            case 2 -> "carregando a armadura";
            case 3 -> "carregando barra rápida e armadura";
            default -> "desligado";
        };
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // On the client, success is predicted only when the clicked block is a pylon, matching the
        // server branch below.
        if (level.isClientSide()) return level.getBlockEntity(context.getClickedPos()) instanceof WyrmPylonBlockEntity
                ? InteractionResult.SUCCESS : InteractionResult.PASS;
        ItemStack stack = context.getItemInHand();
        int espaco = capacidade(stack) - energia(stack);
        // A full capacitor passes the click on without touching the block.
        if (espaco <= 0) return InteractionResult.PASS;
        BlockEntity be = level.getBlockEntity(context.getClickedPos());
        // The request is capped by free space and intake rate, so the energy pulled from the pylon
        // fits what the capacitor can take in one click; the extraction is real, not simulated.
        int pedido = Math.min(espaco, maxRecebe());
        int tirado = 0;
        if (be instanceof WyrmPylonBlockEntity) {
            // Pilone: tira energia pela API de energia.
            tirado = be instanceof IEnergyConnectable conectavel
                    ? conectavel.getEnergyStorage().extractEnergy(pedido, false) : 0;
            // A pylon without energy, or one not exposing the energy API, still consumes the
            // click, and the player, if there is one, gets a warning.
            if (tirado <= 0) {
                if (context.getPlayer() != null) context.getPlayer().sendSystemMessage(
                        Component.literal("Sem energia disponível aqui.").withStyle(ChatFormatting.YELLOW));
                return InteractionResult.SUCCESS;
            }
            recebe(stack, tirado, false);
            level.playSound(null, context.getClickedPos(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.4f, 1.8f);
            return InteractionResult.SUCCESS;
        }
        // Any other block lets the click fall through.
        return InteractionResult.PASS;
    }

    // ---------- Alimentação ----------

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity dono, EquipmentSlot slot) {
        if (!(dono instanceof Player jogador)) return;
        int modo = modo(stack);
        // Desligado ou vazio: nada a fazer.
        if (modo == 0 || energia(stack) <= 0) return;
        // 1 = barra rápida (9 slots), 2 = armadura, 3 = os dois.
        if (modo == 1 || modo == 3) {
            Inventory inv = jogador.getInventory();
            // The loop body is empty: the condition both feeds slot i and stops at the first slot
            // where the capacitor dries.
            for (int i = 0; i < BARRA_RAPIDA && alimenta(stack, inv.getItem(i)); i++) { }
        }
        if (modo == 2 || modo == 3) {
            // Only armor slots are fed, and the break stops the loop once the capacitor is empty.
            for (EquipmentSlot s : EquipmentSlot.values()) {
                if (s.getType() == EquipmentSlot.Type.HUMANOID_ARMOR
                        && !alimenta(stack, jogador.getItemBySlot(s))) break;
            }
        }
    }

    /** Alimenta um item. Retorna {@code false} se o capacitor secou (para o laço). */
    private boolean alimenta(ItemStack capacitor, ItemStack alvo) {
        // Empty slots and the capacitor itself are skipped, returning true so the loop keeps
        // going.
        if (alvo.isEmpty() || alvo == capacitor) return true;
        if (!(alvo.getItem() instanceof PecaEnergia peca)) return true;
        // Capacitors are not fed from each other, so charge cannot cascade between them.
        if (alvo.getItem() instanceof CapacitorFluxo) return true; // cascata barrada
        // Limitado pela vazão do capacitor.
        int disponivel = entrega(capacitor, maxEntrega(), true);
        if (disponivel <= 0) return false;
        // The real transfer into the target; only the amount it accepted is then withdrawn from
        // the capacitor.
        int aceito = peca.recebe(alvo, disponivel, false);
        if (aceito > 0) entrega(capacitor, aceito, false);
        // Returns false once the capacitor is empty, which ends the caller's loop.
        return energia(capacitor) > 0;
    }

    // ---------- Tooltip ----------

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display,
                                Consumer<Component> out, TooltipFlag flag) {
        // The mode line reflects the stored mode, and unknown values show as off.
        super.appendHoverText(stack, ctx, display, out, flag);
        out.accept(Component.literal("Modo: " + nomeDoModo(modo(stack))).withStyle(ChatFormatting.GRAY));
        out.accept(Component.literal("Agachado + clique troca o modo").withStyle(ChatFormatting.DARK_GRAY));
        out.accept(Component.literal("Clique num Pilone para carregar, ou use os slots do Cubo")
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
