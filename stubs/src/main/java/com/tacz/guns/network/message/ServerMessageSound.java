// Stand-in for TACZ 1.1 com.tacz.guns.network.message.ServerMessageSound: gun sound message data.
package com.tacz.guns.network.message;

import net.minecraft.resources.ResourceLocation;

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

    public int getEntityId() { return entityId; }
    public ResourceLocation getGunId() { return gunId; }
    public ResourceLocation getGunDisplayId() { return gunDisplayId; }
    public String getSoundName() { return soundName; }
    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public int getDistance() { return distance; }
}
