// Stand-in for Minecraft 1.20.1 net.minecraft.client.sounds.SoundManager: plays client sound instances (records what played).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new ArrayList<>();

    public void m_120367_(SoundInstance sound) { played.add(sound); }

    /** Host: every sound instance played, in order. */
    public List<SoundInstance> played() { return played; }
}
