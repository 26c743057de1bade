// Stand-in for TACZ 1.1 com.tacz.guns.resource.pojo.data.gun.BulletData: bullet part of gun data (gson POJO).
package com.tacz.guns.resource.pojo.data.gun;

import com.google.gson.annotations.SerializedName;

public class BulletData {
    @SerializedName("life") private float lifeSecond = 10;
    @SerializedName("bullet_amount") private int bulletAmount = 1;
    @SerializedName("damage") private float damageAmount = 5;
    @SerializedName("extra_damage") private ExtraDamage extraDamage = null;
    @SerializedName("speed") private float speed = 5;
    @SerializedName("gravity") private float gravity = 0;
    @SerializedName("friction") private float friction = 0.01f;

    public float getLifeSecond() { return lifeSecond; }
    public int getBulletAmount() { return bulletAmount; }
    public float getDamageAmount() { return damageAmount; }
    public ExtraDamage getExtraDamage() { return extraDamage; }
    public float getSpeed() { return speed; }
    public float getGravity() { return gravity; }
    public float getFriction() { return friction; }
}
