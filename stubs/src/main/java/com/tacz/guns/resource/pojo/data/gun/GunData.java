// Stand-in for TACZ 1.1 com.tacz.guns.resource.pojo.data.gun.GunData: gun data file (gson POJO).
package com.tacz.guns.resource.pojo.data.gun;

import java.util.List;
import com.google.gson.annotations.SerializedName;
import com.tacz.guns.api.item.gun.FireMode;
import net.minecraft.resources.ResourceLocation;

public class GunData {
    @SerializedName("ammo") private ResourceLocation ammoId = null;
    @SerializedName("ammo_amount") private int ammoAmount = 30;
    @SerializedName("bolt") private String bolt = null;
    @SerializedName("rpm") private int roundsPerMinute = 300;
    @SerializedName("fire_mode") private List<FireMode> fireModeSet = List.of(FireMode.UNKNOWN);
    @SerializedName("bullet") private BulletData bulletData = new BulletData();

    public ResourceLocation getAmmoId() { return ammoId; }
    public int getAmmoAmount() { return ammoAmount; }
    public String getBolt() { return bolt; }
    public int getRoundsPerMinute() { return roundsPerMinute; }
    public List<FireMode> getFireModeSet() { return fireModeSet; }
    public BulletData getBulletData() { return bulletData; }
}
