/*
 * Switches the legacy install on before the one boot of this JVM. It then checks that the patch
 * pack lands in the game folder, that each expected file is non-empty and that TACZ still knows
 * the 81 mm shell ammo.
 */
package com.core.turrettacz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tacz.guns.GunMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** With -Dturrettacz.legacyAmmoPackInstall=true the mod writes its ammo pack into the game folder itself. */
class LegacyAmmoPackInstallTest {

    @Test
    void legacyInstallWritesEveryPackFile() throws Exception {
        // Must be set before TestGame.boot, which boots only once per JVM; set later, it would
        // have no effect.
        System.setProperty("turrettacz.legacyAmmoPackInstall", "true");
        Path pack = TestGame.boot().resolve("tacz/turrettacz_patch");
        // Exact text: a JSON object with one namespace entry indented by two spaces, and a
        // trailing newline.
        assertEquals("{\n  \"namespace\": \"turrettacz\"\n}\n", Files.readString(pack.resolve("gunpack.meta.json")));
        for (String file : List.of("data/turrettacz/index/ammo/81mm_mortar_shell.json",
                "data/turrettacz/recipes/ammo/81mm_mortar_shell.json",
                "assets/turrettacz/lang/en_us.json", "assets/turrettacz/lang/fr_fr.json",
                "assets/turrettacz/lang/es_es.json", "assets/turrettacz/lang/de_de.json",
                "assets/turrettacz/lang/pt_br.json",
                "assets/turrettacz/display/ammo/81mm_mortar_shell_display.json",
                "assets/turrettacz/geo_models/ammo/81_mm_ammo.json",
                "assets/turrettacz/textures/ammo/81_mm_ammo.png")) {
            assertTrue(Files.size(pack.resolve(file)) > 0, file);
        }
        // Nothing was registered for export, and TACZ still loads the installed pack
        assertTrue(GunMod.exportedPacks().isEmpty());
        assertTrue(GunMod.ammoIds().contains(new ResourceLocation("turrettacz", "81mm_mortar_shell")));
    }
}
