package br.com.calvovik.energy;

/**
 * Reserva de energia (FE) das máquinas, cabos e cristais: guarda um valor entre zero e a
 * capacidade, recebe e extrai limitada pelas taxas da construção e avisa o dono a cada mudança.
 */
public class ModEnergyStorage {
    private int energy;
    private int capacity;
    private final int maxReceive;
    private final int maxExtract;
    private final Runnable onChange;

    public ModEnergyStorage(int capacity, int maxReceive, int maxExtract, Runnable onChange) {
        this.capacity = Math.max(0, capacity);
        this.maxReceive = maxReceive;
        this.maxExtract = maxExtract;
        this.onChange = onChange;
    }

    public int getEnergyStored() { return energy; }
    public int getMaxEnergyStored() { return capacity; }
    public int getCapacity() { return capacity; }

    /** Muda a capacidade; a energia que passar dela é perdida. */
    public void setCapacity(int capacity) {
        this.capacity = Math.max(0, capacity);
        if (energy > this.capacity) energy = this.capacity;
        notifyChanged();
    }

    /** Define a energia, limitada a [0, capacidade], e avisa o dono. */
    public void setEnergy(int value) {
        energy = Math.clamp(value, 0, capacity);
        notifyChanged();
    }

    /** Define a energia sem avisar ninguém (transações e leitura do mundo). */
    public void setEnergyRaw(int value) {
        energy = Math.clamp(value, 0, capacity);
    }

    public void notifyChanged() {
        if (onChange != null) onChange.run();
    }

    public boolean canReceive() { return maxReceive > 0; }
    public boolean canExtract() { return maxExtract > 0; }

    public int receiveEnergy(int amount, boolean simulate) {
        if (!canReceive() || amount <= 0) return 0;
        int accepted = Math.min(capacity - energy, Math.min(maxReceive, amount));
        if (accepted > 0 && !simulate) {
            energy += accepted;
            notifyChanged();
        }
        return Math.max(0, accepted);
    }

    public int extractEnergy(int amount, boolean simulate) {
        if (!canExtract() || amount <= 0) return 0;
        int extracted = Math.min(energy, Math.min(maxExtract, amount));
        if (extracted > 0 && !simulate) {
            energy -= extracted;
            notifyChanged();
        }
        return Math.max(0, extracted);
    }
}
