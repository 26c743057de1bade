// Stand-in for Minecraft 1.20.1 net.minecraft.client.sounds.SoundManager: plays client sound instances.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void m_120367_(SoundInstance sound) { throw new UnsupportedOperationException("stand-in: see issue #7"); }
}
