// Stand-in for Minecraft 1.20.1 net.minecraft.sounds.SoundSource: sound categories.
package net.minecraft.sounds;

/**
 * Only three of the game's categories.
 */
public enum SoundSource { MASTER, BLOCKS, PLAYERS }
