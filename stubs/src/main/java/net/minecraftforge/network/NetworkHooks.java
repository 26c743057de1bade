// Stand-in for Forge 47 net.minecraftforge.network.NetworkHooks: opening modded menus on the client.
package net.minecraftforge.network;

import java.util.function.Consumer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

public class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        throw new UnsupportedOperationException("stand-in: see issue #5");
    }
}
