// Stand-in for Minecraft's DragonFlightHistory: a ring of the dragon's last 64 (y, yRot) samples, newest first.
package net.minecraft.world.entity.boss.enderdragon;

public class DragonFlightHistory {
    private static final int LENGTH = 64;
    private final Sample[] samples = new Sample[LENGTH];
    private int head = -1;

    public DragonFlightHistory() {
        java.util.Arrays.fill(samples, new Sample(0, 0));
    }

    public void record(double y, float yRot) {
        head = (head + 1) % LENGTH;
        samples[head] = new Sample(y, yRot);
    }

    /** The sample recorded {@code delay} records ago (0 is the newest). */
    public Sample get(int delay) {
        return samples[Math.floorMod(head - delay, LENGTH)];
    }

    public void copyFrom(DragonFlightHistory other) {
        System.arraycopy(other.samples, 0, samples, 0, LENGTH);
        head = other.head;
    }

    public record Sample(double y, float yRot) {
    }
}
