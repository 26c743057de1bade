// Stand-in for TACZ 1.1 com.tacz.guns.network.NetworkHandler: TACZ server-to-client messages.
package com.tacz.guns.network;

import com.tacz.guns.network.message.ServerMessageSound;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class NetworkHandler {
    /** PacketDistributor.TRACKING_ENTITY: every other player within the entity type's tracking range (chunks × 16, horizontal). */
    public static void sendToTrackingEntity(Object message, Entity centerEntity) {
        if (!(message instanceof ServerMessageSound sound)) throw new IllegalArgumentException("unknown TACZ message " + message);
        int range = centerEntity.m_6095_().m_20681_() * 16;
        for (Player p : centerEntity.m_9236_().m_6907_()) {
            if (p != centerEntity && p instanceof ServerPlayer sp && Math.abs(p.m_20185_() - centerEntity.m_20185_()) <= range
                    && Math.abs(p.m_20189_() - centerEntity.m_20189_()) <= range) {
                MinecraftServer.sendToClient(sp, () -> ServerMessageSound.playMessageSound(sound));
            }
        }
    }
}
