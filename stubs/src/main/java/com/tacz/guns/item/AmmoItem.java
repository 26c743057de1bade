// Stand-in for TACZ 1.1 com.tacz.guns.item.AmmoItem: the tacz:ammo item.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IAmmo;
import net.minecraft.world.item.Item;

public class AmmoItem extends Item implements IAmmo {
    public AmmoItem() { super(new Item.Properties()); }
}
