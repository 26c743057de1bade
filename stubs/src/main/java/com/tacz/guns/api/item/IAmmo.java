// Stand-in for TACZ 1.1 com.tacz.guns.api.item.IAmmo: ammo item interface over stack NBT (AmmoId).
package com.tacz.guns.api.item;

import com.tacz.guns.GunMod;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface IAmmo {
    static IAmmo getIAmmoOrNull(ItemStack stack) { return stack != null && stack.m_41720_() instanceof IAmmo ammo ? ammo : null; }

    default ResourceLocation getAmmoId(ItemStack ammo) {
        CompoundTag tag = ammo.m_41783_();
        return tag != null && tag.m_128441_("AmmoId") ? GunMod.parseId(tag.m_128461_("AmmoId"), GunMod.EMPTY_ID) : GunMod.EMPTY_ID;
    }
}
