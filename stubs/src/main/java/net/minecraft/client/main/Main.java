// Stand-in for Minecraft 1.20.1 net.minecraft.client.main.Main: boots the game, lists what mods registered, runs the server and a turret scene.
package net.minecraft.client.main;

import com.tacz.guns.GunMod;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import com.core.turrettacz.entity.AbstractTurretEntity;
import com.tacz.guns.entity.EntityKineticBullet;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Unlike vanilla's Main, which parses launch options and opens the game client, this one boots the
 * mods from a game directory and prints what each loaded mod registered: entity types, items,
 * sounds, menus, creative tab items, packets, gun packs and ammo ids. It then runs a windowless
 * server for twenty ticks and a 200-tick scene where a placed, loaded turret faces a zombie twelve
 * blocks away.
 */
public class Main {
    public static void main(String[] args) {
        Path gameDir = Paths.get("run");
        // Only --gameDir is read here, and every other argument is skipped, whereas vanilla
        // accepts the full set of launch options.
        for (int i = 0; i + 1 < args.length; i++)
            if (args[i].equals("--gameDir")) gameDir = Paths.get(args[++i]);
        ModLoader.boot(gameDir);
        System.out.println("mods " + String.join(", ", ModLoader.loadedModIds()));
        for (String mod : ModLoader.loadedModIds()) {
            print("entity_type", ForgeRegistries.ENTITY_TYPES, mod);
            print("item", ForgeRegistries.ITEMS, mod);
            print("sound_event", ForgeRegistries.SOUND_EVENTS, mod);
            print("menu_type", ForgeRegistries.MENU_TYPES, mod);
        }
        for (ResourceLocation id : ForgeRegistries.CREATIVE_MODE_TABS.getKeys()) {
            CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(id);
            System.out.println("creative_tab " + id + " \"" + tab.getDisplayName().getString() + "\" (" + tab.getDisplayItems().size() + " items)");
            for (ItemStack stack : tab.getDisplayItems()) {
                ResourceLocation item = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
                if (item != null && ModLoader.loadedModIds().contains(item.m_135827_()))
                    System.out.println("creative_tab_item " + id + " " + item);
            }
        }
        for (SimpleChannel channel : NetworkRegistry.channels())
            for (Class<?> type : channel.messageTypes())
                System.out.println("packet " + channel.getName() + " " + type.getName());
        for (String pack : GunMod.exportedPacks()) System.out.println("tacz_pack " + pack);
        for (ResourceLocation ammo : GunMod.ammoIds()) System.out.println("tacz_ammo " + ammo);

        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.addPlayer("Dev");
        server.runTicks(20);
        System.out.println("server ran " + server.getTickCount() + " ticks, " + server.overworld().allEntities().size()
                + " entities, player " + player.m_36316_().getName() + " at " + player.m_20182_());
        scene(server, player);
        server.stop();
        System.out.println("server stopped");
    }

    // The start scene: the player places a .308 turret, loads 60 rounds of tacz:308, a zombie appears 12 blocks in front.
    private static void scene(MinecraftServer server, ServerPlayer player) {
        ServerLevel level = server.overworld();
        player.m_7678_(0.5, 0, 0.5, 0, 30);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("turrettacz", "turret_308"))));
        BlockPos ground = new BlockPos(0, -1, 2);
        InteractionResult placed = player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(0.5, 0, 2.5), Direction.UP, ground, false));
        AbstractTurretEntity turret = null;
        for (Entity e : level.allEntities()) if (e instanceof AbstractTurretEntity t) turret = t;
        System.out.println("turret placement " + placed + (turret == null ? "" : ": " + ForgeRegistries.ENTITY_TYPES.getKey(turret.m_6095_())
                + " at " + turret.m_20182_() + " yaw " + turret.m_146908_()));
        if (turret == null) return;
        ItemStack ammo = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("tacz", "ammo")), 60);
        ammo.m_41784_().m_128359_("AmmoId", "tacz:308");
        for (int slot = 0; slot < turret.getInventory().m_6643_() && !ammo.m_41619_(); slot++)
            turret.getInventory().m_6836_(slot, ammo.m_41620_(Math.min(ammo.m_41613_(), ammo.m_41741_())));
        Entity zombie = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", "zombie")).m_20615_(level);
        zombie.m_7678_(turret.m_20185_(), turret.m_20186_(), turret.m_20189_() + 12, 180, 0);
        level.m_7967_(zombie);
        System.out.println("turret loaded with " + turret.getTotalAmmo() + " rounds of tacz:308; zombie at " + zombie.m_20182_());
        Set<Integer> bullets = new HashSet<>();
        int killedAt = -1;
        for (int tick = 1; tick <= 200; tick++) {
            server.tickServer();
            for (Entity e : level.allEntities()) if (e instanceof EntityKineticBullet) bullets.add(e.m_19879_());
            if (killedAt < 0 && !zombie.m_6084_()) killedAt = tick;
        }
        long sounds = Minecraft.m_91087_().m_91106_().played().stream().filter(s -> s.getLocation().m_135815_().contains("shoot")).count();
        System.out.println("shots fired " + bullets.size() + " (client heard " + sounds + "), ammo left " + turret.getTotalAmmo());
        System.out.println(killedAt > 0 ? "zombie killed at tick " + killedAt
                : "zombie alive, health " + ((LivingEntity) zombie).m_21223_() + "/" + ((LivingEntity) zombie).m_21233_());
    }

    private static void print(String what, IForgeRegistry<?> registry, String mod) {
        for (ResourceLocation id : registry.getKeys())
            if (id.m_135827_().equals(mod)) System.out.println(what + " " + id);
    }
}
