/*
 * Holds one item on a pedestal and lights or clears a portal in the gap of a surrounding structure
 * found through EstruturaPortal. Placing or removing the item goes through poe, which re-checks at
 * once when lit or schedules revisa otherwise, and the server tick also runs revisa periodically
 * while unlit with an item. revisa caches the structure; acende fills the gap with portal blocks
 * bound back to this pedestal, and apaga removes them, both setting escrevendo around the writes
 * so confereAceso ignores checks made meanwhile. marca keeps the block's ACESO property and
 * clients in step, and a one-tick cooldown limits crossings.
 */
package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.block.PedestalDeslocadorBlock;
import br.com.calvovik.wyrm.block.PortalDeslocadorBlock;
import br.com.calvovik.wyrm.item.DeslocadorItem;
import br.com.calvovik.wyrm.item.LocalDeslocamento;
import br.com.calvovik.wyrm.portal.EstruturaPortal;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * O pedestal do deslocador: guarda o item e acende ou apaga o portal da estrutura ao redor.
 */
public class PedestalDeslocadorBlockEntity extends BlockEntity {

    private ItemStack deslocador = ItemStack.EMPTY;
    /**
     * Cached structure; re-searched whenever the portal is unlit, kept as is while lit, and saved
     * with the block entity.
     */
    @Nullable
    private EstruturaPortal estrutura;
    private boolean aceso;
    /** Ligado enquanto os blocos do vao estao sendo escritos ou removidos. */
    private boolean escrevendo;
    /**
     * Countdown to a scheduled revisa; -1 means none is pending.
     */
    private int tiquesAteLigar = -1;
    /**
     * Crossing cooldown set by podeAtravessar and counted down once per server tick.
     */
    private int descanso;

    /**
     * Period, in game ticks, of the structure search done while unlit with an item.
     */
    private static final int INTERVALO_PROCURA = 20;

