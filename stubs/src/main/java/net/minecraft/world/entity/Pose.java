// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Pose: entity poses.
package net.minecraft.world.entity;

/**
 * Only three of the game's poses, so CROUCHING and DYING have other ordinals here.
 */
public enum Pose { STANDING, CROUCHING, DYING }
