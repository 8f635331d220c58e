package br.com.calvovik.wyrm.menu;

import br.com.calvovik.wyrm.blockentity.ReatorNucleoBlockEntity;
import br.com.calvovik.wyrm.reator.FisicaDoReator;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * Interface do {@link ReatorNucleoBlockEntity}. Uma boca virtual (SimpleContainer): alimenta-se
 * despejando lingotes/pepitas/blocos com o mouse, e o combustível acumulado é tirado clicando na saída.
 *
 * <p>A boca só funciona num reator que aceita combustível; ao fechar a tela, o que ficou no slot de
 * saída volta ao jogador (ou cai no mundo, com o inventário cheio).
 */
public class ReatorMenu extends AbstractContainerMenu {

    /** Capacidade da boca em unidades de combustível base (8 blocos = 72 lingotes). */
    public static final int CAPACIDADE = FisicaDoReator.COMBUSTIVEL_MAXIMO;

    public static final int SLOT_ENTRADA = 0;
    public static final int SLOT_SAIDA = 1;

    public static final int BOTAO_CARREGAR = 0;
    public static final int BOTAO_LIGAR = 1;
    public static final int BOTAO_PARAR = 2;

    private final BlockPos pos;
    @Nullable private final ReatorNucleoBlockEntity reator;
    private final SimpleContainer io;

