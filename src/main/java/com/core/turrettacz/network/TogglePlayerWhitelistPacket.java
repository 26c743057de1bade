/*
 * Asks the server to toggle one UUID on a turret's whitelist. The packet carries the turret's
 * entity id and the UUID to change. The server applies it after the usual null-sender, distance
 * and permission checks, and it skips the request entirely when that UUID is the turret's owner.
 * Unlike the other packets, the payload is not a plain int: it pairs an int with a UUID.
 */
package com.core.turrettacz.network;

import com.core.turrettacz.entity.AbstractTurretEntity;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class TogglePlayerWhitelistPacket {
    private final int entityId;
    private final UUID playerUuid;

    public TogglePlayerWhitelistPacket(int entityId, UUID playerUuid) {
        this.entityId = entityId;
        this.playerUuid = playerUuid;
    }

    public static void encode(TogglePlayerWhitelistPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        // The UUID goes after the int through m_130077_, and decode reads it back with m_130259_
        // in the same position. Both methods must keep this order.
        buffer.m_130077_(packet.playerUuid);
    }

    public static TogglePlayerWhitelistPacket decode(FriendlyByteBuf buffer) {
        return new TogglePlayerWhitelistPacket(buffer.readInt(), buffer.m_130259_());
    }

    public static void handle(TogglePlayerWhitelistPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            Entity entity = player.m_9236_().m_6815_(packet.entityId);
            if (entity instanceof AbstractTurretEntity turret) {
                // This follows the same pattern as the other handlers: silent drop above 8.0, then
                // a not_owner message if the sender lacks configuration rights.
                if (turret.m_20270_(player) > 8.0D) return;
                if (!turret.canPlayerConfigure(player)) {
                    player.m_5661_(Component.m_237115_("message.turrettacz.turret.not_owner"), true);
                    return;
                }

                // The owner can never be toggled on or off the whitelist
                if (turret.getOwnerUUID().map(owner -> owner.equals(packet.playerUuid)).orElse(false)) {
                    return;
                }

                // Nothing else is filtered, so a configuring sender can toggle any non-owner UUID,
                // including their own.
                turret.togglePlayerWhitelist(packet.playerUuid);
            }
        });
        ctx.setPacketHandled(true);
    }
}
