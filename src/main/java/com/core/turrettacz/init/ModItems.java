/*
 * Registers one item per turret, each pairing a turret's TurretTypeSpec with the matching
 * ModEntities registry object. Each TurretItem is created lazily in its supplier and receives the
 * spec's definition plus the entity type holder. Item and entity therefore share the spec's id
 * across the two registries. Nothing exists until register passes ITEMS to the mod event bus.
 */
package com.core.turrettacz.init;

import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.item.TurretItem;
import com.core.turrettacz.turret.TurretTypeSpec;
import com.core.turrettacz.turret.TurretTypeSpecs;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    /**
     * Declared before the item fields because registerTurretItem writes into it during static
     * initialization.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "turrettacz");

    public static final RegistryObject<Item> TURRET_308 = registerTurretItem(
            TurretTypeSpecs.TURRET_308,
            ModEntities.TURRET_308);

    public static final RegistryObject<Item> TURRET_556_DUAL = registerTurretItem(
            TurretTypeSpecs.TURRET_556_DUAL,
            ModEntities.TURRET_556_DUAL);

    public static final RegistryObject<Item> TURRET_4570_SNIPER = registerTurretItem(
            TurretTypeSpecs.TURRET_4570_SNIPER,
            ModEntities.TURRET_4570_SNIPER);

    public static final RegistryObject<Item> TURRET_81_MM_MORTAR = registerTurretItem(
            TurretTypeSpecs.TURRET_81_MM_MORTAR,
            ModEntities.TURRET_81_MM_MORTAR);

    private ModItems() {
    }

    /**
     * The spec and the entity type must describe the same turret. The item name is spec.id(), the
     * same string ModEntities uses for the entity. The entity type is passed as the RegistryObject
     * itself rather than its resolved value.
     */
    private static RegistryObject<Item> registerTurretItem(
            TurretTypeSpec<?> spec,
            RegistryObject<EntityType<? extends AbstractTurretEntity>> entityType) {
        return ITEMS.register(
                spec.id(),
                () -> new TurretItem(
                        new Item.Properties().m_41487_(16),
                        spec.definition(),
                        entityType));
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
