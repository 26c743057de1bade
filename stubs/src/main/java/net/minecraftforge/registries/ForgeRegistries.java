// Stand-in for Forge 47 net.minecraftforge.registries.ForgeRegistries: the game registries, vanilla creative tabs pre-registered.
package net.minecraftforge.registries;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = create("sound_event");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create("entity_type");
    public static final IForgeRegistry<Item> ITEMS = create("item", new ResourceLocation("minecraft", "air"));
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = create("menu");
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = create("creative_mode_tab");
    /**
     * Only five registries; Forge also has blocks and more, which byKey cannot find here.
     */
    private static final List<IForgeRegistry<?>> ALL = List.of(SOUND_EVENTS, ENTITY_TYPES, ITEMS, MENU_TYPES, CREATIVE_MODE_TABS);

    static {
        // Only two of vanilla's creative tabs are pre-registered.
        vanillaTab(CreativeModeTabs.f_256797_, "itemGroup.combat");
        vanillaTab(CreativeModeTabs.f_256750_, "itemGroup.search");
    }

    private static <V> IForgeRegistry<V> create(String path) {
        return create(path, null);
    }

    /** A registry; a defaulted one (items: air) answers its default for a key it does not hold, as Forge's does. */
    private static <V> IForgeRegistry<V> create(String path, @Nullable ResourceLocation defaultKey) {
        return new ForgeRegistry<>(new ResourceLocation("minecraft", path), defaultKey);
    }

    private static void vanillaTab(ResourceKey<CreativeModeTab> key, String title) {
        CREATIVE_MODE_TABS.register(key.location(), CreativeModeTab.builder().m_257941_(Component.m_237115_(title)).m_257652_());
    }

    /** Host: every registry, in the order the boot fills them. */
    public static List<IForgeRegistry<?>> all() {
        return ALL;
    }

    /** Host: the registry a vanilla registry key (Registries.*) names, by its location. */
    @SuppressWarnings("unchecked")
    public static <V> IForgeRegistry<V> byKey(ResourceKey<?> registryKey) {
        for (IForgeRegistry<?> r : ALL)
            if (r.getRegistryName().equals(registryKey.location())) return (IForgeRegistry<V>) r;
        throw new IllegalArgumentException("No registry for " + registryKey.location());
    }
}
