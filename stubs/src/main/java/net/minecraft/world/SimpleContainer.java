// Stand-in for Minecraft 1.20.1 net.minecraft.world.SimpleContainer: fixed-size item array with change listeners.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;
    private final List<Consumer<Container>> listeners = new ArrayList<>();

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    public void addListener(Consumer<Container> listener) {
        listeners.add(listener);
    }

    @Override
    public int m_6643_() {
        return items.length;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // Stores the stack as given; the game also cuts a stack above the container's maximum
        // stack size, 64.
        items[slot] = stack;
        m_6596_();
    }

    @Override
    public void m_6596_() {
        for (Consumer<Container> l : listeners) l.accept(this);
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }
}
