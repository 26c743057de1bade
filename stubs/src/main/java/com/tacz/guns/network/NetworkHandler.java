// Stand-in for TACZ 1.1 com.tacz.guns.network.NetworkHandler: TACZ server-to-client messages.
package com.tacz.guns.network;

import com.tacz.guns.network.message.ServerMessageSound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class NetworkHandler {
    /** PacketDistributor.TRACKING_ENTITY: every other player tracking the entity. */
    public static void sendToTrackingEntity(Object message, Entity centerEntity) {
        // Sound messages only here; TACZ's handler sends any registered message.
        if (!(message instanceof ServerMessageSound sound)) throw new IllegalArgumentException("unknown TACZ message " + message);
        MinecraftServer.sendToTracking(centerEntity, false, () -> ServerMessageSound.playMessageSound(sound));
    }
}
