/*
 * Runs the upgrade bench screen: one bench slot holding the piece, then the player's inventory
 * slots, which are hidden while a piece sits on the bench. Each button id packs an upgrade index,
 * a tier and an apply-or-remove flag. clickMenuButton decodes the id and checks it on the server
 * only, then poe spends a core of that tier from the player's inventory or tira gives one back.
 * limite, usados and tierMaximo read the current piece again on every call.
 */
package br.com.calvovik.wyrm.menu;

import br.com.calvovik.wyrm.blockentity.ModificadorBlockEntity;
import br.com.calvovik.wyrm.melhoria.Melhoria;
import br.com.calvovik.wyrm.melhoria.Melhorias;
import br.com.calvovik.wyrm.melhoria.PecaMelhoravel;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * A bancada de melhorias.
 *
 * <p>Um slot na BlockEntity (a peca), mais o inventario do jogador, de onde
 * saem os nucleos que pagam cada melhoria. Os botoes vem das melhorias que a
 * peca aceita.</p>
 */
public class ModificadorMenu extends AbstractContainerMenu {

    /** Somado ao id do botao, remove a melhoria em vez de aplicar. */
    public static final int REMOVER = 1;
    /** Ids de botao por melhoria: quatro tiers, cada um com aplicar e remover. */
    private static final int POR_MELHORIA = 8;

    private final BlockPos pos;
    private final ModificadorBlockEntity be;

    public ModificadorMenu(int id, Inventory inv, BlockPos pos) {
        super(WyrmRegistry.MODIFICADOR_MENU.get(), id);
        this.pos = pos;
        this.be = inv.player.level().getBlockEntity(pos) instanceof ModificadorBlockEntity m ? m : null;

        // The bench slot exists only when the block entity was found, so otherwise the player
        // slots start at index 0; quickMoveStack allows for this through daBancada.
        if (be != null) {
            this.addSlot(new SlotItemHandler(be.getInventario(), 0, 112, 48));
        }

        for (int linha = 0; linha < 3; linha++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 are the three main rows; the loop below adds the
                // hotbar, indices 0 to 8.
                this.addSlot(new SlotDoBolso(inv, col + linha * 9 + 9, 8 + col * 18, 111 + linha * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new SlotDoBolso(inv, col, 8 + col * 18, 167));
        }
    }

    /** Slot do inventario do jogador, escondido enquanto houver peca na bancada. */
    private class SlotDoBolso extends Slot {
        SlotDoBolso(Inventory inv, int indice, int x, int y) {
            super(inv, indice, x, y);
        }

        @Override
        public boolean isActive() {
            // Returns true only when the bench slot is empty.
            return ModificadorMenu.this.peca().isEmpty();
        }
    }

    public ItemStack peca() {
        return be == null ? ItemStack.EMPTY : be.getInventario().getStackInSlot(0);
    }

    /** As melhorias que a peca na bancada aceita. */
    public List<Melhoria> melhoriasDaPeca() {
        ItemStack p = this.peca();
        return p.getItem() instanceof PecaMelhoravel m ? m.melhorias(p) : List.of();
    }

    public int limite() {
        ItemStack p = this.peca();
        return p.getItem() instanceof PecaMelhoravel m ? m.limiteDeNucleos() : 0;
    }

    public int usados() {
        return Melhorias.totalDeNucleos(this.peca());
    }

    public int tierMaximo() {
        ItemStack p = this.peca();
        // -1 with no piece, so the tier check in clickMenuButton rejects every tier, since tiers
        // are never negative.
        return p.getItem() instanceof PecaMelhoravel m ? m.tierMaximo() : -1;
    }

    @Override
    public boolean clickMenuButton(Player jogador, int id) {
        if (be == null || id < 0 || jogador.level().isClientSide() || !this.stillValid(jogador)) {
            return false;
        }
        // Example: id 21 gives indice 2 and resto 5, so tier 2 and removendo true; id 20 gives the
        // same upgrade and tier but applies it.
        int indice = id / POR_MELHORIA;
        int resto = id % POR_MELHORIA;
        int tier = resto / 2;
        boolean removendo = resto % 2 == 1;

        Melhoria melhoria = null;
        // No break, so if two upgrades shared an index the last one would win.
        for (Melhoria m : Melhoria.values()) {
            if (m.indice == indice) melhoria = m;
        }
        if (melhoria == null) return false;

        ItemStack peca = this.peca();
        if (peca.isEmpty() || !this.melhoriasDaPeca().contains(melhoria)) {
            return false;
        }
        if (tier > this.tierMaximo()) {
            return false;
        }

        boolean ok = removendo
                ? tira(jogador, peca, melhoria, tier)
                : poe(jogador, peca, melhoria, tier);
        if (ok) {
            // The block entity is marked changed only when the piece was actually altered.
            be.setChanged();
        }
        return ok;
    }

    /** Aplica a melhoria gastando um nucleo do tier achado no inventario do jogador. */
    private boolean poe(Player jogador, ItemStack peca, Melhoria melhoria, int tier) {
        Item nucleo = WyrmRegistry.nucleoDoTier(tier);
        if (nucleo == null) return false;
        int noBolso = acha(jogador, nucleo);
        if (noBolso < 0) return false;
        // Every check runs before Melhorias.aplica, and the core is shrunk only after aplica
        // succeeds, so a failed apply costs nothing.
        if (this.usados() >= this.limite()) return false;
        if (!Melhorias.aplica(peca, melhoria, tier)) return false;
        jogador.getInventory().getItem(noBolso).shrink(1);
        return true;
    }

    private boolean tira(Player jogador, ItemStack peca, Melhoria melhoria, int tier) {
        // A core goes back only after a successful removal; if the tier has no core item, the
        // removal still counts as done, with no refund.
        if (!Melhorias.remove(peca, melhoria, tier)) return false;
        Item nucleo = WyrmRegistry.nucleoDoTier(tier);
        if (nucleo == null) return true;
        ItemStack devolve = new ItemStack(nucleo);
        // Anything that does not fit in the inventory is dropped at the player instead of being
        // lost.
        if (!jogador.getInventory().add(devolve)) {
            jogador.drop(devolve, false);
        }
        return true;
    }

    /**
     * Returns the first slot index holding the item, or -1 when no slot has it.
     */
    private static int acha(Player jogador, Item item) {
        for (int i = 0; i < jogador.getInventory().getContainerSize(); i++) {
            if (jogador.getInventory().getItem(i).is(item)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean stillValid(Player jogador) {
        // Requires the same block entity instance to still be at pos, so a broken and replaced
        // block closes the screen.
        return be != null
                && jogador.level().getBlockEntity(pos) == be
                && jogador.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player jogador, int indice) {
        Slot slot = this.slots.get(indice);
        if (slot == null || !slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack pilha = slot.getItem();
        ItemStack copia = pilha.copy();
        int daBancada = be == null ? 0 : 1;
        if (indice < daBancada) {
            // Bench to player: the true flag fills the player slots from the last one backwards.
            if (!this.moveItemStackTo(pilha, daBancada, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(pilha, 0, daBancada, false)) {
            return ItemStack.EMPTY;
        }

        if (pilha.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copia;
    }

    public BlockPos getPos() {
        return pos;
    }
}
