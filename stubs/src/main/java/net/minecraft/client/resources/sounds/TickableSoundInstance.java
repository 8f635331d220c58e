// Stand-in for Minecraft's TickableSoundInstance: a sound ticked by the sound manager until it reports itself stopped.
package net.minecraft.client.resources.sounds;

public interface TickableSoundInstance extends SoundInstance {
    boolean isStopped();

    void tick();
}
