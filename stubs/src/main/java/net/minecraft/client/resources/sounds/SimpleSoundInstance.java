// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.sounds.SimpleSoundInstance: a fixed one-shot sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch, RandomSource random,
                               boolean looping, int delay, double x, double y, double z, boolean relative) {
        // Ignores relative, which vanilla stores so that the position counts from the listener.
        super(location, source, random);
        f_119573_ = volume;
        f_119574_ = pitch;
        f_119578_ = looping;
        f_119579_ = delay;
        f_119575_ = x;
        f_119576_ = y;
        f_119577_ = z;
    }

    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.getLocation(), SoundSource.MASTER, volume, pitch, SoundInstance.m_235150_(), false, 0, 0, 0, 0, true);
    }
}
