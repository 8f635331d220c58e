// Stand-in for Minecraft's DeltaTracker: the partial tick between game ticks (settable; 0 between frames here).
package net.minecraft.client;

public class DeltaTracker {
    private float partialTick;

    public float getGameTimeDeltaPartialTick(boolean ignoreFrozen) {
        return partialTick;
    }

    public void setPartialTick(float partialTick) {
        this.partialTick = partialTick;
    }
}
