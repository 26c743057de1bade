/*
 * Replaces a turret's target-rule value with one chosen on the client. The request names the
 * turret by entity id and carries the rules as a single int. The server applies it only for an
 * AbstractTurretEntity whose m_20270_ check against the sender is within 8.0 and which the sender
 * may configure.
 */
package com.core.turrettacz.network;

import com.core.turrettacz.entity.AbstractTurretEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ChangeTargetRulesPacket {
    private final int entityId;
    private final int targetRules;
    
    public ChangeTargetRulesPacket(int entityId, int targetRules) {
        this.entityId = entityId;
        this.targetRules = targetRules;
    }
    
    public static void encode(ChangeTargetRulesPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        buffer.writeInt(packet.targetRules);
    }
    
    public static ChangeTargetRulesPacket decode(FriendlyByteBuf buffer) {
        // Reads the two ints back in the order encode wrote them. If either side changes its
        // order, the id and the rules swap on arrival.
        return new ChangeTargetRulesPacket(buffer.readInt(), buffer.readInt());
    }
    
    public static void handle(ChangeTargetRulesPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            
            Entity entity = player.m_9236_().m_6815_(packet.entityId);
            if (entity instanceof AbstractTurretEntity turret) {
                // Out-of-range senders are dropped with no feedback. Only the permission failure
                // below reports anything.
                if (turret.m_20270_(player) > 8.0D) return;
                if (!turret.canPlayerConfigure(player)) {
                    player.m_5661_(Component.m_237115_("message.turrettacz.turret.not_owner"), true);
                    return;
                }
                // The whole int is handed over as one value. How its bits or values are read is up
                // to setTargetRules.
                turret.setTargetRules(packet.targetRules);
            }
        });
        ctx.setPacketHandled(true);
    }
}
