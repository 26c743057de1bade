/*
 * Declares the mod's single creative tab in a deferred register that takes effect only once
 * register is called with the mod event bus. The tab's title, icon and entries are built inside
 * the supplier, so ModItems' registry objects are read only when the tab itself is built rather
 * than when this class loads.
 */
package com.core.turrettacz.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(
            Registries.f_279569_,
            "turrettacz");

    public static final RegistryObject<CreativeModeTab> TURRET_TACZ = CREATIVE_TABS.register(
            "turret_tacz",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.turrettacz.turret_tacz"))
                    .m_257737_(() -> new ItemStack(ModItems.TURRET_308.get()))
                    .m_257501_((parameters, output) -> {
                        // Entries appear in this order, and a new turret item shows in the tab
                        // only if it is added here.
                        output.m_246326_(ModItems.TURRET_308.get());
                        output.m_246326_(ModItems.TURRET_556_DUAL.get());
                        output.m_246326_(ModItems.TURRET_4570_SNIPER.get());
                        output.m_246326_(ModItems.TURRET_81_MM_MORTAR.get());
                    })
                    .m_257652_());

    private ModCreativeTabs() {
    }

    public static void register(IEventBus modEventBus) {
        CREATIVE_TABS.register(modEventBus);
    }
}
