/*
 * Sets the salvo size of a mortar turret from a client request. The id and the size travel as two
 * ints. The server applies the size only if the entity is a Turret81MmMortarEntity, the 8.0 check
 * passes and the sender may configure it.
 */
package com.core.turrettacz.network;

import com.core.turrettacz.entity.Turret81MmMortarEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ChangeMortarSalvoPacket {
    private final int entityId;
    private final int salvoSize;

    public ChangeMortarSalvoPacket(int entityId, int salvoSize) {
        this.entityId = entityId;
        this.salvoSize = salvoSize;
    }

    public static void encode(ChangeMortarSalvoPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.entityId);
        buffer.writeInt(packet.salvoSize);
    }

    public static ChangeMortarSalvoPacket decode(FriendlyByteBuf buffer) {
        return new ChangeMortarSalvoPacket(buffer.readInt(), buffer.readInt());
    }

    public static void handle(ChangeMortarSalvoPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;

            Entity entity = player.m_9236_().m_6815_(packet.entityId);
            if (!(entity instanceof Turret81MmMortarEntity mortar)) return;
            // The limit is inclusive: a value of exactly 8.0 passes, and only larger values stop
            // the task.
            if (mortar.m_20270_(player) > 8.0D) return;

            // A rejected sender gets the not_owner message key through m_5661_, with true as the
            // second argument, the same as every handler here.
            if (!mortar.canPlayerConfigure(player)) {
                player.m_5661_(Component.m_237115_("message.turrettacz.turret.not_owner"), true);
                return;
            }

            // The size is forwarded as received, including zero or a negative value. This handler
            // places no bound on it.
            mortar.setSalvoSize(packet.salvoSize);
        });
        ctx.setPacketHandled(true);
    }
}
