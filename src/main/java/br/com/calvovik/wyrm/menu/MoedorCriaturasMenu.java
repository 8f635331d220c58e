/*
 * Runs a furnace-like menu for the creature grinder: the player's 36 slots, then one fuel slot,
 * plus 12 synced data slots. The client constructor uses a local one-slot container and blank data
 * filled in by syncing. The server one uses the block entity itself as the container and its data.
 * Six 32-bit numbers travel split into pairs of 16-bit slots and are rebuilt by numero for the
 * accessors.
 */
package br.com.calvovik.wyrm.menu;

import br.com.calvovik.wyrm.blockentity.MoedorCriaturasBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Um slot de combustivel. O cronometro de queima e os dois tanques chegam por
 * {@link ContainerData}, como a fornalha.
 */
public final class MoedorCriaturasMenu extends AbstractContainerMenu {
    /**
     * The player's 36 slots come first, so the fuel slot is at index 36.
     */
    private static final int JOGADOR = 9 * 3 + 9;
    private final Container inventario;
    private final ContainerData dados;
    private final @Nullable MoedorCriaturasBlockEntity moedor;

    public MoedorCriaturasMenu(int id, Inventory jogador, BlockPos pos) {
        // Client side: the block entity may be missing, and the 12 data slots hold six numbers of
        // two halves each.
        this(id, jogador, jogador.player.level().getBlockEntity(pos)
                instanceof MoedorCriaturasBlockEntity be ? be : null, new SimpleContainer(1),
                new SimpleContainerData(12));
    }

    public MoedorCriaturasMenu(int id, Inventory jogador, MoedorCriaturasBlockEntity be) {
        this(id, jogador, be, be, be.dados());
    }

    private MoedorCriaturasMenu(int id, Inventory jogador,
            @Nullable MoedorCriaturasBlockEntity be, Container inventario, ContainerData dados) {
        super(WyrmRegistry.MOEDOR_CRIATURAS_MENU.get(), id);
        this.moedor = be;
        this.inventario = inventario;
        this.dados = dados;
        addStandardInventorySlots(jogador, 8, 80);
        // Com energia externa o slot de combustivel fica fora da tela.
        boolean externo = be != null && be.capacidadeEnergia().getAmountAsLong() > be.energiaPorMorte();
        addSlot(new Slot(inventario, 0, externo ? -10000 : 64, externo ? -10000 : 35) {
            @Override
            public boolean mayPlace(ItemStack pilha) {
                return MoedorCriaturasBlockEntity.tempoDeQueima(jogador.player.level(), pilha) > 0;
            }
        });
        // Registers the data so the server's values reach the client's SimpleContainerData.
        addDataSlots(dados);
    }

    /** Cada numero viaja em dois slots de dados de 16 bits: metade baixa, depois a alta. */
    private int numero(int indice) {
        // Masking keeps each half to 16 bits. Example: low slot 34464 and high slot 1 give 34464 |
        // 65536 = 100000.
        return dados.get(indice * 2) & 65535 | (dados.get(indice * 2 + 1) & 65535) << 16;
    }

    public int energiaExterna() {
        return numero(0);
    }

    public int energiaInterna() {
        return numero(1);
    }

    public int tempoQueima() {
        // Kept at least 1, so a zero from an empty or not yet synced slot becomes 1.
        return Math.max(1, numero(2));
    }

    public int queimaRestante() {
        return numero(3);
    }

    public int capacidadeExterna() {
        return Math.max(1, numero(4));
    }

    public int capacidadeInterna() {
        return Math.max(1, numero(5));
    }

    public boolean temCombustivel() {
        return !inventario.getItem(0).isEmpty();
    }

    /** Verdadeiro quando a energia externa passa da gasta por morte. */
    public boolean externo() {
        // Falls back to 1000 when the client has no block entity.
        int porMorte = moedor == null ? 1000 : moedor.energiaPorMorte();
        return energiaExterna() > porMorte;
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
            if (!moveItemStackTo(pilha, 0, JOGADOR, false)) {
                return ItemStack.EMPTY;
            }
        } else if (MoedorCriaturasBlockEntity.tempoDeQueima(jogador.level(), pilha) == 0
                || !moveItemStackTo(pilha, JOGADOR, JOGADOR + 1, false)) {
            return ItemStack.EMPTY;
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
        // Delegates to the block entity on the server and to the local container on the client.
        return inventario.stillValid(jogador);
    }
}