    /** Sem núcleo de reator na posição, o reator fica nulo e a boca fechada. */
    public ReatorMenu(int id, Inventory inv, BlockPos pos) {
        super(WyrmRegistry.REATOR_MENU.get(), id);
        this.pos = pos;
        this.reator = inv.player.level().getBlockEntity(pos) instanceof ReatorNucleoBlockEntity n ? n : null;

        this.io = new Boca();

        // Entrada (x 15) e saída (x 217), na altura da primeira linha do inventário do jogador.
        addSlot(new SlotEntrada());
        addSlot(new SlotSaida());

        int xInv = 44;
        int yInv = 140;
        for (int linha = 0; linha < 3; linha++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inv, col + linha * 9 + 9, xInv + col * 18, yInv + linha * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inv, col, xInv + col * 18, yInv + 58));
    }

    @Nullable public ReatorNucleoBlockEntity reator() { return reator; }
    public BlockPos getPos() { return pos; }

    /** Quanto vale um item em unidades de combustível base (0 = não é combustível). */
    public static int unidadesDe(ItemStack pilha) {
        if (pilha.isEmpty()) return 0;
        if (pilha.is(WyrmRegistry.DRAGONITA_NUGGET.get())) return FisicaDoReator.UNIDADES_POR_PEPITA;     // 1/9 de lingote
        if (pilha.is(WyrmRegistry.DRAGONITA_INGOT.get())) return FisicaDoReator.UNIDADES_POR_LINGOTE;
        if (pilha.is(WyrmRegistry.DRAGONITA_BLOCK.get().asItem())) return FisicaDoReator.UNIDADES_POR_BLOCO;
        return 0;
    }

    private boolean aberto() {
        return reator != null && reator.aceitaCombustivel();
    }

    // ---- boca -------------------------------------------------------------------------------

    /** SimpleContainer(2): slot 0 é virtual (consome o que entra), slot 1 é a saída real. */
    private class Boca extends SimpleContainer {
        Boca() { super(2); }

        @Override
        public void setItem(int indice, ItemStack pilha) {
            int unidades = unidadesDe(pilha);
            if (indice == 0 && unidades > 0 && reator != null) {
                if (!reator.getLevel().isClientSide()) {
                    reator.poeCombustivel(unidades * pilha.getCount());
                    reator.valida();
                }
                super.setItem(0, ItemStack.EMPTY);
                return;
            }
            super.setItem(indice, pilha);
        }
    }

    private class SlotEntrada extends Slot {
        SlotEntrada() { super(io, 0, 15, 140); }

        @Override public boolean isActive() { return aberto(); }
        @Override public boolean mayPlace(ItemStack pilha) {
            return aberto() && cabem(pilha) > 0;
        }
        @Override public int getMaxStackSize(ItemStack pilha) {
            // O que ainda cabe na boca, no mínimo 1, limitado ao tamanho de pilha do item.
            return Math.min(pilha.getMaxStackSize(), Math.max(1, cabem(pilha)));
        }
    }

    private class SlotSaida extends Slot {
        SlotSaida() { super(io, 1, 217, 140); }
        @Override public boolean isActive() { return aberto(); }
        @Override public boolean mayPlace(ItemStack pilha) { return false; }
    }

    /** Quantos itens dessa pilha ainda cabem na boca. */
    private int cabem(ItemStack pilha) {
        int unidades = unidadesDe(pilha);
        if (unidades <= 0 || reator == null) return 0;
        int livre = CAPACIDADE - (reator.combustivel() + reator.convertido());
        return Math.max(0, livre / unidades);
    }

    // ---- retirada: clique na saída ----------------------------------------------------------

    @Override
    public void clicked(int indice, int botao, ContainerInput entrada, Player jogador) {
        // No servidor, clique na saída vazia com o cursor vazio: o reator despeja ali o que houver
        // para retirar.
        if (!jogador.level().isClientSide() && indice == SLOT_SAIDA && aberto()
                && getCarried().isEmpty() && io.getItem(SLOT_SAIDA).isEmpty() && reator != null) {
            io.setItem(SLOT_SAIDA, retira());
        }
        super.clicked(indice, botao, entrada, jogador);
    }

    /**
     * Tira do reator até uma pilha: primeiro o combustível (blocos, lingotes ou pepitas de dragonita),
     * depois o convertido (fragmentos do vazio grandes, pequenos ou minúsculos). Vazio se não houver nada.
     */
    private ItemStack retira() {
        if (reator == null) return ItemStack.EMPTY;
        int combustivel = reator.combustivel();
        if (combustivel / FisicaDoReator.UNIDADES_POR_LINGOTE >= 64) { // 64 lingotes ou mais: sai em blocos inteiros
            int n = Math.min(64, combustivel / FisicaDoReator.UNIDADES_POR_BLOCO);
            if (n > 0) { reator.tiraCombustivel(n * FisicaDoReator.UNIDADES_POR_BLOCO); return new ItemStack(WyrmRegistry.DRAGONITA_BLOCK.get().asItem(), n); }
        }
        if (combustivel >= FisicaDoReator.UNIDADES_POR_LINGOTE) {
            int n = Math.min(64, combustivel / FisicaDoReator.UNIDADES_POR_LINGOTE);
            reator.tiraCombustivel(n * FisicaDoReator.UNIDADES_POR_LINGOTE);
            return new ItemStack(WyrmRegistry.DRAGONITA_INGOT.get(), n);
        }
        if (combustivel >= FisicaDoReator.UNIDADES_POR_PEPITA) {
            int n = Math.min(64, combustivel / FisicaDoReator.UNIDADES_POR_PEPITA);
            reator.tiraCombustivel(n * FisicaDoReator.UNIDADES_POR_PEPITA);
            return new ItemStack(WyrmRegistry.DRAGONITA_NUGGET.get(), n);
        }
        // Convertido, mesmos tamanhos e mesma regra: com 64 lingotes ou mais, sai no porte grande.
        int conv = reator.convertido();
        if (conv / FisicaDoReator.UNIDADES_POR_LINGOTE >= 64) {
            int n = Math.min(64, conv / FisicaDoReator.UNIDADES_POR_BLOCO);
            if (n > 0) { reator.tiraConvertido(n * FisicaDoReator.UNIDADES_POR_BLOCO); return new ItemStack(WyrmRegistry.VOID_FRAGMENT_GRANDE.get(), n); }
        }
        if (conv >= FisicaDoReator.UNIDADES_POR_LINGOTE) {
            int n = Math.min(64, conv / FisicaDoReator.UNIDADES_POR_LINGOTE);
            reator.tiraConvertido(n * FisicaDoReator.UNIDADES_POR_LINGOTE);
            return new ItemStack(WyrmRegistry.VOID_FRAGMENT_PEQUENO.get(), n);
        }
        if (conv >= FisicaDoReator.UNIDADES_POR_PEPITA) {
            int n = Math.min(64, conv / FisicaDoReator.UNIDADES_POR_PEPITA);
            reator.tiraConvertido(n * FisicaDoReator.UNIDADES_POR_PEPITA);
            return new ItemStack(WyrmRegistry.VOID_FRAGMENT_MINUSCULO.get(), n);
        }
        return ItemStack.EMPTY;
    }

    // ---- botões da tela ---------------------------------------------------------------------

    @Override
    public boolean clickMenuButton(Player jogador, int id) {
        if (reator == null || id < BOTAO_CARREGAR || id > BOTAO_PARAR) return false;
        reator.botao(id);
        return true;
    }

    // ---- ciclo ------------------------------------------------------------------------------

    @Override
    public void removed(Player jogador) {
        // Fechou a tela: o que ficou na saída volta ao inventário; inventário cheio dropa no mundo.
        ItemStack sobrou = io.removeItemNoUpdate(SLOT_SAIDA);
        if (!sobrou.isEmpty() && !jogador.level().isClientSide()
                && !jogador.getInventory().add(sobrou)) {
            jogador.drop(sobrou, false);
        }
        super.removed(jogador);
    }

    @Override
    public ItemStack quickMoveStack(Player jogador, int indice) {
        return ItemStack.EMPTY; // Shift+clique desativado
    }

    @Override
    public boolean stillValid(Player jogador) {
        return jogador.level().getBlockEntity(pos) instanceof ReatorNucleoBlockEntity
                && jogador.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 64.0;
    }
}
