/*
 * Carries a mortar entity id to the server and asks that mortar to queue a fire mission. handle
 * checks, in order, the sender, the entity type, the range, permission and then queueFireMission.
 * Only the permission and queue failures send the player a message; every earlier failure returns
 * silently.
 */
package com.core.turrettacz.network;

import com.core.turrettacz.entity.Turret81MmMortarEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class TriggerMortarFireMissionPacket {
	private final int entityId;

	public TriggerMortarFireMissionPacket(int entityId) {
		this.entityId = entityId;
	}

	/**
	 * The byte layout is a single int, so encode and decode must change together.
	 */
	public static void encode(TriggerMortarFireMissionPacket packet, FriendlyByteBuf buffer) {
		buffer.writeInt(packet.entityId);
	}

	public static TriggerMortarFireMissionPacket decode(FriendlyByteBuf buffer) {
		return new TriggerMortarFireMissionPacket(buffer.readInt());
	}

	public static void handle(TriggerMortarFireMissionPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
		NetworkEvent.Context ctx = ctxSupplier.get();
		// The checks run later, on the work queue. The packet is marked handled straight after
		// queuing, not after the lambda finishes.
		ctx.enqueueWork(() -> {
			ServerPlayer player = ctx.getSender();
			if (player == null) {
				return;
			}

			Entity entity = player.m_9236_().m_6815_(packet.entityId);
			// Ids that resolve to nothing, or to any other entity type, are dropped without a
			// reply.
			if (!(entity instanceof Turret81MmMortarEntity mortar)) {
				return;
			}

			// Ignore requests from players farther than 8 blocks away
			if (mortar.m_20270_(player) > 8.0D) {
				return;
			}

			if (!mortar.canPlayerConfigure(player)) {
				player.m_5661_(Component.m_237115_("message.turrettacz.turret.not_owner"), true);
				return;
			}

			// On failure, tell the player why the fire mission could not be queued
			if (!mortar.queueFireMission()) {
				Component message;
				// The order of these checks decides which reason is shown. The final else covers
				// failures that none of the earlier checks explain.
				if (mortar.isAutoFireEnabled()) {
					message = Component.m_237115_("message.turrettacz.mortar.auto_fire_mode");
				} else if (mortar.isFireMissionActive()) {
					message = Component.m_237115_("message.turrettacz.mortar.fire_mission_active");
				} else if (!mortar.hasEnoughAmmoForSalvo()) {
					int loaded = mortar.getAvailableMissionAmmo();
					// With 0 loaded the message is no_shells_loaded, with 1 it is the ".one" key,
					// and with 3 it is the ".many" key with 3 as its argument.
					message = loaded <= 0
						? Component.m_237115_("message.turrettacz.mortar.no_shells_loaded")
						: Component.m_237110_(
							loaded == 1 ? "message.turrettacz.mortar.only_shells_loaded.one" : "message.turrettacz.mortar.only_shells_loaded.many",
							loaded
						);
				} else {
					message = Component.m_237115_("message.turrettacz.mortar.strike_target_invalid");
				}
				player.m_5661_(message, true);
			}
		});
		ctx.setPacketHandled(true);
	}
}
