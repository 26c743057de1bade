// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Items: vanilla items the host needs, registered as minecraft:<name>.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    /**
     * Only these two vanilla items exist.
     */
    public static final Item f_41852_ = register("air"); // AIR
    public static final Item f_42613_ = register("fire_charge"); // FIRE_CHARGE

    private static Item register(String name) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
