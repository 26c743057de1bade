// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.AbstractContainerMenu: slots, data slots, carried stack, clicks, sync to the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    public final List<ContainerData> dataSlots = new ArrayList<>();
    public final int f_38840_;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    @Nullable private Consumer<Consumer<AbstractContainerMenu>> synchronizer;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("This menu was made without a menu type");
        return menuType;
    }

    protected static void m_38869_(Container container, int size) {
        if (container.m_6643_() < size) throw new IllegalArgumentException("Menu needs a container of " + size + " slots but got " + container.m_6643_());
    }

    protected static void m_38886_(ContainerData data, int count) {
        if (data.m_6499_() < count) throw new IllegalArgumentException("Menu needs " + count + " data values but got " + data.m_6499_());
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    /** Merges {@code stack} into the slots [start, end): first onto equal stacks, then into the first empty slot that takes it. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = f_38839_.get(i);
                ItemStack here = slot.m_7993_();
                int max = slot.getMaxStackSize(stack);
                if (!here.m_41619_() && ItemStack.m_150942_(stack, here) && here.m_41613_() < max) {
                    int n = Math.min(stack.m_41613_(), max - here.m_41613_());
                    stack.m_41774_(n);
                    here.m_41769_(n);
                    slot.m_6654_();
                    moved = true;
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.m_41619_() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = f_38839_.get(i);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                slot.m_5852_(stack.m_41620_(Math.min(stack.m_41613_(), slot.getMaxStackSize(stack))));
                return true;
            }
        }
        return moved;
    }

    /** Host (vanilla clicked): a click on slot {@code slotId} (-999: outside the GUI) with button 0 (all) or 1 (one/half). */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        // Only pick-up and shift-click are handled, and slot pickup permissions and take callbacks
        // are skipped, unlike Minecraft's clicked, which also handles swaps, throws and drag
        // clicks.
        if (button != 0 && button != 1) return;
        if (slotId == -999) {
            if (carried.m_41619_()) return;
            player.m_36176_(button == 0 ? carried : carried.m_41620_(1), true);
            if (button == 0) carried = ItemStack.f_41583_;
        } else if (slotId >= 0 && slotId < f_38839_.size()) {
            Slot slot = f_38839_.get(slotId);
            if (type == ClickType.QUICK_MOVE) {
                for (ItemStack moved = m_7648_(player, slotId); !moved.m_41619_() && moved.m_41720_() == slot.m_7993_().m_41720_(); )
                    moved = m_7648_(player, slotId);
                return;
            }
            ItemStack here = slot.m_7993_();
            if (here.m_41619_()) {
                carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
            } else if (carried.m_41619_()) {
                carried = slot.tryRemove(button == 0 ? here.m_41613_() : (here.m_41613_() + 1) / 2, Integer.MAX_VALUE);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(here, carried)) carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
                else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                    slot.m_5852_(carried);
                    carried = here;
                }
            } else if (ItemStack.m_150942_(here, carried)) {
                carried.m_41769_(slot.tryRemove(here.m_41613_(), carried.m_41741_() - carried.m_41613_()).m_41613_());
            }
            slot.m_6654_();
        }
    }

    /** Host (vanilla ContainerSynchronizer): gets each change of this server menu as work for the client's menu. */
    public void setSynchronizer(Consumer<Consumer<AbstractContainerMenu>> synchronizer) {
        this.synchronizer = synchronizer;
        remoteSlots.clear();
        remoteData.clear();
        broadcastChanges();
    }

    /** Host (vanilla broadcastChanges): sends the slot items and data values changed since the last call. */
    public void broadcastChanges() {
        // The carried stack is never sent, whereas Minecraft also syncs it to the client.
        if (synchronizer == null) return;
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_().m_41777_();
            if (i == remoteSlots.size()) remoteSlots.add(null);
            if (remoteSlots.get(i) == null || !matches(remoteSlots.get(i), now)) {
                remoteSlots.set(i, now);
                int slot = i;
                synchronizer.accept(m -> m.f_38839_.get(slot).m_5852_(now.m_41777_()));
            }
        }
        int id = 0;
        for (ContainerData data : dataSlots) {
            for (int j = 0; j < data.m_6499_(); j++, id++) {
                int value = data.m_6413_(j), index = id;
                if (id == remoteData.size()) remoteData.add(null);
                if (remoteData.get(id) == null || remoteData.get(id) != value) {
                    remoteData.set(id, value);
                    synchronizer.accept(m -> m.setData(index, value));
                }
            }
        }
    }

    /** Host (vanilla setData): the client menu takes data value {@code id} (counted over all data slots). */
    public void setData(int id, int value) {
        for (ContainerData data : dataSlots) {
            if (id < data.m_6499_()) {
                data.m_8050_(id, value);
                return;
            }
            id -= data.m_6499_();
        }
    }

    private static boolean matches(ItemStack a, ItemStack b) {
        return a.m_41613_() == b.m_41613_() && ItemStack.m_150942_(a, b);
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public void m_6877_(Player player) {
        if (!carried.m_41619_() && !player.m_9236_().f_46443_) {
            // The stack goes back into the inventory even for a dead or disconnected player, where
            // Minecraft drops it instead.
            if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }
}
