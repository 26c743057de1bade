/*
 * Binds the TURRET_308 definition to a turret entity whose size comes straight from its entity
 * type.
 */
package com.core.turrettacz.entity;

import com.core.turrettacz.turret.TurretDefinitions;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public class Turret308Entity extends AbstractTurretEntity {
    public Turret308Entity(EntityType<? extends Mob> entityType, Level level) {
        super(entityType, level, TurretDefinitions.TURRET_308);
    }

    /**
     * Ignores the pose and returns the dimensions of m_6095_(), so the size set at registration
     * holds in every pose.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return m_6095_().m_20680_();
    }
}
