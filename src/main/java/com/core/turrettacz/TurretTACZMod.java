/*
 * Bootstraps the mod. The constructor starts the turret logger and makes the embedded ammo pack
 * available. It then hooks the deferred registers and lifecycle listeners onto the mod event bus,
 * registers the network packets, and subscribes this instance to the global Forge bus for the
 * server stopping event. A JVM system property picks one of two routes for the ammo pack: hand an
 * embedded resource folder to the TACZ ResourceManager, or copy its files one by one into the game
 * directory. The setup listeners walk ModEntities.all() so that every turret type gets the same
 * attribute source and, on the client only, the same renderer; the nested client class also binds
 * the turret menu to its screen.
 */
package com.core.turrettacz;

import com.core.turrettacz.client.gui.TurretScreen;
import com.core.turrettacz.client.renderer.TurretEntityRenderer;
import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.init.ModCreativeTabs;
import com.core.turrettacz.init.ModEntities;
import com.core.turrettacz.init.ModItems;
import com.core.turrettacz.init.ModSounds;
import com.core.turrettacz.inventory.ModMenuTypes;
import com.core.turrettacz.inventory.TurretMenu;
import com.core.turrettacz.network.ModNetworkHandler;
import com.core.turrettacz.util.TurretLogger;
import com.mojang.logging.LogUtils;
import com.tacz.guns.api.resource.ResourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * Point d'entrée principal du mod TurretTACZ.
 *
 * Cycle de vie géré par le bus d'événements de Forge :
 *   FMLClientSetupEvent        → enregistrement des renderers et écrans (classe interne ClientModEvents)
 *   EntityAttributeCreationEvent → déclaration des attributs des tourelles
 *   BuildCreativeModeTabContentsEvent → ajout des tourelles dans les onglets créatifs
 *
 * Les paquets réseau sont enregistrés directement dans le constructeur.
 * La classe ClientModEvents n'est abonnée que côté client.
 */
@Mod(TurretTACZMod.MODID)
public class TurretTACZMod {

    public static final String MODID = "turrettacz";
    private static final Logger LOGGER = LogUtils.getLogger();

    // ---------------------------------------------------------------------------
    // Constructeur
    // ---------------------------------------------------------------------------

    public TurretTACZMod() {
        // The logger is initialised before the first log call and before any other setup, and
        // onServerStopping closes it again.
        TurretLogger.init();
        TurretLogger.log("TurretTACZ mod loaded");
        // Runs during mod construction, before any registry or listener is attached, so the ammo
        // pack is handled before any setup event fires.
        registerTurretAmmoPack();

        // Everything below goes to the mod bus except the final instance registration, which uses
        // MinecraftForge.EVENT_BUS for game-side events.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEntities.register(modEventBus);
        ModItems.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModSounds.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        modEventBus.addListener(this::commonSetup);
        // Instance method references; Forge infers the event type of each listener from its single
        // parameter type.
        modEventBus.addListener(this::entityAttributes);    // définition attributs entité
        modEventBus.addListener(this::buildCreativeTabs);  // ajout des tourelles dans les créatifs

        // Enregistrement des paquets réseau TurretTACZ
        ModNetworkHandler.registerPackets();
        LOGGER.debug("TurretTACZ packets registered");

        // Listener du cycle de vie du serveur pour fermer le logger proprement
        MinecraftForge.EVENT_BUS.register(this);
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        TurretLogger.log("Server stopping");
        // The last message is logged before close; any TurretLogger.log call after this point
        // would run against a closed logger.
        TurretLogger.close();
    }

