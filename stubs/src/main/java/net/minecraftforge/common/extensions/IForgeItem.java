// Stand-in for Forge 47 net.minecraftforge.common.extensions.IForgeItem: Forge's item hooks.
package net.minecraftforge.common.extensions;

import java.util.function.Consumer;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public interface IForgeItem {
    default void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }
}
