// Stand-in for NeoForge's player interaction ItemAccess: reads and changes the stack in a player's hand, journaled for rollback.
package net.neoforged.neoforge.transfer.access;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

final class PlayerInteractionAccess extends SnapshotJournal<PlayerInteractionAccess.State> implements ItemAccess {
    record State(ItemStack hand, int overflow) {}

    private final Player player;
    private final InteractionHand hand;
    private final List<ItemStack> overflow = new ArrayList<>();

    PlayerInteractionAccess(Player player, InteractionHand hand) {
        this.player = player;
        this.hand = hand;
    }

    private ItemStack held() { return player.getItemInHand(hand); }

    @Override public ItemResource getResource() { return ItemResource.of(held()); }
    @Override public int getAmount() { return held().getCount(); }

    @Override
    public int insert(ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        if (amount == 0 || player.hasInfiniteMaterials()) return amount;
        updateSnapshots(transaction);
        int left = amount;
        ItemStack current = held();
        if (current.isEmpty() || resource.matches(current)) {
            int fit = Math.min(left, resource.getMaxStackSize() - current.getCount());
            if (fit > 0) {
                player.setItemInHand(hand, resource.toStack(current.getCount() + fit));
                left -= fit;
            }
        }
        while (left > 0) {
            int n = Math.min(left, resource.getMaxStackSize());
            overflow.add(resource.toStack(n));
            left -= n;
        }
        return amount;
    }

    @Override
    public int extract(ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = held();
        if (!resource.matches(current)) return 0;
        int n = Math.min(amount, current.getCount());
        if (n > 0 && !player.hasInfiniteMaterials()) {
            updateSnapshots(transaction);
            player.setItemInHand(hand, current.getCount() == n ? ItemStack.EMPTY : current.copyWithCount(current.getCount() - n));
        }
        return n;
    }

    @Override protected State createSnapshot() { return new State(held().copy(), overflow.size()); }

    @Override protected void revertToSnapshot(State s) {
        player.setItemInHand(hand, s.hand());
        while (overflow.size() > s.overflow()) overflow.removeLast();
    }

    @Override protected void onRootCommit(State original) {
        for (ItemStack s : overflow) player.getInventory().placeItemBackInInventory(s);
        overflow.clear();
    }
}
