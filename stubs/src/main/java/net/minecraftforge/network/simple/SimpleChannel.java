// Stand-in for Forge 47 net.minecraftforge.network.simple.SimpleChannel: a named channel of indexed packet types.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** One registered packet type. */
    public record MessageHandler<MSG>(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {}

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final List<MessageHandler<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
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

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        throw new UnsupportedOperationException("stand-in: see issue #4");
    }

    public <MSG> void sendToServer(MSG message) {
        throw new UnsupportedOperationException("stand-in: see issue #4");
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

    /** Host: this side's protocol version, and whether a remote version is accepted on the client / server side. */
    public String version() {
        return version;
    }

    public boolean accepts(String remoteVersion, boolean onClient) {
        return (onClient ? clientAcceptedVersions : serverAcceptedVersions).test(remoteVersion);
    }
}
