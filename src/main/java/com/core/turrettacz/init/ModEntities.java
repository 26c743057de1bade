/*
 * Registers every entity type of the mod under the turrettacz namespace: four turret types built
 * from TurretTypeSpec values by registerTurret, plus the mortar shell type. Nothing reaches the
 * game until register hands ENTITY_TYPES to the mod event bus. The suppliers then build each
 * EntityType from the spec's factory, size and id. all() exposes the turret types to callers that
 * treat them uniformly.
 */
package com.core.turrettacz.init;

import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.entity.MortarShellEntity;
import com.core.turrettacz.turret.TurretTypeSpec;
import com.core.turrettacz.turret.TurretTypeSpecs;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {
    /**
     * Declared first because the static initializers below call registerTurret, which registers
     * into it; placed lower, it would still be null at that point.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(
            ForgeRegistries.ENTITY_TYPES,
            "turrettacz");

    public static final RegistryObject<EntityType<? extends AbstractTurretEntity>> TURRET_308 = registerTurret(TurretTypeSpecs.TURRET_308);

    public static final RegistryObject<EntityType<? extends AbstractTurretEntity>> TURRET_556_DUAL = registerTurret(TurretTypeSpecs.TURRET_556_DUAL);

    public static final RegistryObject<EntityType<? extends AbstractTurretEntity>> TURRET_4570_SNIPER = registerTurret(TurretTypeSpecs.TURRET_4570_SNIPER);

    public static final RegistryObject<EntityType<? extends AbstractTurretEntity>> TURRET_81_MM_MORTAR = registerTurret(TurretTypeSpecs.TURRET_81_MM_MORTAR);

    /**
     * The shell factory is MortarShellEntity::new, the constructor taking the type and level. Its
     * box is 0.35 by 0.35, and unlike the turrets it also sets m_20717_(1).
     */
    public static final RegistryObject<EntityType<MortarShellEntity>> MORTAR_SHELL = ENTITY_TYPES.register(
            "mortar_shell",
            () -> EntityType.Builder.<MortarShellEntity>m_20704_(MortarShellEntity::new, MobCategory.MISC)
                    .m_20699_(0.35F, 0.35F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_("mortar_shell"));

    /**
     * Must stay below the four turret fields, because static fields initialize in text order. An
     * earlier list would see nulls, and List.of rejects null elements, so class loading would
     * fail.
     */
    private static final List<RegistryObject<EntityType<? extends AbstractTurretEntity>>> ALL =
            List.of(TURRET_308, TURRET_556_DUAL, TURRET_4570_SNIPER, TURRET_81_MM_MORTAR);

    private ModEntities() {
    }

    /**
     * The spec's id serves both as the registry name and as the argument to m_20712_, and its
     * width and height set the box.
     */
    private static <T extends AbstractTurretEntity> RegistryObject<EntityType<? extends AbstractTurretEntity>> registerTurret(
            TurretTypeSpec<T> spec) {
        return ENTITY_TYPES.register(
                spec.id(),
                () -> EntityType.Builder.m_20704_(spec.entityFactory(), MobCategory.MISC)
                        .m_20699_(spec.width(), spec.height())
                        .m_20702_(10)
                        .m_20712_(spec.id()));
    }

    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }

    /**
     * Returns the same unmodifiable list on every call, in declaration order.
     */
    public static List<RegistryObject<EntityType<? extends AbstractTurretEntity>>> all() {
        return ALL;
    }
}
