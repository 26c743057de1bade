// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.CreativeModeTabs: keys of the vanilla creative tabs.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only two of Minecraft's tab keys are defined in this stub.
 */
public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat"); // COMBAT
    public static final ResourceKey<CreativeModeTab> f_256750_ = key("search"); // SEARCH

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.create(Registries.f_279569_, new ResourceLocation("minecraft", name));
    }
}
