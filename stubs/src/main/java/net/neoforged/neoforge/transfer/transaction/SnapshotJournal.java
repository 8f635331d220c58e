// Stand-in for NeoForge's SnapshotJournal: keeps one snapshot per transaction depth, reverting on rollback and reporting the root commit.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;

public abstract class SnapshotJournal<T> {
    private static final Object NONE = new Object();
    private final ArrayList<Object> snapshots = new ArrayList<>();
    private Object committedOriginal = NONE;

    protected abstract T createSnapshot();

    protected abstract void revertToSnapshot(T snapshot);

    /** Called once the root transaction that changed this journal has committed, with the state from before it. */
    protected void onRootCommit(T originalState) {}

    /** Records the current state for {@code transaction} before the first change made in it. */
    public void updateSnapshots(TransactionContext transaction) {
        int d = transaction.depth();
        while (snapshots.size() <= d) snapshots.add(NONE);
        if (snapshots.get(d) == NONE) {
            snapshots.set(d, createSnapshot());
            ((Transaction) transaction).enlist(this);
        }
    }

    /** Returns true when this closes a committed root transaction. */
    @SuppressWarnings("unchecked")
    boolean close(int depth, boolean commit, Transaction parent) {
        Object snap = snapshots.set(depth, NONE);
        if (!commit) {
            revertToSnapshot((T) snap);
            return false;
        }
        if (parent == null) {
            committedOriginal = snap;
            return true;
        }
        if (snapshots.get(depth - 1) == NONE) {
            snapshots.set(depth - 1, snap);
            parent.enlist(this);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    void rootCommitted() {
        T original = (T) committedOriginal;
        committedOriginal = NONE;
        onRootCommit(original);
    }
}
