/*
 * Sends a chosen strike point for a mortar to the server as two integer coordinates, targetX and
 * targetZ, with no height value. After the usual null-sender, type, 8.0 and permission checks, the
 * server passes both values to the mortar's setStrikeTarget. Only Turret81MmMortarEntity is
 * accepted, so other turrets ignore this packet.
 */
package com.core.turrettacz.network;

import com.core.turrettacz.entity.Turret81MmMortarEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class SetMortarStrikeTargetPacket {
    private final int entityId;
    private final int targetX;
    private final int targetZ;

    public SetMortarStrikeTargetPacket(int entityId, int targetX, int targetZ) {
        this.entityId = entityId;
        this.targetX = targetX;
        this.targetZ = targetZ;
    }

    /**
     * The packet is twelve bytes: the id, then targetX, then targetZ. decode reads in that same
     * order, so swapping two lines here would swap the coordinates on arrival.
     */
    public static void encode(SetMortarStrikeTargetPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        buffer.writeInt(packet.targetX);
        buffer.writeInt(packet.targetZ);
    }

    public static SetMortarStrikeTargetPacket decode(FriendlyByteBuf buffer) {
        return new SetMortarStrikeTargetPacket(buffer.readInt(), buffer.readInt(), buffer.readInt());
    }

    public static void handle(SetMortarStrikeTargetPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            Entity entity = player.m_9236_().m_6815_(packet.entityId);
            // A lookup that gives null or a non-mortar entity ends the task without a message.
            if (!(entity instanceof Turret81MmMortarEntity mortar)) return;
            if (mortar.m_20270_(player) > 8.0D) return;

            if (!mortar.canPlayerConfigure(player)) {
                player.m_5661_(Component.m_237115_("message.turrettacz.turret.not_owner"), true);
                return;
            }

            // Both coordinates arrive unchanged. This handler does not compare them with the
            // mortar's position or any range.
            mortar.setStrikeTarget(packet.targetX, packet.targetZ);
        });
        ctx.setPacketHandled(true);
    }
}
