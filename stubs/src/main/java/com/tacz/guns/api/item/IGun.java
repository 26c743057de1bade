// Stand-in for TACZ 1.1 com.tacz.guns.api.item.IGun: gun item interface over stack NBT.
package com.tacz.guns.api.item;

import com.tacz.guns.api.item.gun.FireMode;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    static IGun getIGunOrNull(ItemStack stack) { return stack != null && stack.m_41720_() instanceof IGun gun ? gun : null; }

    default void setGunId(ItemStack gun, ResourceLocation gunId) { if (gunId != null) gun.m_41784_().m_128359_("GunId", gunId.toString()); }

    default void setFireMode(ItemStack gun, FireMode mode) { gun.m_41784_().m_128359_("GunFireMode", (mode == null ? FireMode.UNKNOWN : mode).name()); }
    default void setCurrentAmmoCount(ItemStack gun, int count) { gun.m_41784_().m_128405_("GunCurrentAmmoCount", Math.max(count, 0)); }
    default void setBulletInBarrel(ItemStack gun, boolean bullet) { gun.m_41784_().m_128379_("HasBulletInBarrel", bullet); }
}
