// Stand-in for Forge 47 net.minecraftforge.network.PacketDistributor: who a server-to-client packet goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /**
     * Only PLAYER here, unlike Forge's many distributors.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("player");
    private final String name;

    private PacketDistributor(String name) {
        this.name = name;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input.get());
    }

    @Override
    public String toString() {
        return name;
    }

    /** The distributor plus its resolved target (for PLAYER: the ServerPlayer). */
    public record PacketTarget(PacketDistributor<?> distributor, Object target) {}
}
