// Stand-in for TACZ 1.1 com.tacz.guns.resource.pojo.data.gun.ExtraDamage: armor ignore, headshot, falloff (gson POJO).
package com.tacz.guns.resource.pojo.data.gun;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ExtraDamage {
    @SerializedName("armor_ignore") private float armorIgnore = 0;
    @SerializedName("head_shot_multiplier") private float headShotMultiplier = 1;
    @SerializedName("damage_adjust") private List<DistanceDamagePair> damageAdjust = null;

    public float getArmorIgnore() { return armorIgnore; }
    public float getHeadShotMultiplier() { return headShotMultiplier; }
    public List<DistanceDamagePair> getDamageAdjust() { return damageAdjust; }

    /** distance "infinite" in JSON = Float.MAX_VALUE */
    public record DistanceDamagePair(float distance, float damage) { }
}
