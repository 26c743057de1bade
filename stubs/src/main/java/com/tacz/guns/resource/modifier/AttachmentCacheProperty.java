// Stand-in for TACZ 1.1 com.tacz.guns.resource.modifier.AttachmentCacheProperty: gun properties cached from gun data.
package com.tacz.guns.resource.modifier;

import java.util.*;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.pojo.data.gun.*;
import com.tacz.guns.resource.pojo.data.gun.ExtraDamage.DistanceDamagePair;
import net.minecraft.world.item.ItemStack;

public class AttachmentCacheProperty {
    public static final String AMMO_SPEED = "ammo_speed", ARMOR_IGNORE = "armor_ignore", DAMAGE = "damage", EFFECTIVE_RANGE = "effective_range",
        EXPLOSION = "explosion", HEADSHOT_MULTIPLIER = "headshot_multiplier", IGNITE = "ignite", KNOCKBACK = "knockback", PIERCE = "pierce";
    private final Map<String, Object> cache = new HashMap<>();

    /** Seeds every value from the gun data (TACZ then folds in attachment modifiers; the stand-in has none). */
    public void eval(ItemStack gunItem, GunData gunData) {
        Objects.requireNonNull(IGun.getIGunOrNull(gunItem), "not a gun item");
        BulletData b = gunData.getBulletData();
        ExtraDamage x = b.getExtraDamage();
        List<DistanceDamagePair> damage = x != null && x.getDamageAdjust() != null && !x.getDamageAdjust().isEmpty()
            ? x.getDamageAdjust() : List.of(new DistanceDamagePair(Float.MAX_VALUE, b.getDamageAmount()));
        cache.clear();
        cache.put(AMMO_SPEED, b.getSpeed());
        cache.put(ARMOR_IGNORE, x == null ? 0f : x.getArmorIgnore());
        cache.put(DAMAGE, damage);
        cache.put(EFFECTIVE_RANGE, damage.get(0).distance());
        cache.put(EXPLOSION, b.getExplosionData());
        cache.put(HEADSHOT_MULTIPLIER, x == null ? 1f : x.getHeadShotMultiplier());
        cache.put(IGNITE, b.isIgnite());
        cache.put(KNOCKBACK, b.getKnockback());
        cache.put(PIERCE, b.getPierce());
    }

    @SuppressWarnings("unchecked")
    public <T> T getCache(String id) { return (T) cache.get(id); }
    public void setCache(String id, Object value) { cache.put(id, value); }
}