    public PedestalDeslocadorBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.PEDESTAL_DESLOCADOR_BE.get(), pos, estado);
    }

    public ItemStack item() {
        return deslocador;
    }

    public boolean aceso() {
        return aceso;
    }

    /** Ligado enquanto os blocos do vao estao sendo escritos ou removidos. */
    public boolean escrevendo() {
        return escrevendo;
    }

    @Nullable
    public LocalDeslocamento destino() {
        if (deslocador.getItem() instanceof DeslocadorItem) {
            return DeslocadorItem.destino(deslocador);
        }
        return null;
    }

    public static boolean serve(ItemStack pilha) {
        // Accepts only a deslocador item that already has a destination stored on it.
        return pilha.getItem() instanceof DeslocadorItem && DeslocadorItem.destino(pilha) != null;
    }

    public void poe(ItemStack novo) {
        deslocador = novo;
        setChanged();
        if (level != null) {
            // Sends the new item to clients at once, before any portal change.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
        if (aceso) {
            // Ja aceso: revisa se o portal ainda vale com o novo item.
            revisa();
        } else {
            // Adia a revisao para o proximo tique.
            tiquesAteLigar = 1;
        }
    }

    /** Tirar o item desliga o portal. */
    public ItemStack tira() {
        ItemStack fora = deslocador;
        // Going through poe with an empty stack makes the next revisa switch the portal off,
        // either at once when lit or once the scheduled countdown runs out.
        poe(ItemStack.EMPTY);
        return fora;
    }

    public static void tique(Level nivel, BlockPos pos, BlockState estado, PedestalDeslocadorBlockEntity be) {
        if (nivel.isClientSide()) {
            return;
        }

        if (be.descanso > 0) {
            be.descanso--;
        }

        // Post-decrement: poe sets 1, the next tick only lowers it to 0, and the tick after that
        // matches 0, runs revisa and leaves -1.
        if (be.tiquesAteLigar > -1 && be.tiquesAteLigar-- == 0) {
            be.revisa();
        }

        // Apagado e com item: procura a estrutura a cada INTERVALO_PROCURA tiques, defasado pela posicao.
        if (!be.aceso && !be.deslocador.isEmpty() && (nivel.getGameTime() + pos.hashCode()) % INTERVALO_PROCURA == 0) {
            be.revisa();
        }
    }

    /** Guarda curta contra atravessar duas vezes seguidas. */
    public boolean podeAtravessar() {
        // Only the first call between two ticks of this pedestal returns true; the tick's
        // decrement re-allows the next crossing.
        if (descanso > 0) {
            return false;
        }
        descanso = 1;
        return true;
    }

    /** Procura a estrutura e acende ou apaga o portal conforme ela e o item. */
    public void revisa() {
        if (level == null || level.isClientSide()) {
            return;
        }

        // A lit portal keeps its cached structure, so checks while lit test the same frame and gap
        // that were filled.
        if (estrutura == null || !aceso) {
            estrutura = EstruturaPortal.procura(level, worldPosition);
        }

        if (estrutura == null) {
            apaga();
            return;
        }

        if (aceso) {
            // A lit portal stays on as long as an item remains and the frame is whole; the gap is
            // not re-checked here.
            if (deslocador.isEmpty() || !estrutura.molduraEstaInteira(level, worldPosition)) {
                apaga();
            }
            return;
        }

        // Lighting needs an item with a destination, a whole frame and an empty gap, so existing
        // blocks in the gap are never overwritten.
        if (destino() != null
                && estrutura.molduraEstaInteira(level, worldPosition)
                && estrutura.vaoEstaVazio(level, worldPosition)) {
            acende();
        }
    }

    /** Confere se a moldura segue inteira e o vao aceso; apaga o portal se nao. */
    public void confereAceso() {
        // Skipped while escrevendo is set, so the pedestal's own writes and removals in the gap
        // cannot switch it off midway.
        if (level == null || level.isClientSide() || escrevendo) {
            return;
        }
        if (estrutura == null) {
            // With no structure cached there is no gap to clear, so only the flag is reset,
            // without marca or a client update.
            aceso = false;
            return;
        }
        if (!estrutura.molduraEstaInteira(level, worldPosition) || !estrutura.vaoEstaAceso(level, worldPosition)) {
            apaga();
        }
    }

    /* ----------------------------------------------------------------------------------------- */
    /* Ligar/desligar o portal.                                                                  */
    /* ----------------------------------------------------------------------------------------- */

    private void acende() {
        if (level == null || estrutura == null) {
            return;
        }
        // Both flags are set before any portal block is placed, so confereAceso calls during the
        // fill return early.
        aceso = true;
        escrevendo = true;

        BlockState folha = WyrmRegistry.PORTAL_DESLOCADOR.get()
                .defaultBlockState()
                .setValue(PortalDeslocadorBlock.EIXO, estrutura.eixoDaFolha());

        estrutura.percorreVao(worldPosition, (pos, indice) -> {
            level.setBlock(pos, folha, Block.UPDATE_ALL);
            BlockEntity existente = level.getBlockEntity(pos);
            if (existente instanceof PortalDeslocadorBlockEntity vidro) {
                // Each portal block learns which pedestal feeds it.
                vidro.definePedestal(worldPosition);
            }
        });

        escrevendo = false;
        marca();
    }

    private void apaga() {
        if (level != null && estrutura != null) {
            escrevendo = true;
            // So remove o que ainda e portal no vao.
            estrutura.percorreVao(worldPosition, (pos, indice) -> {
                // Only blocks that are still portal are removed; anything else placed in the gap
                // since then is left alone.
                if (EstruturaPortal.ehPortal(level.getBlockState(pos))) {
                    level.removeBlock(pos, false);
                }
            });
            escrevendo = false;
        }
        // The flag is cleared even when no level or structure exists, so the pedestal always ends
        // up unlit.
        aceso = false;
        marca();
    }

    public void aoSerRemovido() {
        apaga();
    }

    private void marca() {
        setChanged();
        if (level == null) {
            return;
        }
        BlockState atual = getBlockState();
        // The ACESO property is checked first, so a block state without it is left as is.
        if (atual.hasProperty(PedestalDeslocadorBlock.ACESO) && atual.getValue(PedestalDeslocadorBlock.ACESO) != aceso) {
            level.setBlock(worldPosition, atual.setValue(PedestalDeslocadorBlock.ACESO, aceso), Block.UPDATE_ALL);
        }
        level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    /* ----------------------------------------------------------------------------------------- */
    /* Save/load                                                                                 */
    /* ----------------------------------------------------------------------------------------- */

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        saida.putBoolean("Aceso", aceso);
        if (!deslocador.isEmpty()) {
            // Item and structure are written only when present; loading falls back to an empty
            // stack and null, while the cooldown and the pending countdown are not saved.
            saida.store("Deslocador", ItemStack.CODEC, deslocador);
        }
        if (estrutura != null) {
            saida.store("Estrutura", EstruturaPortal.CODEC, estrutura);
        }
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        aceso = entrada.getBooleanOr("Aceso", false);
        deslocador = entrada.read("Deslocador", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        estrutura = entrada.read("Estrutura", EstruturaPortal.CODEC).orElse(null);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        // Clients get only the custom data written by saveAdditional: the lit flag, the item and
        // the structure.
        return saveCustomOnly(registros);
    }
}
