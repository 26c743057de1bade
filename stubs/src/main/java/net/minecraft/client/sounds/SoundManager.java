// Stand-in for Minecraft 1.20.1 net.minecraft.client.sounds.SoundManager: plays, ticks and stops client sound instances (no audio; records what played).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();
    private final List<SoundInstance> playing = new ArrayList<>();

    public void m_120367_(SoundInstance sound) {
        // As the sound engine: skipped when it may not play, or when silent and not allowed to start silent.
        if (!sound.m_7767_() || sound.getVolume() <= 0.0F && !sound.m_7784_()) return;
        played.add(sound);
        playing.add(sound);
    }

    /** Host: one client tick of the engine: tickable sounds tick and end once stopped; one-shots (no audio here) end. */
    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance sound : List.copyOf(playing)) {
            if (!(sound instanceof TickableSoundInstance tickable)) {
                // A one-shot sound ends on its first tick, whatever its length; vanilla waits for
                // its audio to finish.
                if (!sound.isLooping()) stop(sound);
                continue;
            }
            if (!tickable.m_7767_()) stop(tickable);
            tickable.m_7788_();
            if (tickable.m_7801_()) stop(tickable);
        }
    }

    /** Host: stops a playing sound. */
    public void stop(SoundInstance sound) { playing.remove(sound); }

    /** Host: whether the sound is playing now. */
    public boolean isActive(SoundInstance sound) { return playing.contains(sound); }

    /** Host: every sound instance that started, in order. */
    public List<SoundInstance> played() { return played; }
}
