// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ItemStack: item, count and NBT tag, saved as id/Count/tag.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0);
    @Nullable
    private final Item item;
    private int count;
    @Nullable
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(@Nullable ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag nbt) {
        Item item;
        // Only a malformed id is caught here, while Minecraft catches any runtime error while
        // loading and returns the empty stack.
        try {
            item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(nbt.m_128461_("id")));
        } catch (IllegalArgumentException e) {
            return f_41583_;
        }
        if (item == Items.f_41852_) return f_41583_;
        ItemStack stack = new ItemStack(item, nbt.getByte("Count"));
        if (nbt.m_128441_("tag")) stack.tag = nbt.m_128469_("tag").copy();
        return stack;
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) {
        if (a.m_41720_() != b.m_41720_()) return false;
        return a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag);
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    /** The most this stack may hold: its item is asked for this stack (Forge's per-stack size). */
    public int m_41741_() {
        return m_41720_().getMaxStackSize(this);
    }

    public void m_41774_(int n) {
        count -= n;
    }

    public void m_41769_(int n) {
        count += n;
    }

    public ItemStack m_41620_(int n) {
        int taken = Math.min(n, m_41613_());
        ItemStack part = m_41777_();
        part.count = taken;
        m_41774_(taken);
        return part;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.copy();
        return copy;
    }

    public CompoundTag m_41739_(CompoundTag nbt) {
        nbt.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        nbt.putByte("Count", (byte) m_41613_());
        if (tag != null) nbt.m_128365_("tag", tag.copy());
        return nbt;
    }

    /** Host (vanilla getTooltipLines): the item's name, then the lines its item adds for the viewer's level. */
    public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        // Only the translated item name and the item's own lines are built, while Minecraft's
        // tooltip also honours a custom name and adds enchantments, attributes and advanced
        // details.
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237115_(m_41720_().getDescriptionId()));
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        return lines;
    }

    @Nullable
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
