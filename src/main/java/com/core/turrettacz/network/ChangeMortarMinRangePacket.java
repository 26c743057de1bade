/*
 * Moves a mortar's configured minimum range up or down once per packet. The client sends only a
 * signed delta, and the server turns its sign into a single call to the mortar's increase or
 * decrease method. How far the range moves is decided by those methods, not by this packet.
 */
package com.core.turrettacz.network;

import com.core.turrettacz.entity.Turret81MmMortarEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ChangeMortarMinRangePacket {
    private final int entityId;
    private final int delta;

    public ChangeMortarMinRangePacket(int entityId, int delta) {
        this.entityId = entityId;
        this.delta = delta;
    }

    public static void encode(ChangeMortarMinRangePacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        buffer.writeInt(packet.delta);
    }

    public static ChangeMortarMinRangePacket decode(FriendlyByteBuf buffer) {
        return new ChangeMortarMinRangePacket(buffer.readInt(), buffer.readInt());
    }

    public static void handle(ChangeMortarMinRangePacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            Entity entity = player.m_9236_().m_6815_(packet.entityId);
            if (!(entity instanceof Turret81MmMortarEntity mortar)) return;
            // A value from m_20270_ above 8.0 ends the task silently, before the ownership check
            // is reached.
            if (mortar.m_20270_(player) > 8.0D) return;

            if (!mortar.canPlayerConfigure(player)) {
                player.m_5661_(Component.m_237115_("message.turrettacz.turret.not_owner"), true);
                return;
            }

            // Only the sign of delta matters. A delta of 5 and a delta of 1 each cause one
            // increase, -3 causes one decrease, and 0 changes nothing.
            if (packet.delta > 0) {
                mortar.increaseConfiguredMinRange();
            } else if (packet.delta < 0) {
                mortar.decreaseConfiguredMinRange();
            }
        });
        ctx.setPacketHandled(true);
    }
}
