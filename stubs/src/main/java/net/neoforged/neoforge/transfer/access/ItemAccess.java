// Stand-in for NeoForge's ItemAccess: a view of one place holding items (e.g. a player's hand) that item capabilities read and change transactionally.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.capabilities.ItemCapability;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

public interface ItemAccess {
    ItemResource getResource();

    int getAmount();

    /** Adds up to {@code amount} of {@code resource}; returns how many were accepted. */
    int insert(ItemResource resource, int amount, TransactionContext transaction);

    /** Removes up to {@code amount} of {@code resource}; returns how many were removed. */
    int extract(ItemResource resource, int amount, TransactionContext transaction);

    /** Replaces {@code amount} of the current items by as many of {@code newResource}; all or nothing, returns the amount exchanged. */
    default int exchange(ItemResource newResource, int amount, TransactionContext transaction) {
        ItemResource current = getResource();
        if (current.isEmpty() || amount <= 0) return 0;
        try (Transaction tx = Transaction.open(transaction)) {
            if (extract(current, amount, tx) != amount || insert(newResource, amount, tx) != amount) return 0;
            tx.commit();
            return amount;
        }
    }

    /** This access limited to a single item at a time. */
    default ItemAccess oneByOne() {
        ItemAccess inner = this;
        return new ItemAccess() {
            @Override public ItemResource getResource() { return inner.getResource(); }
            @Override public int getAmount() { return Math.min(1, inner.getAmount()); }
            @Override public int insert(ItemResource r, int n, TransactionContext tx) { return inner.insert(r, n, tx); }
            @Override public int extract(ItemResource r, int n, TransactionContext tx) { return inner.extract(r, Math.min(1, n), tx); }
            @Override public ItemAccess oneByOne() { return this; }
        };
    }

    /** The capability of the accessed items, with this access as context; null when empty or not provided. */
    default <T> @Nullable T getCapability(ItemCapability<T, ItemAccess> capability) {
        ItemResource r = getResource();
        return r.isEmpty() ? null : capability.getCapability(r.toStack(getAmount()), this);
    }

    /** The stack in {@code hand}; overflow from inserts goes to the player's inventory once the root transaction commits. */
    static ItemAccess forPlayerInteraction(Player player, InteractionHand hand) { return new PlayerInteractionAccess(player, hand); }
}
