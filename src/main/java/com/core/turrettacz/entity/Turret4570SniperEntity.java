/*
 * Binds the TURRET_4570_SNIPER definition to a turret entity sized from its entity type, and
 * overrides the client idle tuning values. Compared with Turret556DualEntity, its speeds are
 * lower, its holds longer and its yaw range narrower.
 */
package com.core.turrettacz.entity;

import com.core.turrettacz.turret.TurretDefinitions;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public class Turret4570SniperEntity extends AbstractTurretEntity {
    public Turret4570SniperEntity(EntityType<? extends Mob> entityType, Level level) {
        super(entityType, level, TurretDefinitions.TURRET_4570_SNIPER);
    }

    /**
     * Ignores the pose, so the dimensions set on the entity type apply in every pose.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return m_6095_().m_20680_();
    }

    /**
     * Yaw speed is 0.28 with variation 0.02, and pitch speed 0.085 with variation 0.015; each is
     * under half of the dual turret's value.
     */
    @Override
    protected float getClientIdleYawSpeedDegrees() {
        return 0.28F;
    }

    @Override
    protected float getClientIdleYawSpeedVariationDegrees() {
        return 0.02F;
    }

    @Override
    protected float getClientIdlePitchSpeedDegrees() {
        return 0.085F;
    }

    @Override
    protected float getClientIdlePitchSpeedVariationDegrees() {
        return 0.015F;
    }

    /**
     * Yaw offset is capped at 38, with 14 as the wide minimum and 5 for the center, while pitch
     * offset spans 1.6 to 4.8.
     */
    @Override
    protected float getClientIdleMaxYawOffsetDegrees() {
        return 38.0F;
    }

    @Override
    protected float getClientIdleMinWideYawOffsetDegrees() {
        return 14.0F;
    }

    @Override
    protected float getClientIdleCenterYawOffsetDegrees() {
        return 5.0F;
    }

    @Override
    protected float getClientIdleMinPitchOffsetDegrees() {
        return 1.6F;
    }

    @Override
    protected float getClientIdleMaxPitchOffsetDegrees() {
        return 4.8F;
    }

    /**
     * Holds run from 28 to 72, against 6 to 24 for the dual turret.
     */
    @Override
    protected int getClientIdleMinHoldTicks() {
        return 28;
    }

    @Override
    protected int getClientIdleMaxHoldTicks() {
        return 72;
    }
}
