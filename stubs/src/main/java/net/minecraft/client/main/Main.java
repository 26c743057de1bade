// Stand-in for Minecraft 1.20.1 net.minecraft.client.main.Main: boots the game, lists what mods registered, runs the server.
package net.minecraft.client.main;

import com.tacz.guns.GunMod;
import java.nio.file.Path;
import java.nio.file.Paths;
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

public class Main {
    public static void main(String[] args) {
        Path gameDir = Paths.get("run");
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
        server.stop();
        System.out.println("server stopped");
    }

    private static void print(String what, IForgeRegistry<?> registry, String mod) {
        for (ResourceLocation id : registry.getKeys())
            if (id.m_135827_().equals(mod)) System.out.println(what + " " + id);
    }
}
