// Stand-in for TACZ 1.1 com.tacz.guns.api.item.builder.GunItemBuilder: builds a gun ItemStack.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.GunMod;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.*;
import net.minecraftforge.registries.ForgeRegistries;

public final class GunItemBuilder {
    private ResourceLocation gunId;
    private FireMode fireMode = FireMode.UNKNOWN;
    private int ammoCount;
    private boolean bulletInBarrel;

    public static GunItemBuilder create() { return new GunItemBuilder(); }
    public GunItemBuilder setId(ResourceLocation id) { gunId = id; return this; }
    public GunItemBuilder setFireMode(FireMode mode) { fireMode = mode; return this; }
    public GunItemBuilder setAmmoCount(int count) { ammoCount = Math.max(count, 0); return this; }
    public GunItemBuilder setAmmoInBarrel(boolean bullet) { bulletInBarrel = bullet; return this; }

    /** EMPTY when the gun id has no index (or no item is registered for its item_type). */
    public ItemStack build() {
        Item item = gunId == null ? null : TimelessAPI.getCommonGunIndex(gunId)
            .map(i -> ForgeRegistries.ITEMS.getValue(new ResourceLocation(GunMod.MOD_ID, i.getItemType() + "_gun"))).orElse(null);
        if (!(item instanceof IGun iGun)) return ItemStack.f_41583_;
        ItemStack gun = new ItemStack(item);
        iGun.setGunId(gun, gunId);
        iGun.setFireMode(gun, fireMode);
        iGun.setCurrentAmmoCount(gun, ammoCount);
        iGun.setBulletInBarrel(gun, bulletInBarrel);
        return gun;
    }
}
