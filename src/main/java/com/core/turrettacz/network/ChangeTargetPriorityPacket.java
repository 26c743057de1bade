/*
 * Lets a client change which targets a turret prefers. It sends the turret's id and a priority
 * int, and the server writes that priority to the turret after the sender, distance and
 * configuration checks pass. Encoding is two ints, with entityId first.
 */
package com.core.turrettacz.network;

import com.core.turrettacz.entity.AbstractTurretEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ChangeTargetPriorityPacket {
    private final int entityId;
    private final int newPriority;
    
    public ChangeTargetPriorityPacket(int entityId, int newPriority) {
        this.entityId = entityId;
        this.newPriority = newPriority;
    }
    
    public static void encode(ChangeTargetPriorityPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        buffer.writeInt(packet.newPriority);
    }
    
    /**
     * The argument order must match encode. The first readInt is the id and the second is the
     * priority.
     */
    public static ChangeTargetPriorityPacket decode(FriendlyByteBuf buffer) {
        return new ChangeTargetPriorityPacket(buffer.readInt(), buffer.readInt());
    }
    
    public static void handle(ChangeTargetPriorityPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Everything that touches the world is deferred into this queued task rather than run
        // directly in handle.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            
            Entity entity = player.m_9236_().m_6815_(packet.entityId);
            if (entity instanceof AbstractTurretEntity turret) {
                if (turret.m_20270_(player) > 8.0D) return;
                // Ownership is tested only after the 8.0 check, so out-of-range senders are
                // ignored without any message.
                if (!turret.canPlayerConfigure(player)) {
                    player.m_5661_(Component.m_237115_("message.turrettacz.turret.not_owner"), true);
                    return;
                }
                // The priority is passed through as received, with no clamping in this handler.
                turret.setTargetPriority(packet.newPriority);
            }
        });
        ctx.setPacketHandled(true);
    }
}
