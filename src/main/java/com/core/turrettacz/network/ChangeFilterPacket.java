/*
 * Sends a turret's new target filter to the server, which sets it on the entity named by entityId
 * after the sender is validated. Both fields are plain ints, so the packet is eight bytes, written
 * and read in the same order.
 */
package com.core.turrettacz.network;

import com.core.turrettacz.entity.AbstractTurretEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ChangeFilterPacket {
    private final int entityId;
    private final int newFilter;
    
    public ChangeFilterPacket(int entityId, int newFilter) {
        this.entityId = entityId;
        this.newFilter = newFilter;
    }
    
    public static void encode(ChangeFilterPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        buffer.writeInt(packet.newFilter);
    }
    
    public static ChangeFilterPacket decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the first readInt becomes entityId and the
        // second becomes newFilter.
        return new ChangeFilterPacket(buffer.readInt(), buffer.readInt());
    }
    
    public static void handle(ChangeFilterPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The lambda runs later as queued work on the server thread. The sender, the entity lookup
        // and the setter all happen inside that task, not in the network call.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            
            Entity entity = player.m_9236_().m_6815_(packet.entityId);
            if (entity instanceof AbstractTurretEntity turret) {
                if (turret.m_20270_(player) > 8.0D) return;
                if (!turret.canPlayerConfigure(player)) {
                    player.m_5661_(Component.m_237115_("message.turrettacz.turret.not_owner"), true);
                    return;
                }
                // The filter value is passed on exactly as received. This handler does not bound
                // it.
                turret.setTargetFilter(packet.newFilter);
            }
        });
        ctx.setPacketHandled(true);
    }
}
