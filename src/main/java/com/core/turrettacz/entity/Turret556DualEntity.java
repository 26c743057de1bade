/*
 * Binds the TURRET_556_DUAL definition to a turret entity sized from its entity type. Its idle
 * tuning is livelier than Turret4570SniperEntity's: higher yaw and pitch speeds, a 46 yaw range
 * and much shorter holds.
 */
package com.core.turrettacz.entity;

import com.core.turrettacz.turret.TurretDefinitions;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

public class Turret556DualEntity extends AbstractTurretEntity {
    public Turret556DualEntity(EntityType<? extends Mob> entityType, Level level) {
        super(entityType, level, TurretDefinitions.TURRET_556_DUAL);
    }

    /**
     * The pose is ignored; every pose uses the dimensions registered on the entity type.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        return m_6095_().m_20680_();
    }

    /**
     * Yaw speed 0.64 and pitch speed 0.18 are more than double the sniper's 0.28 and 0.085.
     */
    @Override
    protected float getClientIdleYawSpeedDegrees() {
        return 0.64F;
    }

    @Override
    protected float getClientIdleYawSpeedVariationDegrees() {
        return 0.055F;
    }

    @Override
    protected float getClientIdlePitchSpeedDegrees() {
        return 0.18F;
    }

    @Override
    protected float getClientIdlePitchSpeedVariationDegrees() {
        return 0.035F;
    }

    /**
     * Yaw offset reaches 46, eight more than the sniper, with 12 as the wide minimum and 6 for the
     * center.
     */
    @Override
    protected float getClientIdleMaxYawOffsetDegrees() {
        return 46.0F;
    }

    @Override
    protected float getClientIdleMinWideYawOffsetDegrees() {
        return 12.0F;
    }

    @Override
    protected float getClientIdleCenterYawOffsetDegrees() {
        return 6.0F;
    }

    /**
     * Only the maximum pitch offset is set here; the minimum is not overridden, so the inherited
     * value applies.
     */
    @Override
    protected float getClientIdleMaxPitchOffsetDegrees() {
        return 6.0F;
    }

    /**
     * Holds span 6 to 24, and the upper bound is a third of the sniper's 72.
     */
    @Override
    protected int getClientIdleMinHoldTicks() {
        return 6;
    }

    @Override
    protected int getClientIdleMaxHoldTicks() {
        return 24;
    }
}
