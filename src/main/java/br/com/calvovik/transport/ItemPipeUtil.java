package br.com.calvovik.transport;

import br.com.calvovik.industry.PortMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.WorldlyContainerHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jspecify.annotations.Nullable;

/**
 * Acesso UNIFICADO a um bloco como destino/origem de itens para os canos. Resolve, por
 * precedência, nesta ordem:
 * <ol>
 *   <li>{@link PortMachine} — handler de itens exposto pelo lado;</li>
 *   <li>{@link IItemConnectable} — BE que trata o acesso sozinha;</li>
 *   <li>{@link WorldlyContainer} / {@link Container} — inventários vanilla/resolvidos no
 *       BlockEntity; baús duplos resolvidos DO ESTADO via {@link ChestBlock#getContainer};</li>
 *   <li>capability {@link Capabilities.Item#BLOCK}.</li>
 * </ol>
 */
public final class ItemPipeUtil {

    /** Container "cru" do bloco (null se não há inventário). */
    public static @Nullable Container container(Level level, BlockPos pos) {
        BlockState estado = level.getBlockState(pos);
        Block bloco = estado.getBlock();
        // WorldlyContainerHolder resolve o container pelo estado+mundo.
        if (bloco instanceof WorldlyContainerHolder holder) return holder.getContainer(estado, level, pos);
        if (!estado.hasBlockEntity() || !(level.getBlockEntity(pos) instanceof Container c)) return null;
        // Baú DUPLO: a BlockEntity só guarda metade — precisa do container DO ESTADO,
        // via a agregação canônica do ChestBlock.
        if (c instanceof ChestBlockEntity && bloco instanceof ChestBlock chest)
            return ChestBlock.getContainer(chest, estado, level, pos, true);
        return c;
    }

    /** Há um destino de item acessível pelo lado {@code side} do bloco. */
    public static boolean isTarget(Level level, BlockPos pos, Direction side) {
        if (level.getBlockEntity(pos) instanceof IItemConnectable) return true;
        if (container(level, pos) != null) return true;
        return level.getCapability(Capabilities.Item.BLOCK, pos, side) != null;
    }

