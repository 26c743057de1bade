// Stand-in for TACZ 1.1 com.tacz.guns.item.AmmoItem: the tacz:ammo item.
package com.tacz.guns.item;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.IAmmo;
import com.tacz.guns.resource.index.CommonAmmoIndex;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class AmmoItem extends Item implements IAmmo {
    public AmmoItem() { super(new Item.Properties()); }

    /** A stack holds as many rounds as its ammo's index gives (stack_size); one, for ammo no pack knows. */
    @Override
    public int getMaxStackSize(ItemStack stack) {
        return TimelessAPI.getCommonAmmoIndex(getAmmoId(stack)).map(CommonAmmoIndex::getStackSize).orElse(1);
    }
}
