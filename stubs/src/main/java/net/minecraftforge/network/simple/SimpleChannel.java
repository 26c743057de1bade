// Stand-in for Forge 47 net.minecraftforge.network.simple.SimpleChannel: indexed packet types, looped back between the integrated server and its client.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** One registered packet type. */
    public record MessageHandler<MSG>(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {}

    private final ResourceLocation name;
    private final List<MessageHandler<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <MSG> MessageHandler<MSG> registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                                     Function<FriendlyByteBuf, MSG> decoder,
                                                     BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        for (MessageHandler<?> m : messages)
            if (m.index() == index || m.messageType() == messageType)
                throw new IllegalArgumentException("Duplicate packet " + index + "/" + messageType.getName() + " on " + name);
        MessageHandler<MSG> handler = new MessageHandler<>(index, messageType, encoder, decoder, messageConsumer);
        messages.add(handler);
        return handler;
    }

    /** Server to client: encoded now; decoded and handled on the target player's client (if it has one here). */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        // Only PLAYER targets are accepted here and any other throws; Forge's SimpleChannel.send
        // takes every PacketDistributor target, such as all players or those tracking an entity.
        if (target.distributor() != PacketDistributor.PLAYER) throw new IllegalArgumentException("Unsupported target " + target.distributor());
        MessageHandler<MSG> handler = handler(message);
        FriendlyByteBuf buf = encode(handler, message);
        MinecraftServer.sendToClient((ServerPlayer) target.target(), () -> handle(handler, buf, null));
    }

    /** Client to server: the integrated server handles it at once, sent by the local player. */
    public <MSG> void sendToServer(MSG message) {
        MinecraftServer server = MinecraftServer.current();
        if (server == null || server.localPlayer() == null) throw new IllegalStateException("Not connected to a server");
        MessageHandler<MSG> handler = handler(message);
        // The packet is decoded and handled within this call, on the calling thread, with no
        // connection, while Forge writes it to the connection and the server handles it on its
        // network thread.
        handle(handler, encode(handler, message), server.localPlayer());
    }

    @SuppressWarnings("unchecked")
    private <MSG> MessageHandler<MSG> handler(MSG message) {
        for (MessageHandler<?> m : messages) if (m.messageType() == message.getClass()) return (MessageHandler<MSG>) m;
        throw new IllegalArgumentException("Unregistered packet " + message.getClass().getName() + " on " + name);
    }

    private static <MSG> FriendlyByteBuf encode(MessageHandler<MSG> handler, MSG message) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        handler.encoder().accept(message, buf);
        return buf;
    }

    private static <MSG> void handle(MessageHandler<MSG> handler, FriendlyByteBuf buf, ServerPlayer sender) {
        MSG decoded = handler.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        handler.messageConsumer().accept(decoded, () -> context);
    }

    public ResourceLocation getName() {
        return name;
    }

    /** Host: the registered packet classes in registration order. */
    public List<Class<?>> messageTypes() {
        List<Class<?>> types = new ArrayList<>();
        for (MessageHandler<?> m : messages) types.add(m.messageType());
        return types;
    }
}