    // ---------------------------------------------------------------------------
    // Setup commun et pack de munitions
    // ---------------------------------------------------------------------------

    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.debug("TurretTACZ common setup");
    }

    /**
     * Boolean.getBoolean is true only when the JVM gets -Dturrettacz.legacyAmmoPackInstall=true.
     * In that case the files are copied by installTurretAmmoPack and ResourceManager is never
     * called. Otherwise the embedded folder is registered for TACZ export and nothing is written
     * here.
     */
    private void registerTurretAmmoPack() {
        if (Boolean.getBoolean("turrettacz.legacyAmmoPackInstall")) {
            installTurretAmmoPack();
            LOGGER.debug("Using legacy TurretTACZ ammo pack installer");
            return;
        }

        // This path starts with a slash and is passed along with this class. The copies in
        // installTurretAmmoPack use paths without a leading slash, looked up through the class
        // loader.
        ResourceManager.registerExportResource(TurretTACZMod.class, "/assets/turrettacz/custom/turrettacz_patch");
        LOGGER.debug("Registered embedded TurretTACZ ammo pack for TACZ export");
    }

    private void installTurretAmmoPack() {
        // The target is <game dir>/tacz/turrettacz_patch; for example, a game directory of /game
        // gives /game/tacz/turrettacz_patch.
        Path packDir = FMLPaths.GAMEDIR.get().resolve("tacz").resolve("turrettacz_patch");
        try {
            // createDirectories does not fail when the folder exists, and every file below is
            // overwritten, so installing on each launch refreshes the pack in place.
            Files.createDirectories(packDir);
            // The namespace turrettacz matches the data/turrettacz and assets/turrettacz
            // subfolders that the copies below fill.
            Files.writeString(packDir.resolve("gunpack.meta.json"), "{\n  \"namespace\": \"turrettacz\"\n}\n");
            // Each copy mirrors a classpath path into the same relative layout under packDir. The
            // first copy that throws skips all the later ones, leaving a partial pack with only a
            // warning logged.
            copyPatchResource("assets/turrettacz/custom/turrettacz_patch/data/turrettacz/index/ammo/81mm_mortar_shell.json",
                    packDir.resolve("data").resolve("turrettacz").resolve("index").resolve("ammo").resolve("81mm_mortar_shell.json"));
            copyPatchResource("assets/turrettacz/custom/turrettacz_patch/data/turrettacz/recipes/ammo/81mm_mortar_shell.json",
                    packDir.resolve("data").resolve("turrettacz").resolve("recipes").resolve("ammo").resolve("81mm_mortar_shell.json"));

            copyPatchResource("assets/turrettacz/custom/turrettacz_patch/assets/turrettacz/lang/en_us.json",
                    packDir.resolve("assets").resolve("turrettacz").resolve("lang").resolve("en_us.json"));
            copyPatchResource("assets/turrettacz/custom/turrettacz_patch/assets/turrettacz/lang/fr_fr.json",
                    packDir.resolve("assets").resolve("turrettacz").resolve("lang").resolve("fr_fr.json"));
            copyPatchResource("assets/turrettacz/custom/turrettacz_patch/assets/turrettacz/lang/es_es.json",
                    packDir.resolve("assets").resolve("turrettacz").resolve("lang").resolve("es_es.json"));
            copyPatchResource("assets/turrettacz/custom/turrettacz_patch/assets/turrettacz/lang/de_de.json",
                    packDir.resolve("assets").resolve("turrettacz").resolve("lang").resolve("de_de.json"));
            copyPatchResource("assets/turrettacz/custom/turrettacz_patch/assets/turrettacz/lang/pt_br.json",
                    packDir.resolve("assets").resolve("turrettacz").resolve("lang").resolve("pt_br.json"));
            copyPatchResource("assets/turrettacz/custom/turrettacz_patch/assets/turrettacz/display/ammo/81mm_mortar_shell_display.json",
                    packDir.resolve("assets").resolve("turrettacz").resolve("display").resolve("ammo").resolve("81mm_mortar_shell_display.json"));
            // These two sources sit directly in the mod's own assets folder, outside the custom
            // patch folder, yet land under the pack's assets/turrettacz tree.
            copyPatchResource("assets/turrettacz/geo_models/ammo/81_mm_ammo.json",
                    packDir.resolve("assets").resolve("turrettacz").resolve("geo_models").resolve("ammo").resolve("81_mm_ammo.json"));
            copyPatchResource("assets/turrettacz/textures/ammo/81_mm_ammo.png",
                    packDir.resolve("assets").resolve("turrettacz").resolve("textures").resolve("ammo").resolve("81_mm_ammo.png"));
            LOGGER.debug("Installed TurretTACZ ammo pack in {}", packDir);
        } catch (IOException e) {
            // The IOException is caught here so a failed install never aborts mod construction;
            // the mod keeps loading without the pack.
            LOGGER.warn("Failed to install TurretTACZ ammo pack", e);
        }
    }

    /**
     * Tries three sources in order and copies the first one found, replacing any existing target:
     * the class loader, then build/resources/main, then src/main/resources. It throws IOException
     * only when all three are missing.
     */
    private void copyPatchResource(String resourcePath, Path target) throws IOException {
        // Parent folders must exist before Files.copy, which does not create them.
        Files.createDirectories(target.getParent());
        // A null stream means the class loader has no such resource; try-with-resources closes a
        // found stream after copying, and the null case falls through to the filesystem checks.
        try (InputStream input = TurretTACZMod.class.getClassLoader().getResourceAsStream(resourcePath)) {
            if (input != null) {
                Files.copy(input, target, StandardCopyOption.REPLACE_EXISTING);
                return;
            }
        }

        // Repli sur les ressources de build puis de source (environnement de développement)
        Path buildResource = Paths.get("build", "resources", "main").resolve(resourcePath);
        // These paths are relative to the process working directory, so the fallbacks only find
        // files when the game is started from the project root.
        if (Files.exists(buildResource)) {
            Files.copy(buildResource, target, StandardCopyOption.REPLACE_EXISTING);
            return;
        }

        Path sourceResource = Paths.get("src", "main", "resources").resolve(resourcePath);
        if (Files.exists(sourceResource)) {
            Files.copy(sourceResource, target, StandardCopyOption.REPLACE_EXISTING);
            return;
        }

        throw new IOException("Missing embedded patch resource: " + resourcePath);
    }

    // ---------------------------------------------------------------------------
    // Entité : attributs
    // ---------------------------------------------------------------------------

    private void entityAttributes(final EntityAttributeCreationEvent event) {
        // Called once per turret type, so every type registered in ModEntities.all() gets its
        // attributes from the same createTurretAttributes() call.
        for (RegistryObject<EntityType<? extends AbstractTurretEntity>> turretType : ModEntities.all()) {
            event.put(
                    turretType.get(),
                    AbstractTurretEntity.createTurretAttributes().m_22265_()
            );
        }

        LOGGER.debug("TurretTACZ entity attributes registered");
    }

    private void buildCreativeTabs(final BuildCreativeModeTabContentsEvent event) {
        // Tab keys are compared by reference. The same four turret items, in this order, are
        // passed to m_246326_ for either listed tab, and other tabs are left untouched.
        if (event.getTabKey() == CreativeModeTabs.f_256797_ || event.getTabKey() == CreativeModeTabs.f_256750_) {
            event.m_246326_(ModItems.TURRET_308.get());
            event.m_246326_(ModItems.TURRET_556_DUAL.get());
            event.m_246326_(ModItems.TURRET_4570_SNIPER.get());
            event.m_246326_(ModItems.TURRET_81_MM_MORTAR.get());
        }
    }

    // ---------------------------------------------------------------------------
    // Événements CÔTÉ-CLIENT (classes imbriquées — jamais chargées sur serveur dédié)
    // ---------------------------------------------------------------------------

    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        /**
         * Runs only on a client because of Dist.CLIENT on the subscriber. Turret types share
         * TurretEntityRenderer, while MORTAR_SHELL is given ThrownItemRenderer.
         */
        @SubscribeEvent
        public static void onClientSetup(final FMLClientSetupEvent event) {
            // Enregistrement des renderers d'entité
            for (RegistryObject<EntityType<? extends AbstractTurretEntity>> turretType : ModEntities.all()) {
                EntityRenderers.m_174036_(
                        turretType.get(),
                        TurretEntityRenderer::new
                );
            }
            EntityRenderers.m_174036_(
                    ModEntities.MORTAR_SHELL.get(),
                    ThrownItemRenderer::new
            );

            TurretTACZMod.LOGGER.debug("TurretEntityRenderer registered for all turrets");

            // Enregistrement de l'écran du GUI sur le thread principal via enqueueWork
            event.enqueueWork(() -> {
                // If the menu holder is null, the screen binding is skipped with an error log
                // instead of throwing inside the queued work.
                if (ModMenuTypes.TURRET_MENU == null) {
                    TurretTACZMod.LOGGER.error("ModMenuTypes.TURRET_MENU is null during client setup");
                    return;
                }
                try {
                    // The factory casts to TurretMenu, so TURRET_MENU must yield TurretMenu
                    // instances or building the screen throws ClassCastException. Failures of the
                    // binding call itself are logged and swallowed.
                    MenuScreens.m_96206_(
                            ModMenuTypes.TURRET_MENU.get(),
                            (menu, playerInventory, title) -> new TurretScreen((TurretMenu) menu, playerInventory, title)
                    );
                    TurretTACZMod.LOGGER.debug("TurretScreen registered");
                } catch (Exception e) {
                    TurretTACZMod.LOGGER.error("Failed to register TurretScreen", e);
                }
            });
        }
    }
}
