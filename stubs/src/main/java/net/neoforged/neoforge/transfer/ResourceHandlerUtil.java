// Stand-in for NeoForge's ResourceHandlerUtil: moving resources between two handlers slot by slot inside a transaction.
package net.neoforged.neoforge.transfer;

import java.util.function.Predicate;

import net.neoforged.neoforge.transfer.resource.Resource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

public final class ResourceHandlerUtil {
    private ResourceHandlerUtil() {}

    /**
     * Moves up to {@code amount} of the resources {@code filter} accepts from {@code from} to {@code to}. Each amount is
     * simulated first (extract, then insert what came out, in a nested transaction rolled back), then done for real.
     * With a null {@code transaction} the move commits on its own. Returns the amount moved; 0 if either handler is null.
     */
    public static <T extends Resource> int move(@Nullable ResourceHandler<T> from, @Nullable ResourceHandler<T> to,
            Predicate<T> filter, int amount, @Nullable TransactionContext transaction) {
        if (from == null || to == null || amount <= 0) return 0;
        int moved = 0;
        try (Transaction outer = Transaction.open(transaction)) {
            for (int i = 0; i < from.size() && moved < amount; i++) {
                T resource = from.getResource(i);
                if (resource.isEmpty() || !filter.test(resource)) continue;
                int fits;
                try (Transaction sim = Transaction.open(outer)) {
                    int out = from.extract(i, resource, amount - moved, sim);
                    fits = out <= 0 ? 0 : to.insert(resource, out, sim);
                }
                if (fits <= 0) continue;
                try (Transaction real = Transaction.open(outer)) {
                    int out = from.extract(i, resource, fits, real);
                    if (out == fits && to.insert(resource, out, real) == out) {
                        real.commit();
                        moved += out;
                    }
                }
            }
            outer.commit();
        }
        return moved;
    }
}
