/*
 * Holds a single upgradable piece and drives a client-side spin animation based on whether the
 * slot is filled. The item handler accepts only PecaMelhoravel items, one at a time. Each change
 * marks the entity dirty and sends a block update, and the client learns the slot contents through
 * getUpdateTag. tiqueCliente reads the slot to ramp the spin speed, and derrama spills the stored
 * stack into the world.
 */
package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.melhoria.PecaMelhoravel;
import br.com.calvovik.wyrm.menu.ModificadorMenu;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.items.ItemStackHandler;

public class ModificadorBlockEntity extends BlockEntity implements MenuProvider {

    public static final int SLOT_PECA = 0;

    /**
     * Spin angle in degrees and speed in degrees per tick. Both exist only for rendering and are
     * never saved.
     */
    private float giro;
    private float velocidade;

    public float giro() { return giro; }
    public float velocidade() { return velocidade; }

    /**
     * Acelera o giro até 5°/tique enquanto há peça no slot e desacelera até 0
     * quando o slot está vazio.
     */
    public static void tiqueCliente(Level nivel, BlockPos pos, BlockState estado, ModificadorBlockEntity be) {
        float alvo = be.inventario.getStackInSlot(SLOT_PECA).isEmpty() ? 0f : 5f;
        // Speed moves 0.05 per tick toward the target, so spinning up from rest to 5 takes 100
        // ticks, and so does stopping.
        if (be.velocidade < alvo) be.velocidade = Math.min(alvo, be.velocidade + 0.05f);
        else if (be.velocidade > alvo) be.velocidade = Math.max(alvo, be.velocidade - 0.05f);
        be.giro += be.velocidade;
        // A single subtraction is enough because speed never exceeds 5. For example, 358 + 5 = 363
        // wraps to 3.
        if (be.giro > 360f) be.giro -= 360f;
    }

    private final ItemStackHandler inventario = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            ModificadorBlockEntity.this.setChanged();
            // Sending the update on every content change lets clients see the slot go empty or
            // full, which the spin animation depends on.
            if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }

        /** Só aceita peças melhoráveis. */
        @Override
        public boolean isItemValid(int slot, ItemStack pilha) {
            // Any other item is refused, so the slot only ever holds a PecaMelhoravel.
            return pilha.getItem() instanceof PecaMelhoravel;
        }

        @Override
        public int getSlotLimit(int slot) {
            // Caps the slot at one item, whatever the stack size of the piece.
            return 1;
        }
    };

    public ModificadorBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.MODIFICADOR_BE.get(), pos, estado);
    }

    public ItemStackHandler getInventario() {
        return inventario;
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        // Copies the handler slots into a list because ContainerHelper works on a NonNullList of
        // stacks.
        NonNullList<ItemStack> itens = NonNullList.withSize(inventario.getSlots(), ItemStack.EMPTY);
        for (int i = 0; i < inventario.getSlots(); i++) itens.set(i, inventario.getStackInSlot(i));
        ContainerHelper.saveAllItems(saida, itens);
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        NonNullList<ItemStack> itens = NonNullList.withSize(inventario.getSlots(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(entrada, itens);
        // Restores each slot through setStackInSlot, which routes through onContentsChanged and so
        // also marks the entity changed.
        for (int i = 0; i < inventario.getSlots(); i++) inventario.setStackInSlot(i, itens.get(i));
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        // The update tag carries the saved inventory, so the client's copy of the slot matches the
        // server's.
        return saveWithoutMetadata(registros);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.calvovik.modificador_wyrm");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player jogador) {
        return new ModificadorMenu(id, inv, worldPosition);
    }

    /** Derruba no mundo o conteúdo do inventário, no centro da posição dada. */
    public void derrama(Level nivel, BlockPos pos) {
        // Drops every non-empty slot at the center of the given position.
        for (int i = 0; i < inventario.getSlots(); i++) {
            ItemStack p = inventario.getStackInSlot(i);
            if (!p.isEmpty()) Containers.dropItemStack(nivel, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, p);
        }
    }
}
