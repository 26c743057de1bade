// Stand-in for TACZ 1.1 com.tacz.guns.resource.index.CommonAmmoIndex: ammo index.
package com.tacz.guns.resource.index;

import net.minecraft.resources.ResourceLocation;

public class CommonAmmoIndex {
    private final String name;
    private final ResourceLocation displayId;
    private final int stackSize;

    public CommonAmmoIndex(String name, ResourceLocation displayId, int stackSize) {
        this.name = name;
        this.displayId = displayId;
        this.stackSize = Math.max(stackSize, 1);
    }

    public String getName() { return name; }
    public ResourceLocation getDisplayId() { return displayId; }
    public int getStackSize() { return stackSize; }
}
