// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Abilities: player abilities (instabuild = creative).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, f_35937_;
}
