// Stand-in for Minecraft 1.20.1 net.minecraft.server.packs.resources.ResourceProvider: looks up a resource by location.
package net.minecraft.server.packs.resources;

import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceProvider {
    Optional<Resource> m_213713_(ResourceLocation location);
}
