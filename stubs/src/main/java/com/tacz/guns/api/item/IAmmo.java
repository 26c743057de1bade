// Stand-in for TACZ 1.1 com.tacz.guns.api.item.IAmmo: ammo item interface over stack NBT (AmmoId).
package com.tacz.guns.api.item;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.TimelessAPI;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAmmo {
    static IAmmo getIAmmoOrNull(ItemStack stack) { return stack != null && stack.m_41720_() instanceof IAmmo ammo ? ammo : null; }

    default ResourceLocation getAmmoId(ItemStack ammo) {
        CompoundTag tag = ammo.m_41783_();
        return tag != null && tag.m_128441_("AmmoId") ? GunMod.parseId(tag.m_128461_("AmmoId"), GunMod.EMPTY_ID) : GunMod.EMPTY_ID;
    }

    default void setAmmoId(ItemStack ammo, ResourceLocation id) { ammo.m_41784_().m_128359_("AmmoId", (id == null ? GunMod.DEFAULT_AMMO_ID : id).toString()); }

    default boolean isAmmoOfGun(ItemStack gun, ItemStack ammo) {
        IGun iGun = IGun.getIGunOrNull(gun);
        return iGun != null && TimelessAPI.getCommonGunIndex(iGun.getGunId(gun)).map(i -> i.getGunData().getAmmoId().equals(getAmmoId(ammo))).orElse(false);
    }
}
