// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.EntityRendererProvider: factory building an entity renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    /**
     * Only the dispatcher has a getter here, while vanilla's Context also returns the font,
     * resource manager and models.
     */
    class Context {
        private final EntityRenderDispatcher dispatcher;
        private final ResourceManager resourceManager;
        private final Font font;

        public Context(EntityRenderDispatcher dispatcher, ResourceManager resourceManager, Font font) {
            this.dispatcher = dispatcher;
            this.resourceManager = resourceManager;
            this.font = font;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() { return dispatcher; }
    }
}
