// Stand-in for Minecraft 1.20.1 net.minecraft.server.packs.resources.ResourceManager: the loaded resource packs as one provider.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManager extends ResourceProvider {
}
