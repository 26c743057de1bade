// Stand-in for Minecraft 1.20.1 net.minecraft.server.MinecraftServer: the integrated server, one flat overworld, and its client mirror.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private static MinecraftServer current;
    private final ServerLevel overworld = new ServerLevel();
    private final Queue<Runnable> clientWork = new ArrayDeque<>();
    // Server entity id -> its client copy (only the copies this mirror made).
    private final Map<Integer, Entity> mirrors = new LinkedHashMap<>();
    private final Map<ServerPlayer, AbstractContainerMenu> menus = new LinkedHashMap<>();
    private ServerPlayer localPlayer;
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

    /** Host: the player of the integrated client (the first one added), or null. */
    public ServerPlayer localPlayer() {
        return localPlayer;
    }

    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(overworld, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        player.m_6034_(0.5, 0, 0.5);
        overworld.m_7967_(player);
        if (localPlayer == null) {
            // The local player joins: the client gets its world and player.
            localPlayer = player;
            Minecraft mc = Minecraft.m_91087_();
            mc.setScreen(null);
            mc.f_91073_ = new ClientLevel(overworld);
            mc.f_91074_ = new LocalPlayer(mc.f_91073_, player.m_36316_());
            mc.f_91074_.m_20234_(player.m_19879_());
            mc.f_91073_.m_7967_(mc.f_91074_);
            mirrors.put(player.m_19879_(), mc.f_91074_);
        }
        syncClient();
        return player;
    }

    /** Host: queues work for the client of {@code player}; dropped when that player has no client here. */
    public static void sendToClient(ServerPlayer player, Runnable clientWork) {
        MinecraftServer server = current;
        // Only the local player has a client here, so work for any other player is dropped where
        // the game would send a packet.
        if (server != null && server.running && player != null && player == server.localPlayer) server.clientWork.add(clientWork);
    }

    /** Host: a packet to every player tracking {@code entity} (within its type's tracking range, chunks × 16, horizontal); the entity itself only with {@code andSelf}. */
    public static void sendToTracking(Entity entity, boolean andSelf, Runnable clientWork) {
        // A square of half-width range on x and z; the game uses a circle, also capped by view
        // distance.
        int range = entity.m_6095_().m_20681_() * 16;
        for (Player p : entity.m_9236_().m_6907_()) {
            if ((andSelf || p != entity) && p instanceof ServerPlayer sp && Math.abs(p.m_20185_() - entity.m_20185_()) <= range
                    && Math.abs(p.m_20189_() - entity.m_20189_()) <= range) sendToClient(sp, clientWork);
        }
    }

    public void tickServer() {
        if (!running) throw new IllegalStateException("Server stopped");
        overworld.tick();
        tickCount++;
        syncClient();
        syncMenus();
        // Queued client work runs in the same tick, right after the server's, with no network
        // delay as in the game.
        for (Runnable work; (work = clientWork.poll()) != null; ) work.run();
        tickClient();
    }

    /** The client copies follow the server entities: created, updated, removed. */
    private void syncClient() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (localPlayer == null || level == null) return;
        Set<Integer> live = new HashSet<>();
        for (Entity e : overworld.allEntities()) {
            if (e.m_213877_()) continue;
            live.add(e.m_19879_());
            Entity copy = mirrors.get(e.m_19879_());
            if (copy == null) {
                copy = e instanceof Player p ? new RemotePlayer(level, p.m_36316_()) : e.m_6095_().m_20615_(level);
                if (copy == null) continue;
                copy.m_20234_(e.m_19879_());
                copy.m_20084_(e.m_20148_());
                copyState(e, copy);
                // The first frame must not interpolate from the spawn point.
                copy.f_19854_ = e.m_20185_(); copy.f_19855_ = e.m_20186_(); copy.f_19856_ = e.m_20189_();
                mirrors.put(e.m_19879_(), copy);
                level.m_7967_(copy);
            } else {
                copyState(e, copy);
            }
        }
        mirrors.entrySet().removeIf(m -> {
            if (live.contains(m.getKey())) return false;
            m.getValue().m_146870_();
            m.getValue().m_142036_();
            return true;
        });
    }

    private static void copyState(Entity from, Entity to) {
        to.m_146884_(from.m_20182_());
        to.f_19854_ = from.f_19854_; to.f_19855_ = from.f_19855_; to.f_19856_ = from.f_19856_;
        to.m_146922_(from.m_146908_());
        to.m_146926_(from.m_146909_());
        to.f_19859_ = from.f_19859_;
        to.f_19860_ = from.f_19860_;
        to.m_20256_(from.m_20184_());
        to.m_6853_(from.m_20096_());
        to.m_20124_(from.m_20089_());
        to.getEntityData().copyFrom(from.getEntityData());
        if (from instanceof LivingEntity f && to instanceof LivingEntity t) {
            t.f_20883_ = f.f_20883_; t.f_20884_ = f.f_20884_;
            t.f_20885_ = f.f_20885_; t.f_20886_ = f.f_20886_;
        }
        if (from instanceof Player f && to instanceof Player t) {
            Inventory src = f.m_150109_(), dst = t.m_150109_();
            for (int i = 0; i < src.m_6643_(); i++) dst.m_6836_(i, src.m_8020_(i).m_41777_());
            dst.f_35977_ = src.f_35977_;
            t.m_150110_().f_35937_ = f.m_150110_().f_35937_;
        }
    }

    /** One client tick: START, the crosshair pick, the client world, the sounds, END. */
    private void tickClient() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) mc.f_91080_.tick();
        // Only blocks are picked here; the game's pick also finds entities within reach.
        mc.f_91077_ = mc.f_91074_.m_19907_(mc.f_91074_.m_150110_().f_35937_ ? 5.0 : 4.5, 1.0F, false);
        mc.f_91073_.tick();
        mc.m_91106_().tick(mc.m_91104_());
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Open menus: one no longer valid closes (its screen too), the others send their changes to the client. */
    private void syncMenus() {
        for (ServerPlayer player : List.copyOf(menus.keySet())) {
            AbstractContainerMenu menu = menus.get(player);
            if (!menu.m_6875_(player)) closeMenu(player, true);
            else menu.broadcastChanges();
        }
    }

    /** Host: the player's open menu, or null. */
    public AbstractContainerMenu containerMenu(ServerPlayer player) {
        return menus.get(player);
    }

    /** Host (vanilla initMenu): the player's open menu; its state, then each change, reaches the client's menu. */
    public void openMenu(ServerPlayer player, AbstractContainerMenu menu) {
        menus.put(player, menu);
        menu.setSynchronizer(change -> sendToClient(player, () -> {
            AbstractContainerMenu shown = clientMenu(menu.f_38840_);
            if (shown != null) change.accept(shown);
        }));
    }

    /** Host: the player's open menu is closed (removed); with {@code tellClient} its screen on the client closes too. */
    public void closeMenu(ServerPlayer player, boolean tellClient) {
        AbstractContainerMenu menu = menus.remove(player);
        if (menu == null) return;
        menu.m_6877_(player);
        if (tellClient) sendToClient(player, () -> {
            if (clientMenu(menu.f_38840_) != null) Minecraft.m_91087_().setScreen(null);
        });
    }

    /** The menu of the client's open screen when it shows the container {@code containerId}, else null. */
    private static AbstractContainerMenu clientMenu(int containerId) {
        return Minecraft.m_91087_().f_91080_ instanceof MenuAccess<?> screen && screen.getMenu().f_38840_ == containerId ? screen.getMenu() : null;
    }

    /** Host (the game's container-click packet): the local player's click runs on its server menu. */
    public void handleContainerClick(int containerId, int slotId, int button, ClickType type) {
        AbstractContainerMenu menu = menus.get(localPlayer);
        if (menu == null || menu.f_38840_ != containerId || !menu.m_6875_(localPlayer)) return;
        menu.clicked(slotId, button, type, localPlayer);
        menu.broadcastChanges();
    }

    /** Host (the game's container-close packet). */
    public void handleContainerClose(int containerId) {
        AbstractContainerMenu menu = menus.get(localPlayer);
        if (menu != null && menu.f_38840_ == containerId) closeMenu(localPlayer, false);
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
        clientWork.clear();
        if (localPlayer != null) {
            // The client leaves the world.
            Minecraft mc = Minecraft.m_91087_();
            mc.f_91073_ = null;
            mc.f_91074_ = null;
            mc.f_91077_ = null;
        }
        if (current == this) current = null;
    }
}
