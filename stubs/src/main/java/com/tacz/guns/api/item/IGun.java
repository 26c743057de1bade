// Stand-in for TACZ 1.1 com.tacz.guns.api.item.IGun: gun item interface over stack NBT.
package com.tacz.guns.api.item;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.item.gun.FireMode;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    static IGun getIGunOrNull(ItemStack stack) { return stack != null && stack.m_41720_() instanceof IGun gun ? gun : null; }

    default ResourceLocation getGunId(ItemStack gun) {
        CompoundTag tag = gun.m_41783_();
        return tag != null && tag.m_128441_("GunId") ? GunMod.parseId(tag.m_128461_("GunId"), GunMod.EMPTY_ID) : GunMod.EMPTY_ID;
    }

    default void setGunId(ItemStack gun, ResourceLocation gunId) { if (gunId != null) gun.m_41784_().m_128359_("GunId", gunId.toString()); }

    default FireMode getFireMode(ItemStack gun) {
        CompoundTag tag = gun.m_41783_();
        for (FireMode mode : FireMode.values()) if (tag != null && mode.name().equals(tag.m_128461_("GunFireMode"))) return mode;
        return FireMode.UNKNOWN;
    }

    default void setFireMode(ItemStack gun, FireMode mode) { gun.m_41784_().m_128359_("GunFireMode", (mode == null ? FireMode.UNKNOWN : mode).name()); }
    default int getCurrentAmmoCount(ItemStack gun) { return gun.m_41783_() == null ? 0 : gun.m_41783_().m_128451_("GunCurrentAmmoCount"); }
    default void setCurrentAmmoCount(ItemStack gun, int count) { gun.m_41784_().m_128405_("GunCurrentAmmoCount", Math.max(count, 0)); }
    default boolean hasBulletInBarrel(ItemStack gun) { return gun.m_41783_() != null && gun.m_41783_().m_128471_("HasBulletInBarrel"); }
    default void setBulletInBarrel(ItemStack gun, boolean bullet) { gun.m_41784_().m_128379_("HasBulletInBarrel", bullet); }
}
