// Stand-in for Minecraft's ContainerData: a fixed-size array of ints a menu keeps in step with its screen (progress, energy).
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);
    void set(int index, int value);
    int getCount();
}
