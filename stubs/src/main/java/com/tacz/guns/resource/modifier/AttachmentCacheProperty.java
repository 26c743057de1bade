// Stand-in for TACZ 1.1 com.tacz.guns.resource.modifier.AttachmentCacheProperty: gun properties cached from gun data.
package com.tacz.guns.resource.modifier;

import java.util.*;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.pojo.data.gun.*;
import com.tacz.guns.resource.pojo.data.gun.ExtraDamage.DistanceDamagePair;
import net.minecraft.world.item.ItemStack;

public class AttachmentCacheProperty {
    public static final String DAMAGE = "damage";
    private final Map<String, Object> cache = new HashMap<>();

    /** Seeds the values the bullet reads from the gun data (TACZ then folds in attachment modifiers; the stand-in has none). */
    public void eval(ItemStack gunItem, GunData gunData) {
        Objects.requireNonNull(IGun.getIGunOrNull(gunItem), "not a gun item");
        BulletData b = gunData.getBulletData();
        ExtraDamage x = b.getExtraDamage();
        List<DistanceDamagePair> damage = x != null && x.getDamageAdjust() != null && !x.getDamageAdjust().isEmpty()
            ? x.getDamageAdjust() : List.of(new DistanceDamagePair(Float.MAX_VALUE, b.getDamageAmount()));
        cache.put(DAMAGE, damage);
    }

    @SuppressWarnings("unchecked")
    public <T> T getCache(String id) { return (T) cache.get(id); }
}
