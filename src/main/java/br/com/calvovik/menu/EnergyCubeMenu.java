/*
 * Container for the energy cube, holding its input and output slots plus the 36 player inventory
 * slots. On the server the menu wraps the cube's live values in a read-only ContainerData that
 * splits each int into two 16-bit halves. On the client an empty SimpleContainerData of the same
 * size is filled by sync, and energia and capacidade join the halves back together. Shift-click
 * sends cube items to the player and player items only to the input slot.
 */
package br.com.calvovik.menu;

import br.com.calvovik.blockentity.EnergyCubeBlockEntity;


import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * Menu do cubo de energia.
 *
 * Slot 0: item inserido para receber a energia. Slot 1: saida (o jogador nao
 * pode colocar itens nele). A energia e a capacidade viajam para o cliente
 * dentro do {@link ContainerData}, divididas em metades de 16 bits.
 */
public class EnergyCubeMenu extends AbstractContainerMenu {
    /**
     * Menu slot indices, which are valid only when both cube slots were added; player slots start
     * at index 2.
     */
    private static final int SLOT_ENTRADA = 0;
    private static final int SLOT_SAIDA = 1;
    private static final int PRIMEIRO_JOGADOR = 2;

    private final BlockPos blockPos;
    private final ContainerData dados;

    /** No servidor, a energia e lida direto do cubo; no cliente, vem sincronizada. */
    public EnergyCubeMenu(int containerId, Inventory playerInventory, BlockPos blockPos) {
        super(ModMenuTypes.ENERGY_CUBE_MENU.get(), containerId);
        this.blockPos = blockPos;

        // Read on both sides: the client needs it for the item slots, the server also for the data
        // values.
        var be = playerInventory.player.level().getBlockEntity(blockPos);
        this.dados = !playerInventory.player.level().isClientSide()
                && be instanceof EnergyCubeBlockEntity cubo
                ? new ContainerData() {
                    // Indices 0 e 1: energia (o cubo criativo mostra a capacidade); 2 e 3: capacidade.
                    @Override
                    public int get(int i) {
                        // Indices 0 and 1 read dataAccess entry 0 (energy), and 2 and 3 read entry
                        // 1 (capacity). A creative cube sends capacity in both pairs, so it always
                        // looks full.
                        int v = i < 2 && !cubo.criativo() ? cubo.dataAccess.get(0)
                                : cubo.dataAccess.get(1);
                        // Even indices give the low half and odd ones the high half. For example
                        // 100000 splits into 34464 and 1.
                        return i % 2 == 0 ? v & 0xFFFF : v >>> 16;
                    }

                    // Writes are ignored because every read goes straight to the cube.
                    @Override
                    public void set(int i, int valor) {
                    }

                    @Override
                    public int getCount() {
                        return 4;
                    }
                }
                : new SimpleContainerData(4);
        // Registers the four values, so the menu compares and sends them to the client as they
        // change.
        this.addDataSlots(dados);

        if (be instanceof EnergyCubeBlockEntity cube) {
            this.addSlot(new SlotItemHandler(cube.getInventario(), SLOT_ENTRADA, 61, 62));
            // mayPlace false stops players from inserting into the output, but they can still take
            // items out of it.
            this.addSlot(new SlotItemHandler(cube.getInventario(), SLOT_SAIDA, 99, 62) {
                @Override
                public boolean mayPlace(ItemStack pilha) {
                    return false;
                }
            });
        }

        // The main inventory uses player indices 9 to 35 in three rows 18 pixels apart; the hotbar
        // follows at indices 0 to 8.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays open only while a block entity exists at the position and the player is
        // within 8 blocks of its centre (64 is 8 squared).
        return player.level().getBlockEntity(this.blockPos) != null
                && player.distanceToSqr(this.blockPos.getX() + 0.5,
                this.blockPos.getY() + 0.5,
                this.blockPos.getZ() + 0.5) <= 64.0;
    }

    @Override
    public ItemStack quickMoveStack(Player jogador, int indice) {
        // moveItemStackTo shrinks original in place; the copy taken before the move is what the
        // caller receives when anything moved.
        Slot slot = this.slots.get(indice);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack original = slot.getItem();
        ItemStack copia = original.copy();
        int fim = this.slots.size();

        if (indice < PRIMEIRO_JOGADOR) {
            // With reverse set to true, filling starts from the last slot, so the hotbar is tried
            // before the main inventory.
            if (!this.moveItemStackTo(original, PRIMEIRO_JOGADOR, fim, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(original, SLOT_ENTRADA, SLOT_ENTRADA + 1, false)) {
            return ItemStack.EMPTY;
        }
        // An emptied slot is set to EMPTY; otherwise setChanged marks the shrunk stack as
        // modified.
        if (original.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copia;
    }

    public BlockPos getBlockPos() {
        return this.blockPos;
    }

    public int energia() {
        return junta(0);
    }

    public int capacidade() {
        return junta(2);
    }

    private int junta(int i) {
        // The low half is masked because a value above 32767 can come back sign-extended from the
        // 16-bit sync. For example, a low half of 34464 can arrive as -31072, masking restores
        // 34464, and adding 1 << 16 gives 100000.
        return (this.dados.get(i) & 0xFFFF) | (this.dados.get(i + 1) << 16);
    }
}