    /** Insere {@code stack} pelo lado {@code side} (o lado-cano do próprio bloco). */
    public static ItemStack insert(Level level, BlockPos pos, Direction side, ItemStack stack, boolean simular) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        // 1. Porto (máquina com items IO) tem precedência SOBRE a capability.
        if (level.getBlockEntity(pos) instanceof PortMachine maquina)
            return insertCap(maquina.items(side), stack, simular);
        // 2. Outras BEs que tratam o acesso sozinhas (cada uma aplica suas regras + simulate).
        if (level.getBlockEntity(pos) instanceof IItemConnectable c) return c.pipeInsert(stack, simular);
        // 3. Inventário vanilla/resolvido no BE.
        Container container = container(level, pos);
        if (container != null) return insertContainer(container, side, stack, simular);
        // 4. Capability do bloco.
        ResourceHandler<ItemResource> h = level.getCapability(Capabilities.Item.BLOCK, pos, side);
        if (h != null) return insertCap(h, stack, simular);
        return stack;
    }

    /**
     * Retira até {@code maxCount} pelo lado {@code side}. Mesma precedência do {@link #insert}.
     */
    public static ItemStack extract(Level level, BlockPos pos, Direction side, int maxCount, boolean simular) {
        if (level.getBlockEntity(pos) instanceof PortMachine maquina)
            return extractCap(maquina.items(side), maxCount, simular);
        if (level.getBlockEntity(pos) instanceof IItemConnectable c) return c.pipeExtract(maxCount, simular);
        Container container = container(level, pos);
        if (container != null) return extractContainer(container, side, maxCount, simular);
        ResourceHandler<ItemResource> h = level.getCapability(Capabilities.Item.BLOCK, pos, side);
        if (h != null) return extractCap(h, maxCount, simular);
        return ItemStack.EMPTY;
    }

    // ── ResourceHandler ───────────────────────────────────────────────────────

    /** Insere slot a slot dentro de uma transação; sem commit tudo é desfeito. */
    private static ItemStack insertCap(ResourceHandler<ItemResource> h, ItemStack stack, boolean simular) {
        ItemResource res = ItemResource.of(stack);
        int restante = stack.getCount();
        try (Transaction tx = Transaction.openRoot()) {
            for (int i = 0; i < h.size() && restante > 0; i++) restante -= h.insert(i, res, restante, tx);
            if (!simular) tx.commit(); // simular = nunca commit → tudo desfaz
        }
        return restante <= 0 ? ItemStack.EMPTY : stack.copyWithCount(restante);
    }

    private static ItemStack extractCap(ResourceHandler<ItemResource> h, int maxCount, boolean simular) {
        try (Transaction tx = Transaction.openRoot()) {
            for (int i = 0; i < h.size(); i++) {
                ItemResource res = h.getResource(i);
                if (res.isEmpty()) continue;
                int got = h.extract(i, res, maxCount, tx);
                if (got > 0) {
                    if (!simular) tx.commit();
                    return res.toStack(got);
                }
            }
        }
        return ItemStack.EMPTY;
    }

    // ── Container (inventário de BE) ──────────────────────────────────────────

    /** Fusão em passes (empilha nos parciais → depois nos vazios), respeitando face/slot. */
    private static ItemStack insertContainer(Container container, Direction side, ItemStack stack, boolean simular) {
        ItemStack restante = stack.copy();
        for (int pass = 0; pass < 2 && !restante.isEmpty(); pass++)
            for (int slot : slotsFor(container, side)) {
                if (restante.isEmpty()) break;
                if (container instanceof WorldlyContainer w && !w.canPlaceItemThroughFace(slot, restante, side))
                    continue;
                ItemStack atual = container.getItem(slot);
                if (pass == 0) {
                    if (atual.isEmpty()) continue;
                    if (!ItemStack.isSameItemSameComponents(atual, restante)) continue;
                    int cabe = Math.min(atual.getMaxStackSize(), container.getMaxStackSize()) - atual.getCount();
                    int movido = Math.min(cabe, restante.getCount());
                    if (movido <= 0) continue;
                    if (!simular) {
                        atual.grow(movido);
                        container.setChanged();
                    }
                    restante.shrink(movido);
                } else {
                    if (!atual.isEmpty() || !container.canPlaceItem(slot, restante)) continue;
                    int movido = Math.min(restante.getCount(),
                            Math.min(restante.getMaxStackSize(), container.getMaxStackSize()));
                    if (movido <= 0) continue;
                    if (!simular) {
                        container.setItem(slot, restante.copyWithCount(movido));
                        container.setChanged();
                    }
                    restante.shrink(movido);
                }
            }
        return restante;
    }

    private static ItemStack extractContainer(Container container, Direction side, int maxCount, boolean simular) {
        for (int slot : slotsFor(container, side)) {
            ItemStack atual = container.getItem(slot);
            if (atual.isEmpty()) continue;
            if (container instanceof WorldlyContainer w && !w.canTakeItemThroughFace(slot, atual, side)) continue;
            int tirar = Math.min(maxCount, atual.getCount());
            ItemStack saida = atual.copyWithCount(tirar);
            if (!simular) {
                atual.shrink(tirar);
                if (atual.isEmpty()) container.setItem(slot, ItemStack.EMPTY);
                container.setChanged();
            }
            return saida;
        }
        return ItemStack.EMPTY;
    }

    private static int[] slotsFor(Container container, Direction side) {
        if (container instanceof WorldlyContainer w) return w.getSlotsForFace(side);
        int[] todos = new int[container.getContainerSize()];
        for (int i = 0; i < todos.length; i++) todos[i] = i;
        return todos;
    }

    private ItemPipeUtil() {}
}
