// Stand-in for NeoForge's Transaction: a per-thread stack of nested transactions; closing one without commit rolls back what journals recorded in it.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<ArrayDeque<Transaction>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);

    private final int depth;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean closed;

    private Transaction(int depth) { this.depth = depth; }

    /** Opens an outermost transaction; fails if one is already open on this thread. */
    public static Transaction openRoot() {
        if (!OPEN.get().isEmpty()) throw new IllegalStateException("A root transaction is already open on this thread");
        return push();
    }

    /** Opens a transaction nested in {@code parent}, or a root one when {@code parent} is null. */
    public static Transaction open(@Nullable TransactionContext parent) {
        if (parent == null) return openRoot();
        if (OPEN.get().peek() != parent) throw new IllegalStateException("Can only nest in the innermost open transaction");
        return push();
    }

    private static Transaction push() {
        Transaction t = new Transaction(OPEN.get().size());
        OPEN.get().push(t);
        return t;
    }

    @Override public int depth() { return depth; }

    void enlist(SnapshotJournal<?> journal) { journals.add(journal); }

    public void commit() { finish(true); }

    @Override public void close() { if (!closed) finish(false); }

    private void finish(boolean commit) {
        ArrayDeque<Transaction> stack = OPEN.get();
        if (closed) throw new IllegalStateException("Transaction already closed");
        if (stack.peek() != this) throw new IllegalStateException("A nested transaction is still open");
        closed = true;
        Transaction parent = depth == 0 ? null : stack.toArray(new Transaction[0])[1];
        List<SnapshotJournal<?>> rootCommitted = new ArrayList<>();
        for (int i = journals.size() - 1; i >= 0; i--) {
            SnapshotJournal<?> j = journals.get(i);
            if (j.close(depth, commit, parent)) rootCommitted.add(0, j);
        }
        stack.pop();
        for (SnapshotJournal<?> j : rootCommitted) j.rootCommitted();
    }
}
