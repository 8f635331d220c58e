/*
 * Holds one displacer stack and a display rotation, and syncs both to clients. Every setter (giro,
 * poe, tira) calls sincroniza, which marks the entity dirty and sends a block update; the client
 * then receives the tag that getUpdateTag builds from the same fields saveAdditional writes.
 * destino hands the stored stack to the static destination helpers of the matching item class.
 * When the block is removed on the server, the held stack drops into the world.
 */
package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.item.DeslocadorAvancadoItem;
import br.com.calvovik.wyrm.item.DeslocadorItem;
import br.com.calvovik.wyrm.item.LocalDeslocamento;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Suporte que guarda um deslocador e o giro com que ele é exibido; o destino
 * do suporte é o do deslocador guardado.
 */
public class SuporteDeslocadorBlockEntity extends BlockEntity {

    /**
     * Never null: ItemStack.EMPTY means the holder is empty. poe stores whatever stack it receives
     * without calling aceita.
     */
    private ItemStack deslocador = ItemStack.EMPTY;
    private int giro;

    public SuporteDeslocadorBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.SUPORTE_DESLOCADOR_BE.get(), pos, estado);
    }

    public ItemStack item() {
        return deslocador;
    }

    /** O giro guardado do item no suporte. */
    public int giro() {
        return giro;
    }

    /**
     * Any int is stored as given, with no wrapping into a range; the sync lets client rendering
     * pick up the new angle.
     */
    public void giro(int novo) {
        giro = novo;
        sincroniza();
    }

    /** Aceita apenas deslocadores, simples ou avançados. */
    public static boolean aceita(ItemStack pilha) {
        return pilha.getItem() instanceof DeslocadorItem
                || pilha.getItem() instanceof DeslocadorAvancadoItem;
    }

    /** O destino do deslocador guardado (no avançado, o selecionado); nulo sem item. */
    @Nullable
    public LocalDeslocamento destino() {
        if (deslocador.isEmpty()) {
            return null;
        }
        // The advanced item is checked first; every other non-empty stack goes to
        // DeslocadorItem.destino.
        if (deslocador.getItem() instanceof DeslocadorAvancadoItem) {
            return DeslocadorAvancadoItem.selecionado(deslocador);
        }
        return DeslocadorItem.destino(deslocador);
    }

    /** Guarda o deslocador e sincroniza. */
    public void poe(ItemStack novo) {
        deslocador = novo;
        sincroniza();
    }

    /** Devolve o deslocador guardado e deixa o suporte vazio; nada cai no mundo. */
    public ItemStack tira() {
        // The reference is kept before the field is cleared, so the caller gets the exact stack
        // that was held.
        ItemStack fora = deslocador;
        deslocador = ItemStack.EMPTY;
        sincroniza();
        return fora;
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState estadoAntigo) {
        super.preRemoveSideEffects(pos, estadoAntigo);
        // Remover o suporte solta o item guardado.
        if (level != null && !level.isClientSide() && !deslocador.isEmpty()) {
            Containers.dropContents(level, pos,
                    new SimpleContainer(deslocador));
            deslocador = ItemStack.EMPTY;
        }
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        // An empty stack writes no key; loadAdditional reads a missing key back as
        // ItemStack.EMPTY.
        if (!deslocador.isEmpty()) {
            saida.store("Item", ItemStack.CODEC, deslocador);
        }
        saida.putInt("Giro", giro);
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        deslocador = entrada.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        giro = entrada.getIntOr("Giro", 0);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        // The client tag carries only this class's custom data, Item and Giro, with no id or
        // position metadata.
        return saveCustomOnly(registros);
    }

    private void sincroniza() {
        setChanged();
        // Before the entity is placed in a level, only setChanged runs.
        if (level != null) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }
}
