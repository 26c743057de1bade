/*
 * Applies a player-target mode chosen on the client to the turret with the given id, after
 * checking the sender. The mode is an opaque int, and what each value means is decided by
 * setPlayerTargetMode. The wire form is two ints, with the id first.
 */
package com.core.turrettacz.network;

import com.core.turrettacz.entity.AbstractTurretEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ChangePlayerTargetModePacket {
    /**
     * This id is resolved through the sender when the packet arrives. If it does not resolve to an
     * AbstractTurretEntity at that moment, the packet does nothing.
     */
    private final int entityId;
    private final int mode;
    
    public ChangePlayerTargetModePacket(int entityId, int mode) {
        this.entityId = entityId;
        this.mode = mode;
    }
    
    public static void encode(ChangePlayerTargetModePacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        buffer.writeInt(packet.mode);
    }
    
    public static ChangePlayerTargetModePacket decode(FriendlyByteBuf buffer) {
        return new ChangePlayerTargetModePacket(buffer.readInt(), buffer.readInt());
    }
    
    public static void handle(ChangePlayerTargetModePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // A null sender leaves no player to check distance or permission against, so nothing
            // changes.
            if (player == null) return;
            
            Entity entity = player.m_9236_().m_6815_(packet.entityId);
            if (entity instanceof AbstractTurretEntity turret) {
                if (turret.m_20270_(player) > 8.0D) return;
                if (!turret.canPlayerConfigure(player)) {
                    player.m_5661_(Component.m_237115_("message.turrettacz.turret.not_owner"), true);
                    return;
                }
                // The mode is forwarded unchanged. Any handling of out-of-range values happens in
                // setPlayerTargetMode, not here.
                turret.setPlayerTargetMode(packet.mode);
            }
        });
        ctx.setPacketHandled(true);
    }
}
