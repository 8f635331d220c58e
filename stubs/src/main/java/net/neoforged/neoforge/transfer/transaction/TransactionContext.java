// Stand-in for NeoForge's TransactionContext: the open transaction a handler records its changes against.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
    /** 0 for a root transaction, one more for each level of nesting. */
    int depth();
}
