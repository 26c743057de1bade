/*
 * Sets up one SimpleChannel shared by every packet type in this package, registers each type on
 * it, and offers a helper that sends camera-shake packets to nearby players. registerPackets must
 * run before any packet is sent or received. Client and server must register in the same order,
 * because each type's id is simply its position in that sequence. The configuration packets go
 * from client to server and are checked in their own handle methods. The camera-shake packet goes
 * the other way through sendCameraShake.
 */
package com.core.turrettacz.network;

import com.core.turrettacz.util.TurretResourceLocations;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Network channel for turret configuration and camera shake packets.
 */
public class ModNetworkHandler {
    /**
     * Both sides accept the channel only if the other reports exactly this string, through the two
     * equals checks. Builds with different values refuse each other's channel.
     */
    private static final String PROTOCOL_VERSION = "1";
    
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        TurretResourceLocations.resourceLocation("turrettacz", "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );
    
    /**
     * This is the next free message id, taken with a post-increment. The first registration gets
     * 0, and the twelfth, ClientboundCameraShakePacket, gets 11.
     */
    private static int packetId = 0;
    
    public static void registerPackets() {
        CHANNEL.registerMessage(packetId++, ChangeFilterPacket.class, 
            ChangeFilterPacket::encode, ChangeFilterPacket::decode, ChangeFilterPacket::handle);
        
        CHANNEL.registerMessage(packetId++, ChangeTargetRulesPacket.class, 
            ChangeTargetRulesPacket::encode, ChangeTargetRulesPacket::decode, ChangeTargetRulesPacket::handle);
        
        CHANNEL.registerMessage(packetId++, ChangePlayerTargetModePacket.class, 
            ChangePlayerTargetModePacket::encode, ChangePlayerTargetModePacket::decode, ChangePlayerTargetModePacket::handle);
        
        CHANNEL.registerMessage(packetId++, ChangeTargetPriorityPacket.class, 
            ChangeTargetPriorityPacket::encode, ChangeTargetPriorityPacket::decode, ChangeTargetPriorityPacket::handle);
        
        CHANNEL.registerMessage(packetId++, ChangeBehaviorModePacket.class, 
            ChangeBehaviorModePacket::encode, ChangeBehaviorModePacket::decode, ChangeBehaviorModePacket::handle);

        CHANNEL.registerMessage(packetId++, ChangeMortarMinRangePacket.class,
            ChangeMortarMinRangePacket::encode, ChangeMortarMinRangePacket::decode, ChangeMortarMinRangePacket::handle);

        CHANNEL.registerMessage(packetId++, SetMortarStrikeTargetPacket.class,
            SetMortarStrikeTargetPacket::encode, SetMortarStrikeTargetPacket::decode, SetMortarStrikeTargetPacket::handle);
        CHANNEL.registerMessage(packetId++, ChangeMortarSalvoPacket.class,
            ChangeMortarSalvoPacket::encode, ChangeMortarSalvoPacket::decode, ChangeMortarSalvoPacket::handle);

        CHANNEL.registerMessage(packetId++, ChangeMortarFireModePacket.class,
            ChangeMortarFireModePacket::encode, ChangeMortarFireModePacket::decode, ChangeMortarFireModePacket::handle);
        CHANNEL.registerMessage(packetId++, TriggerMortarFireMissionPacket.class,
            TriggerMortarFireMissionPacket::encode, TriggerMortarFireMissionPacket::decode, TriggerMortarFireMissionPacket::handle);

        // Inserting a type above this line shifts the ids of every type after it. For example,
        // adding one before TogglePlayerWhitelistPacket moves it from 10 to 11, which breaks
        // pairing with a side that still uses the old order.
        CHANNEL.registerMessage(packetId++, TogglePlayerWhitelistPacket.class,
            TogglePlayerWhitelistPacket::encode, TogglePlayerWhitelistPacket::decode, TogglePlayerWhitelistPacket::handle);

        CHANNEL.registerMessage(packetId++, ClientboundCameraShakePacket.class,
            ClientboundCameraShakePacket::encode, ClientboundCameraShakePacket::decode, ClientboundCameraShakePacket::handle);
    }

    public static void sendCameraShake(ServerLevel level, Vec3 origin, float strength, float radius, int durationTicks) {
        // The packet is built once from origin's three components and the shake settings, then
        // reused for every recipient.
        ClientboundCameraShakePacket packet = new ClientboundCameraShakePacket(origin.f_82479_, origin.f_82480_, origin.f_82481_, strength, radius, durationTicks);
        // radius is squared in float and then widened to double. A radius of 16 gives 256.0, so
        // any player whose m_20238_(origin) is at most 256.0 is sent the shake.
        double radiusSq = radius * radius;
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_20238_(origin) <= radiusSq) {
                // Each qualifying player gets a separate send aimed only at them. A player right
                // at the limit is included because the comparison is <=.
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
            }
        }
    }
}
