// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.ClickType: how a slot was clicked (plain pick-up/place, or shift-click).
package net.minecraft.world.inventory;

public enum ClickType {
    /**
     * Vanilla also has SWAP, CLONE, THROW, QUICK_CRAFT and PICKUP_ALL.
     */
    PICKUP, QUICK_MOVE
}
