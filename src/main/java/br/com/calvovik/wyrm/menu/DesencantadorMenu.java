package br.com.calvovik.wyrm.menu;

import br.com.calvovik.wyrm.blockentity.DesencantadorBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * A tela do desencantador.
 *
 * <p>Tres slots depois do inventario do jogador: o item a desmontar, o livro
 * vazio e a saida.</p>
 */
public final class DesencantadorMenu extends AbstractContainerMenu {

    /** Os 27 do inventario do jogador + a barra de atalhos vem antes dos contidos. */
    private static final int JOGADOR = 9 * 3 + 9;

    private final Container inventario;
    private final @Nullable DesencantadorBlockEntity desencantador;

    /** Acesso pelo cliente: o bloco pode nao existir, e os slots usam um container local. */
    public DesencantadorMenu(int id, Inventory jogador, BlockPos pos) {
        this(id, jogador, jogador.player.level().getBlockEntity(pos)
                instanceof DesencantadorBlockEntity be ? be : null, true);
    }

    /** Acesso pelo servidor: os slots usam o proprio bloco como container. */
    public DesencantadorMenu(int id, Inventory jogador, DesencantadorBlockEntity be) {
        this(id, jogador, be, false);
    }

    private DesencantadorMenu(int id, Inventory jogador, @Nullable DesencantadorBlockEntity be,
                              boolean cliente) {
        super(WyrmRegistry.DESENCANTADOR_MENU.get(), id);
        this.desencantador = be;
        this.inventario = !cliente && be != null ? be : new SimpleContainer(3);

        addStandardInventorySlots(jogador, 8, 60);

        addSlot(new Slot(inventario, 0, 27, 23) { // a peca/item a desmontar
            @Override
            public boolean mayPlace(ItemStack pilha) {
                return !DesencantadorBlockEntity.encantamentos(pilha).isEmpty()
                        || DesencantadorBlockEntity.custoDeReparo(pilha) > 0;
            }

            @Override
            public int getMaxStackSize() {
                return 1;
            }
        });

        addSlot(new Slot(inventario, 1, 76, 23) { // o livro vazio a receber o resultado
            @Override
            public boolean mayPlace(ItemStack pilha) {
                return pilha.is(Items.BOOK);
            }
        });

        addSlot(new Slot(inventario, 2, 134, 23) { // a saida
            @Override
            public boolean mayPlace(ItemStack pilha) {
                return false;
            }
        });
    }

    public @Nullable DesencantadorBlockEntity desencantador() {
        return desencantador;
    }

    @Override
    public ItemStack quickMoveStack(Player jogador, int indice) {
        Slot slot = slots.get(indice);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack pilha = slot.getItem();
        ItemStack copia = pilha.copy();
        if (indice >= JOGADOR) {
            // De volta pro inventario da pessoa.
            if (!moveItemStackTo(pilha, 0, JOGADOR, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Do inventario pro slot certo: o livro pro livro, o encantado pro item.
            boolean encantado = !DesencantadorBlockEntity.encantamentos(pilha).isEmpty();
            boolean livro = pilha.is(Items.BOOK);
            if (!(encantado && moveItemStackTo(pilha, JOGADOR, JOGADOR + 1, false))
                    && !(livro && moveItemStackTo(pilha, JOGADOR + 1, JOGADOR + 2, false))) {
                return ItemStack.EMPTY;
            }
        }

        if (pilha.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        slot.onTake(jogador, pilha);
        return copia;
    }

    @Override
    public boolean stillValid(Player jogador) {
        return inventario.stillValid(jogador);
    }
}
