// Stand-in for Minecraft 1.20.1 net.minecraft.server.MinecraftServer: the integrated server, one flat overworld.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private static MinecraftServer current;
    private final ServerLevel overworld = new ServerLevel();
    private int tickCount;
    private boolean running = true;

    public MinecraftServer() {
        current = this;
    }

    public static MinecraftServer current() {
        return current;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(overworld, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        player.m_6034_(0.5, 0, 0.5);
        overworld.m_7967_(player);
        return player;
    }

    public void tickServer() {
        if (!running) throw new IllegalStateException("Server stopped");
        overworld.tick();
        tickCount++;
    }

    public void runTicks(int n) {
        for (int i = 0; i < n; i++) tickServer();
    }

    public int getTickCount() {
        return tickCount;
    }

    public void stop() {
        if (!running) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        running = false;
        if (current == this) current = null;
    }
}
