// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Inventory: 36 main slots, 4 armor, offhand (slot 40), selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;
    private final ItemStack[] slots = new ItemStack[41];
    public final Player f_35978_;
    public int f_35977_;

    public Inventory(Player player) {
        this.f_35978_ = player;
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    /**
     * There is no hotbar check: a selected index of 9 or more returns that main slot here, where
     * Minecraft returns an empty stack.
     */
    public ItemStack m_36056_() { return slots[f_35977_]; }

    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int[] order = new int[37];
        order[0] = f_35977_;
        order[1] = SLOT_OFFHAND;
        for (int i = 0, n = 2; i < 36; i++) if (i != f_35977_) order[n++] = i;
        for (int slot : order) {
            ItemStack in = slots[slot];
            if (stack.m_41619_()) break;
            if (!in.m_41619_() && ItemStack.m_150942_(in, stack) && in.m_41613_() < in.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), in.m_41741_() - in.m_41613_());
                in.m_41769_(moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
            if (slots[i].m_41619_()) slots[i] = stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_()));
        }
        if (!stack.m_41619_() && f_35978_.m_150110_().f_35937_) stack.m_41764_(0);
        m_6596_();
        return stack.m_41619_();
    }

    @Override
    public int m_6643_() { return slots.length; }

    @Override
    public ItemStack m_8020_(int slot) { return slots[slot]; }

    @Override
    public void m_6836_(int slot, ItemStack stack) { slots[slot] = stack; }

    /** setChanged: nothing to mark; the player's inventory is read as it is. */
    @Override
    public void m_6596_() {}

    /**
     * Checks that the owner is alive, where Minecraft only checks that it is not removed.
     */
    @Override
    public boolean m_6542_(Player player) { return f_35978_.m_6084_() && player.m_20280_(f_35978_) <= 64.0D; }
}
