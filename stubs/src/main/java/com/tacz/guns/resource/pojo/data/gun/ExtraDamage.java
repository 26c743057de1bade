// Stand-in for TACZ 1.1 com.tacz.guns.resource.pojo.data.gun.ExtraDamage: damage falloff by distance (gson POJO).
package com.tacz.guns.resource.pojo.data.gun;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class ExtraDamage {
    @SerializedName("damage_adjust") private List<DistanceDamagePair> damageAdjust = null;

    public List<DistanceDamagePair> getDamageAdjust() { return damageAdjust; }

    /** distance "infinite" in JSON = Float.MAX_VALUE */
    public record DistanceDamagePair(float distance, float damage) { }
}
