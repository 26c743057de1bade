// Stand-in for TACZ 1.1 com.tacz.guns.item.ModernKineticGunItem: the tacz:modern_kinetic_gun item.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;
import net.minecraft.world.item.Item;

public class ModernKineticGunItem extends Item implements IGun {
    public static final String TYPE_NAME = "modern_kinetic";

    public ModernKineticGunItem() { super(new Item.Properties().m_41487_(1)); }
}
