/*
 * Switches automatic firing on or off for a mortar turret. The client sends the mortar's id and a
 * flag, and the server stores the flag once the sender passes the range and permission checks.
 * Unlike the generic turret packets, it acts only on Turret81MmMortarEntity.
 */
package com.core.turrettacz.network;

import com.core.turrettacz.entity.Turret81MmMortarEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ChangeMortarFireModePacket {
    private final int entityId;
    private final boolean autoFireEnabled;

    public ChangeMortarFireModePacket(int entityId, boolean autoFireEnabled) {
        this.entityId = entityId;
        this.autoFireEnabled = autoFireEnabled;
    }

    public static void encode(ChangeMortarFireModePacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        // The flag travels as a single byte after the int id, so decode must read the int first
        // and the boolean second.
        buffer.writeBoolean(packet.autoFireEnabled);
    }

    public static ChangeMortarFireModePacket decode(FriendlyByteBuf buffer) {
        return new ChangeMortarFireModePacket(buffer.readInt(), buffer.readBoolean());
    }

    public static void handle(ChangeMortarFireModePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            Entity entity = player.m_9236_().m_6815_(packet.entityId);
            // Any other entity, including other turret types, or a null lookup, ends the task
            // without a message.
            if (!(entity instanceof Turret81MmMortarEntity mortar)) return;

            if (mortar.m_20270_(player) > 8.0D) return;

            if (!mortar.canPlayerConfigure(player)) {
                player.m_5661_(Component.m_237115_("message.turrettacz.turret.not_owner"), true);
                return;
            }

            // The flag is applied as sent, so this one packet type serves for both enabling and
            // disabling.
            mortar.setAutoFireEnabled(packet.autoFireEnabled);
        });
        ctx.setPacketHandled(true);
    }
}
