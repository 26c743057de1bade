// Stand-in for Minecraft 1.20.1 net.minecraft.client.Minecraft: the client singleton holding world, player, screen and client services.
package net.minecraft.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import javax.imageio.ImageIO;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;
    @Nullable public ClientLevel f_91073_;
    @Nullable public LocalPlayer f_91074_;
    @Nullable public HitResult f_91077_;
    @Nullable public Screen f_91080_;
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final GameRenderer gameRenderer = new GameRenderer();
    // Client assets are read from the classpath (assets/<namespace>/<path>).
    private final ResourceManager resourceManager = loc -> Optional.ofNullable(Minecraft.class.getClassLoader()
            .getResource("assets/" + loc.m_135827_() + "/" + loc.m_135815_())).map(Resource::new);
    @Nullable private Entity cameraEntity;
    private float frameTime;

    /**
     * This stub builds the instance on first call, while vanilla's constructor sets it.
     */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public ResourceManager m_91098_() { return resourceManager; }

    /** Paused while a screen that pauses the game is open (the integrated server is single player). */
    public boolean m_91104_() { return f_91080_ != null && f_91080_.isPauseScreen(); }

    public SoundManager m_91106_() { return soundManager; }

    public RenderBuffers m_91269_() { return renderBuffers; }

    @Nullable
    public Entity m_91288_() { return cameraEntity != null ? cameraEntity : f_91074_; }

    public void setCameraEntity(@Nullable Entity entity) { cameraEntity = entity; }

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    public float m_91296_() { return frameTime; }

    /** Host: the frame renderer (its main camera keeps the last frame's position and angles). */
    public GameRenderer gameRenderer() { return gameRenderer; }

    /** Host (vanilla getItemRenderer). */
    public ItemRenderer getItemRenderer() { return itemRenderer; }

    /** Host: draws one frame at {@code partialTick} (see GameRenderer.render). */
    public void renderFrame(float partialTick) {
        frameTime = partialTick;
        gameRenderer.render(this, partialTick);
    }

    /** Host: the window is 1280 x 720 at GUI scale 2, so screens lay out on 640 x 360 GUI units. */
    private final int windowWidth = 1280, windowHeight = 720, guiScale = 2;

    public int getGuiScaledWidth() { return windowWidth / guiScale; }

    public int getGuiScaledHeight() { return windowHeight / guiScale; }

    public int getGuiScale() { return guiScale; }

    /** Host (vanilla setScreen): the old screen is removed, the new one is laid out on the window. */
    public void setScreen(@Nullable Screen screen) {
        // Null leaves no screen open here, while vanilla shows the title screen without a world
        // and the death screen for a dead player.
        if (f_91080_ != null && screen != f_91080_) f_91080_.removed();
        f_91080_ = screen;
        if (screen != null) screen.init(this, getGuiScaledWidth(), getGuiScaledHeight());
    }

    /** Host: draws the open screen (mouse at the given GUI position) into a new image. */
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91080_ != null) f_91080_.m_88315_(graphics, mouseX, mouseY, frameTime);
        return graphics;
    }

    /** Host: saves the open screen as a PNG (as the game's screenshot key does). */
    public void saveScreenshot(Path file) throws IOException {
        Files.createDirectories(file.toAbsolutePath().getParent());
        ImageIO.write(renderScreen(-1, -1).image(), "png", file.toFile());
    }
}
