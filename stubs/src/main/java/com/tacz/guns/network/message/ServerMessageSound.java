// Stand-in for TACZ 1.1 com.tacz.guns.network.message.ServerMessageSound: gun sound message data.
package com.tacz.guns.network.message;

import com.tacz.guns.GunMod;
import com.tacz.guns.client.resource.GunDisplayInstance;
import com.tacz.guns.client.resource.index.ClientGunIndex;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.*;

public class ServerMessageSound {
    private final int entityId, distance;
    private final ResourceLocation gunId, gunDisplayId;
    private final String soundName;
    private final float volume, pitch;

    public ServerMessageSound(int entityId, ResourceLocation gunId, ResourceLocation gunDisplayId, String soundName, float volume, float pitch, int distance) {
        this.entityId = entityId;
        this.gunId = gunId;
        this.gunDisplayId = gunDisplayId;
        this.soundName = soundName;
        this.volume = volume;
        this.pitch = pitch;
        this.distance = distance;
    }

    /** Client side (TACZ SoundPlayManager.playMessageSound): the display's named sound at the shooter, fading to 0 at distance. */
    public static void playMessageSound(ServerMessageSound m) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || !(mc.f_91073_.m_6815_(m.entityId) instanceof LivingEntity e)) return;
        GunDisplayInstance display = GunMod.GUN_DISPLAY.get(m.gunDisplayId);
        ClientGunIndex index = GunMod.CLIENT_GUN_INDEX.get(m.gunId);
        if (display == null && index != null) display = index.getDefaultDisplay();
        ResourceLocation sound = display == null ? null : display.getSounds(m.soundName);
        if (sound == null) return;
        Entity listener = mc.f_91074_;
        float volume = listener == null ? m.volume : m.volume * Math.max(0, 1 - listener.m_20270_(e) / Math.max(m.distance, 1));
        mc.m_91106_().m_120367_(new SimpleSoundInstance(sound, SoundSource.PLAYERS, volume, m.pitch, SoundInstance.m_235150_(),
            false, 0, e.m_20185_(), e.m_20186_(), e.m_20189_(), false));
    }
}
