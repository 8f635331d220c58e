/*
 * Exposes a ModEnergyStorage as a transactional energy handler, with insertion and extraction each
 * allowed or refused by a constructor flag. Before changing the stored amount, each operation
 * records a snapshot of it in the transaction, so an aborted transaction restores it through
 * setEnergyRaw, and the storage is only notified once the outermost transaction commits.
 */
package br.com.calvovik.energy;

import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * Handler de energia transacional para máquinas.
 * Insere e extrai conforme as permissões dadas na construção.
 */
public class MachineEnergyHandler extends SnapshotJournal<Integer> implements EnergyHandler {

	private final ModEnergyStorage store;
	private final boolean allowInsert;
	private final boolean allowExtract;

	public MachineEnergyHandler(ModEnergyStorage store, boolean allowInsert, boolean allowExtract) {
		this.store = store;
		this.allowInsert = allowInsert;
		this.allowExtract = allowExtract;
	}

	@Override
	public long getAmountAsLong() {
		return store.getEnergyStored();
	}

	@Override
	public long getCapacityAsLong() {
		return store.getCapacity();
	}

	@Override
	public int insert(int amount, TransactionContext transaction) {
		if (!allowInsert || amount <= 0) return 0;

		// Clamped to free room: with capacity 1000, 900 stored and 500 offered, 100 is accepted.
		int accepted = Math.min(amount, store.getCapacity() - store.getEnergyStored());
		if (accepted <= 0) return 0;

		updateSnapshots(transaction);
		store.setEnergyRaw(store.getEnergyStored() + accepted);
		return accepted;
	}

	@Override
	public int extract(int amount, TransactionContext transaction) {
		if (!allowExtract || amount <= 0) return 0;

		int extracted = Math.min(amount, store.getEnergyStored());
		if (extracted <= 0) return 0;

		updateSnapshots(transaction);
		store.setEnergyRaw(store.getEnergyStored() - extracted);
		return extracted;
	}

	@Override
	protected Integer createSnapshot() {
		return store.getEnergyStored();
	}

	@Override
	protected void revertToSnapshot(Integer snapshot) {
		store.setEnergyRaw(snapshot);
	}

	@Override
	protected void onRootCommit(Integer originalState) {
		// Runs only on the root commit, so nested or aborted changes do not fire notifications.
		store.notifyChanged();
	}
}
