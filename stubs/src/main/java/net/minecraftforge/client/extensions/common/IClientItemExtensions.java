// Stand-in for Forge 47 net.minecraftforge.client.extensions.common.IClientItemExtensions: client hooks an item hands in.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};
    /** Host: what each item handed in through initializeClient (filled by the boot). */
    Map<Item, IClientItemExtensions> BY_ITEM = new WeakHashMap<>();

    static IClientItemExtensions of(Item item) {
        return BY_ITEM.getOrDefault(item, DEFAULT);
    }

    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
