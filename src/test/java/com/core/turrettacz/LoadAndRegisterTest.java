/*
 * After boot, checks what the mod has put in the registries: the four turrets as entities and
 * items in three creative tabs, the mortar shell, the sounds, the menu and a network channel with
 * twelve messages. It also checks the exported TACZ pack and the translated names. A second test
 * creates each turret entity on a server and reads its attributes. A third builds each entity
 * renderer and checks the menu screen and the two key bindings.
 */
package com.core.turrettacz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.turrettacz.client.ModKeyMappings;
import com.core.turrettacz.client.renderer.TurretEntityRenderer;
import com.core.turrettacz.entity.AbstractTurretEntity;
import com.core.turrettacz.init.ModEntities;
import com.core.turrettacz.init.ModItems;
import com.core.turrettacz.inventory.ModMenuTypes;
import com.tacz.guns.GunMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The host boots the mod and finds everything it registers. */
class LoadAndRegisterTest {

    /**
     * Lists the registry ids of the items a creative tab shows, in display order, as
     * "namespace:path" strings.
     */
    private static List<String> tab(String id) {
        return ForgeRegistries.CREATIVE_MODE_TABS.getValue(new ResourceLocation(id)).getDisplayItems().stream()
                .map(stack -> ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString()).toList();
    }

    @Test
    void bootRegistersTheModAndItsTaczPack() {
        Path gameDir = TestGame.boot();
        List<String> turrets = List.of("turret_308", "turret_556_dual", "turret_4570_sniper", "81_mm_mortar_turret");
        for (String id : turrets) {
            assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation("turrettacz", id)), id);
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("turrettacz", id));
            // Each turret item stacks to 16.
            assertEquals(16, item.getMaxStackSize(), id);
            for (String tab : List.of("turrettacz:turret_tacz", "minecraft:combat", "minecraft:search")) {
                assertTrue(tab(tab).contains("turrettacz:" + id), tab + " lists " + id);
            }
        }
        // The mod's own tab holds exactly the four turrets and nothing else.
        assertEquals(4, tab("turrettacz:turret_tacz").size());
        assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation("turrettacz", "mortar_shell")));
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("turrettacz", "shell_impact")));
        assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("turrettacz", "turret_rotation_loop")));
        assertTrue(ForgeRegistries.MENU_TYPES.containsKey(new ResourceLocation("turrettacz", "turret_menu")));

        SimpleChannel channel = NetworkRegistry.channels().stream()
                .filter(c -> c.getName().equals(new ResourceLocation("turrettacz", "main"))).findFirst().orElseThrow();
        // Twelve message types are registered on the channel; adding or removing a packet changes
        // this count.
        assertEquals(12, channel.messageTypes().size());

        // TACZ exported the embedded patch pack and loaded the 81 mm shell with its name
        assertTrue(Files.isRegularFile(gameDir.resolve("tacz/turrettacz_patch/gunpack.meta.json")));
        assertTrue(GunMod.ammoIds().contains(new ResourceLocation("turrettacz", "81mm_mortar_shell")));
        // The loaded language must hold the ammo name key, and the .308 item's description id must
        // resolve to its display name.
        assertEquals("81mm Mortar Shell", Language.getInstance().getOrDefault("turrettacz.ammo.81mm_mortar_shell.name"));
        assertEquals(".308 Turret", Component.m_237115_(ModItems.TURRET_308.get().getDescriptionId()).getString());
    }

    @Test
    void spawnedTurretsGetTheTurretAttributes() {
        var server = TestGame.startServer();
        for (RegistryObject<EntityType<? extends AbstractTurretEntity>> type : ModEntities.all()) {
            // Each type from ModEntities.all() is created directly on the overworld. The expected
            // values 50, 50, 10 and 1 are fixed and must follow any change to the turret
            // attributes.
            AbstractTurretEntity turret = type.get().m_20615_(server.overworld());
            assertEquals(50.0D, turret.m_21133_(Attributes.f_22276_));
            assertEquals(50.0F, turret.m_21223_());
            assertEquals(10.0D, turret.m_21133_(Attributes.f_22284_));
            assertEquals(1.0D, turret.m_21133_(Attributes.f_22278_));
        }
    }

    @Test
    void clientSideRenderersScreenAndKeysAreRegistered() {
        TestGame.boot();
        Minecraft minecraft = Minecraft.m_91087_();
        // A fresh provider context makes each registered provider build a new renderer, which is
        // then checked by class.
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(
                minecraft.m_91290_(), minecraft.m_91098_(), minecraft.font);
        for (var type : ModEntities.all()) {
            assertInstanceOf(TurretEntityRenderer.class, EntityRenderers.providers().get(type.get()).m_174009_(context));
        }
        // The mortar shell is drawn by ThrownItemRenderer, unlike every turret type.
        assertInstanceOf(ThrownItemRenderer.class,
                EntityRenderers.providers().get(ModEntities.MORTAR_SHELL.get()).m_174009_(context));
        assertNotNull(MenuScreens.getConstructor(ModMenuTypes.TURRET_MENU.get()));
        assertTrue(RegisterKeyMappingsEvent.getMappings().contains(ModKeyMappings.TOGGLE_TURRET_PREVIEW_LOCK));
        assertTrue(RegisterKeyMappingsEvent.getMappings().contains(ModKeyMappings.CHECK_TURRET_PREVIEW_REACH));
        // Default bindings: V for the preview lock toggle, C for the preview reach check.
        assertEquals(GLFW.GLFW_KEY_V, ModKeyMappings.TOGGLE_TURRET_PREVIEW_LOCK.getKeyCode());
        assertEquals(GLFW.GLFW_KEY_C, ModKeyMappings.CHECK_TURRET_PREVIEW_REACH.getKeyCode());
    }
}
