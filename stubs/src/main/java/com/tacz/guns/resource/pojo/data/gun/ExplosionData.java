// Stand-in for TACZ 1.1 com.tacz.guns.resource.pojo.data.gun.ExplosionData: explosive bullet data (gson POJO).
package com.tacz.guns.resource.pojo.data.gun;

import com.google.gson.annotations.SerializedName;

public class ExplosionData {
    @SerializedName("explode") private boolean explode = true;
    @SerializedName("radius") private float radius = 5;
    @SerializedName("damage") private float damage = 5;
    @SerializedName("knockback") private boolean knockback = false;
    @SerializedName("destroy_block") private boolean destroyBlock = false;
    @SerializedName("delay") private float delay = 30;

    public boolean isExplode() { return explode; }
    public float getRadius() { return radius; }
    public float getDamage() { return damage; }
    public boolean isKnockback() { return knockback; }
    public boolean isDestroyBlock() { return destroyBlock; }
    public float getDelay() { return delay; }
}
