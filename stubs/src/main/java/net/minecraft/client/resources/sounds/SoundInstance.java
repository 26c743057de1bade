// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.sounds.SoundInstance: a sound to play (what, where, how loud).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource m_235150_() { return RandomSource.create(); }

    ResourceLocation getLocation();

    boolean isLooping();

    float getVolume();

    default boolean m_7767_() { return true; }

    default boolean m_7784_() { return false; }
}
