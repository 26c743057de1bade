// Stand-in for Forge 47 net.minecraftforge.network.NetworkHooks: opening modded menus on the server and their screen on the client.
package net.minecraftforge.network;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class NetworkHooks {
    private static int containerCounter;

    /** The server menu becomes the player's open menu; its client builds its own from the extra data and opens the screen. */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        MinecraftServer server = MinecraftServer.current();
        server.closeMenu(player, false);
        // One counter shared by all players, unlike vanilla's per-player one; it cycles 1 to 100.
        int windowId = containerCounter = containerCounter % 100 + 1;
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        AbstractContainerMenu menu = containerSupplier.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) return;
        Component title = containerSupplier.m_5446_();
        MinecraftServer.sendToClient(player, () -> MenuScreens.create(menu.getType(), Minecraft.m_91087_(), windowId, title, extraData));
        server.openMenu(player, menu);
    }
}
