// Stand-in for NeoForge's TransferPreconditions: argument checks shared by handlers.
package net.neoforged.neoforge.transfer;

import net.neoforged.neoforge.transfer.resource.Resource;

public final class TransferPreconditions {
    private TransferPreconditions() {}

    public static void checkNonNegative(long amount) {
        if (amount < 0) throw new IllegalArgumentException("Amount may not be negative, got " + amount);
    }

    public static void checkNonEmpty(Resource resource) {
        if (resource.isEmpty()) throw new IllegalArgumentException("Resource may not be empty");
    }

    public static void checkNonEmptyNonNegative(Resource resource, long amount) {
        checkNonEmpty(resource);
        checkNonNegative(amount);
    }
}
