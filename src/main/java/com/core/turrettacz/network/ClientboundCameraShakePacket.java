/*
 * Carries one camera shake from server to client: the world position of its source, its strength,
 * its radius and how many ticks it lasts. encode and decode must keep the same field order. handle
 * passes the decoded values to TurretCameraShakeManager on the client's main thread.
 */
package com.core.turrettacz.network;

import com.core.turrettacz.client.effect.TurretCameraShakeManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: shakes the camera of a player near a turret shot.
 */
public class ClientboundCameraShakePacket {
    private final double x;
    private final double y;
    private final double z;
    private final float strength;
    private final float radius;
    private final int durationTicks;

    public ClientboundCameraShakePacket(double x, double y, double z, float strength, float radius, int durationTicks) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.strength = strength;
        this.radius = radius;
        this.durationTicks = durationTicks;
    }

    /**
     * Writes 36 bytes: three doubles (24), two floats (8) and one int (4), in the exact order
     * decode reads them back.
     */
    public static void encode(ClientboundCameraShakePacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        buffer.writeFloat(packet.strength);
        buffer.writeFloat(packet.radius);
        buffer.writeInt(packet.durationTicks);
    }

    public static ClientboundCameraShakePacket decode(FriendlyByteBuf buffer) {
        return new ClientboundCameraShakePacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readFloat(), buffer.readFloat(), buffer.readInt());
    }

    /**
     * enqueueWork runs the shake later on the game thread rather than on the network thread. The
     * packet itself is marked handled at once.
     */
    public static void handle(ClientboundCameraShakePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> TurretCameraShakeManager.addShake(packet.x, packet.y, packet.z, packet.strength, packet.radius, packet.durationTicks));
        ctx.setPacketHandled(true);
    }
}
