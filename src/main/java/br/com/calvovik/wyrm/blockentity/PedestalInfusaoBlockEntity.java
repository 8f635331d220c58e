/*
 * Holds a single item stack on an infusion pedestal and exposes it two ways: directly through
 * item(), poe() and tira(), and through a transactional item handler that works on the same field.
 * Both ways end by marking the entity changed, sending a block update to clients and playing the
 * insertion sound when the pedestal goes from empty to holding something. The handler defers those
 * effects to the commit of the outermost transaction, and takes snapshots so an aborted
 * transaction puts back the previous stack. The stack is saved under "Item" only when not empty,
 * and clients receive the same custom data.
 */
package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Pedestal do ritual de infusão. Guarda um único item, mostra-o ao cliente
 * e expõe uma capacidade de itens transacional sobre esse slot.
 */
public class PedestalInfusaoBlockEntity extends BlockEntity {

    /**
     * Shared state: the inner handler reads and writes this field directly, so poe() and
     * transactional insert/extract always see the same stack.
     */
    private ItemStack item = ItemStack.EMPTY;
    private final SlotDoPedestal slot = new SlotDoPedestal();

    public PedestalInfusaoBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.PEDESTAL_INFUSAO_BE.get(), pos, estado);
    }

    /** O item sobre a peça; vazio quando livre. */
    public ItemStack item() {
        return item;
    }

    /** A capacidade de itens do pedestal (o slot único). */
    public ResourceHandler<ItemResource> capItens() {
        return slot;
    }

    /** O slot único do pedestal: aceita 1 item se livre, extrai o que tem. */
    private final class SlotDoPedestal extends SnapshotJournal<ItemStack>
            implements ResourceHandler<ItemResource> {
        @Override
        public int size() {
            return 1;
        }

        @Override
        public ItemResource getResource(int indice) {
            // The index is ignored here and in getAmountAsLong, so any index reports the single
            // stack.
            return ItemResource.of(item);
        }

        @Override
        public long getAmountAsLong(int indice) {
            return item.getCount();
        }

        @Override
        public long getCapacityAsLong(int indice, ItemResource recurso) {
            // Capacity 1 for any resource matches insert, which never stores more than one item.
            return 1;
        }

        @Override
        public boolean isValid(int indice, ItemResource recurso) {
            return true;
        }

        @Override
        public int insert(int indice, ItemResource recurso, int quanto,
                TransactionContext transacao) {
            // Only index 0 accepts, and only while the pedestal is empty; an occupied pedestal
            // refuses everything.
            if (indice != 0 || quanto <= 0 || recurso.isEmpty() || !item.isEmpty()) {
                return 0;
            }
            // The snapshot must be recorded before the field changes, otherwise revertToSnapshot
            // would restore the new stack instead of the old one.
            updateSnapshots(transacao);
            // Exactly one item is stored whatever quanto is: offering 16 stores 1 and returns 1,
            // leaving the caller with 15.
            item = recurso.toStack(1);
            return 1;
        }

        @Override
        public int extract(int indice, ItemResource recurso, int quanto,
                TransactionContext transacao) {
            if (indice != 0 || quanto <= 0 || item.isEmpty()) {
                return 0;
            }
            // Extraction requires the requested resource to match the held stack; asking for a
            // different item returns 0.
            if (!recurso.matches(item)) {
                return 0;
            }
            updateSnapshots(transacao);
            // The whole count leaves and is returned even when quanto is smaller, because the slot
            // is emptied entirely.
            int saiu = item.getCount();
            item = ItemStack.EMPTY;
            return saiu;
        }

        @Override
        protected ItemStack createSnapshot() {
            // A copy, so that later changes to the live stack cannot alter the saved state.
            return item.copy();
        }

        @Override
        protected void revertToSnapshot(ItemStack antes) {
            item = antes;
        }

        @Override
        protected void onRootCommit(ItemStack antes) {
            setChanged();
            if (level != null) {
                level.sendBlockUpdated(getBlockPos(), getBlockState(),
                        getBlockState(), 3);
                // Inserção via cap também toca o som (não passa pelo poe()).
                if (antes.isEmpty() && !item.isEmpty()) {
                    somDeInsercao();
                }
            }
        }
    }

    /** Troca o item. Avisa o cliente e toca o som só quando o pedestal
     *  ANTES estava livre e passa a ter item. */
    public void poe(ItemStack novo) {
        // Computed before the assignment, because afterwards the previous contents are gone.
        boolean inserindo = item.isEmpty() && !novo.isEmpty();
        this.item = novo;
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(),
                    3);
            if (inserindo) {
                somDeInsercao();
            }
        }
    }

    /** Som de "pôr item na moldura" (mesmo som do item-frame vanilla). */
    private void somDeInsercao() {
        // On the client this does nothing, so the sound comes only from the server.
        if (level instanceof ServerLevel servidor) {
            servidor.playSound(null, getBlockPos(), SoundEvents.ITEM_FRAME_ADD_ITEM,
                    SoundSource.BLOCKS, 0.45F, 0.9F);
        }
    }

    /** Esvazia e devolve o item. */
    public ItemStack tira() {
        // Captured before poe() replaces it; poe(EMPTY) never plays the sound because inserindo is
        // false.
        ItemStack fora = item;
        poe(ItemStack.EMPTY);
        return fora;
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        // An empty pedestal writes no key, and loadAdditional turns the missing key back into
        // EMPTY.
        if (!item.isEmpty()) {
            saida.store("Item", ItemStack.CODEC, item);
        }
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        this.item = entrada.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        // Clients get the same "Item" entry that is saved, so the shown item follows saved state.
        return saveCustomOnly(registros);
    }
}
