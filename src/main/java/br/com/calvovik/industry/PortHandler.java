/*
 * Exposes a machine's inner resource handler to one side with per-slot rules: reads of size,
 * resource, amount and capacity pass straight through, while insertion is gated by the input
 * predicate, the extra filter and the storage's own validity, and extraction only by the output
 * predicate.
 */
package br.com.calvovik.industry;

import java.util.function.BiPredicate;
import java.util.function.IntPredicate;

import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Wrapper que filtra acesso conforme o modo da face: insere só nos slots de
 * entrada, extrai só dos de saída. Filtro extra por slot e recurso.
 */
public final class PortHandler<T extends Resource> implements ResourceHandler<T> {
    private final ResourceHandler<T> storage;
    private final IntPredicate input, output;
    private final BiPredicate<Integer, T> filter;

    public PortHandler(ResourceHandler<T> s, IntPredicate i, IntPredicate o) {
        // The default filter accepts every slot and resource, so only the input and output
        // predicates restrict access.
        this(s, i, o, (slot, r) -> true);
    }

    public PortHandler(ResourceHandler<T> s, IntPredicate i, IntPredicate o, BiPredicate<Integer, T> filter) {
        storage = s; input = i; output = o; this.filter = filter;
    }

    @Override public int size() { return storage.size(); }
    @Override public T getResource(int i) { return storage.getResource(i); }
    @Override public long getAmountAsLong(int i) { return storage.getAmountAsLong(i); }
    @Override public long getCapacityAsLong(int i, T r) { return storage.getCapacityAsLong(i, r); }

    @Override public boolean isValid(int i, T r) {
        return input.test(i) && filter.test(i, r) && storage.isValid(i, r);
    }

    @Override public int insert(int i, T r, int n, TransactionContext tx) {
        // A rejected insert returns 0 without touching the storage, so the transaction records no
        // change.
        return !isValid(i, r) ? 0 : storage.insert(i, r, n, tx);
    }

    @Override public int extract(int i, T r, int n, TransactionContext tx) {
        // Extraction skips the filter and isValid, so a slot marked as output can be drained of
        // any resource it holds.
        return !output.test(i) ? 0 : storage.extract(i, r, n, tx);
    }
}
