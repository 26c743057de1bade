// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.Slot: menu view of one container slot (placing, taking, stack limits).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    public final int slot;
    public final int x;
    public final int y;
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public boolean m_6659_() {
        return true;
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_6654_() {
        container.m_6596_();
    }

    /** Host (vanilla getMaxStackSize): the container's limit (64) or the stack's own. */
    public int getMaxStackSize(ItemStack stack) {
        // Fixed at 64; vanilla uses the container's own limit.
        return Math.min(64, stack.m_41741_());
    }

    /** Host (vanilla safeInsert): puts up to {@code increment} of {@code stack} here if it may go here; returns what is left. */
    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack here = m_7993_();
        int n = Math.min(Math.min(increment, stack.m_41613_()), getMaxStackSize(stack) - here.m_41613_());
        if (here.m_41619_()) m_5852_(stack.m_41620_(n));
        else if (ItemStack.m_150942_(here, stack)) {
            stack.m_41774_(n);
            here.m_41769_(n);
            m_5852_(here);
        }
        return stack;
    }

    /** Host (vanilla tryRemove): takes up to {@code count} (at most {@code limit}) out of this slot. */
    public ItemStack tryRemove(int count, int limit) {
        // No may-take check here, unlike vanilla.
        ItemStack here = m_7993_();
        if (here.m_41619_()) return ItemStack.f_41583_;
        ItemStack taken = here.m_41620_(Math.min(count, limit));
        m_5852_(here.m_41619_() ? ItemStack.f_41583_ : here);
        return taken;
    }
}
