/*
 * Registers the turret menu type and builds its client-side copy from the extra data sent when the
 * menu opens. register must be given the mod event bus so the deferred entry is added before
 * TURRET_MENU.get() is called.
 */
package com.core.turrettacz.inventory;

import com.core.turrettacz.entity.AbstractTurretEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, "turrettacz");

    public static final RegistryObject<MenuType<TurretMenu>> TURRET_MENU = MENUS.register("turret_menu",
            () -> IForgeMenuType.create(ModMenuTypes::createClientMenu));

    private static TurretMenu createClientMenu(int windowId, Inventory inventory, FriendlyByteBuf data) {
        // The entity id is the only value read from the buffer, so whatever opens this menu must
        // write it first.
        int entityId = data.m_130242_();
        Entity entity = inventory.f_35978_.m_9236_().m_6815_(entityId);
        // The container and data holder are fresh placeholders on the client, and the entity id is
        // kept even when no turret is found, so TurretMenu can retry the lookup later.
        TurretMenu menu = new TurretMenu(windowId, inventory, new SimpleContainer(3), new SimpleContainerData(TurretMenu.DATA_COUNT), entityId);
        if (entity instanceof AbstractTurretEntity turret) {
            menu.setTurretEntity(turret);
        }
        return menu;
    }

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
