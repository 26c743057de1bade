// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.narration.NarratableEntry: marks a GUI element the narrator may read.
package net.minecraft.client.gui.narration;

/**
 * Empty here, while vanilla's interface declares narration methods.
 */
public interface NarratableEntry {
}
