// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a screen laid out around a container menu, its slots and slot clicks.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97731_;
    protected final T f_97732_;
    protected int f_97735_, f_97736_;
    @Nullable private Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        f_97732_ = menu;
        f_97731_ = f_97727_ - 94;
    }

    protected void m_7856_() {
        f_97735_ = (width - f_97726_) / 2;
        f_97736_ = (height - f_97727_) / 2;
    }

    public T getMenu() { return f_97732_; }

    /** Forge: the GUI's left and top position on screen. */
    public int getGuiLeft() { return f_97735_; }

    public int getGuiTop() { return f_97736_; }

    @Override
    public void tick() {
        if (f_96541_.f_91074_ != null && f_96541_.f_91074_.m_6084_()) m_181908_();
        else onClose();
    }

    protected void m_181908_() {}

    @Override
    public boolean isPauseScreen() { return false; }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280056_(f_96547_, f_96539_.getString(), 8, 6, 0x404040, false);
        graphics.m_280056_(f_96547_, Component.m_237115_("container.inventory").getString(), 8, f_97731_, 0x404040, false);
    }

    /** The tooltip of the item under the mouse (its name and the lines its item adds), when nothing is carried. */
    protected void m_280072_(GuiGraphics graphics, int x, int y) {
        if (f_97732_.getCarried().m_41619_() && hoveredSlot != null && hoveredSlot.m_6657_()) {
            // The tooltip flag is always NORMAL here; vanilla uses advanced tooltips when that
            // option is on.
            List<Component> lines = hoveredSlot.m_7993_().m_41651_(f_96541_.f_91074_, TooltipFlag.NORMAL);
            graphics.m_280245_(f_96547_, lines.stream().map(Component::m_7532_).toList(), x, y);
        }
    }

    /** Background, widgets, then at the GUI's corner: active slots (the hovered one lit), labels. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.translate(f_97735_, f_97736_);
        hoveredSlot = findSlot(mouseX, mouseY);
        for (Slot slot : f_97732_.f_38839_) {
            if (!slot.m_6659_()) continue;
            renderItem(graphics, slot.m_7993_(), slot.x, slot.y);
            if (slot == hoveredSlot) graphics.m_280509_(slot.x, slot.y, slot.x + 16, slot.y + 16, 0x80FFFFFF);
        }
        m_280003_(graphics, mouseX, mouseY);
        graphics.translate(-f_97735_, -f_97736_);
    }

    /** An item: a swatch of its own colour (no item models here) and its count. */
    private void renderItem(GuiGraphics graphics, ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        graphics.m_280509_(x + 1, y + 1, x + 15, y + 15, 0xFF404040 | stack.m_41720_().getDescriptionId().hashCode() & 0x7F7F7F);
        if (stack.m_41613_() != 1) {
            String count = Integer.toString(stack.m_41613_());
            graphics.m_280056_(f_96547_, count, x + 17 - f_96547_.m_92895_(count), y + 9, 0xFFFFFF, true);
        }
    }

    /** The active slot under the mouse, or null. */
    @Nullable
    private Slot findSlot(double mouseX, double mouseY) {
        double x = mouseX - f_97735_, y = mouseY - f_97736_;
        for (Slot slot : f_97732_.f_38839_)
            if (slot.m_6659_() && x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17) return slot;
        return null;
    }

    /** Widgets first; then a click on an active slot (shift: quick move) or outside (drop) goes to the server. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        Slot slot = findSlot(mouseX, mouseY);
        boolean outside = mouseX < f_97735_ || mouseY < f_97736_ || mouseX >= f_97735_ + f_97726_ || mouseY >= f_97736_ + f_97727_;
        int slotId = slot != null ? slot.index : outside ? -999 : -1;
        // Only left and right clicks act; vanilla also handles drags, double clicks, middle clicks
        // and number keys.
        if (slotId != -1 && (button == 0 || button == 1)) {
            ClickType type = slotId != -999 && m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
            // The click goes straight to the server; vanilla sends it through the client game mode
            // as a packet.
            MinecraftServer.current().handleContainerClick(f_97732_.f_38840_, slotId, button, type);
        }
        return true;
    }

    /** Host: the player closes the container: the server closes its menu too. */
    @Override
    public void onClose() {
        MinecraftServer.current().handleContainerClose(f_97732_.f_38840_);
        super.onClose();
    }

    @Override
    public void removed() {
        if (f_96541_.f_91074_ != null) f_97732_.m_6877_(f_96541_.f_91074_);
    }
}
