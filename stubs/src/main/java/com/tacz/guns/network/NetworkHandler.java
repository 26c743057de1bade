// Stand-in for TACZ 1.1 com.tacz.guns.network.NetworkHandler: TACZ server-to-client messages.
package com.tacz.guns.network;

import net.minecraft.world.entity.Entity;

public class NetworkHandler {
    public static void sendToTrackingEntity(Object message, Entity centerEntity) { throw new UnsupportedOperationException("stand-in: see issue #4"); }
}
