// Stand-in for Minecraft's SoundManager: keeps the set of playing sounds and ticks the tickable ones; nothing is heard.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final Set<SoundInstance> playing = new LinkedHashSet<>();

    public void play(SoundInstance sound) {
        if (sound instanceof TickableSoundInstance t && t.isStopped()) return;
        playing.add(sound);
    }

    public void stop(SoundInstance sound) {
        playing.remove(sound);
    }

    public void stop() {
        playing.clear();
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    /** The sounds playing now, in the order they started. */
    public List<SoundInstance> playing() {
        return List.copyOf(playing);
    }

    /** One client tick: tickable sounds tick and leave once stopped; a non-looping sound plays out in one tick. */
    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance s : new ArrayList<>(playing)) {
            if (s instanceof TickableSoundInstance t) {
                t.tick();
                if (t.isStopped()) playing.remove(s);
            } else if (!s.isLooping()) {
                playing.remove(s);
            }
        }
    }
}
