// Stand-in for TACZ 1.1 com.tacz.guns.resource.index.CommonGunIndex: gun index with its gun data.
package com.tacz.guns.resource.index;

import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.resource.pojo.data.gun.GunData;

public class CommonGunIndex {
    private final String name, type, itemType;
    private final GunData gunData;

    public CommonGunIndex(String name, String type, String itemType, GunData gunData) {
        this.name = name;
        this.type = type;
        this.itemType = itemType;
        this.gunData = gunData;
    }

    /** TACZ's checkData: an index whose gun data is unusable is refused. */
    public static void checkData(GunData d) {
        if (d.getAmmoId() == null || d.getAmmoAmount() < 1 || d.getRoundsPerMinute() < 1 || d.getBolt() == null
            || d.getFireModeSet() == null || d.getFireModeSet().isEmpty() || d.getFireModeSet().contains(FireMode.UNKNOWN)) {
            throw new IllegalArgumentException("gun data needs ammo, ammo_amount >= 1, rpm >= 1, bolt and known fire modes");
        }
    }

    public String getName() { return name; }
    public String getItemType() { return itemType; }
    public GunData getGunData() { return gunData; }
}
