// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Explosion: an explosion at a point (behaviour is issue #6).
package net.minecraft.world.level;

public class Explosion {}
