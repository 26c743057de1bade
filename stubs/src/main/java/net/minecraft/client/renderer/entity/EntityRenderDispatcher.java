// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.EntityRenderDispatcher: renders an entity through its registered renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private Map<EntityType<?>, EntityRenderer<?>> renderers;
    Camera camera = new Camera();

    /** Host: the camera of the frame about to be drawn. */
    public void prepare(Camera camera) { this.camera = camera; }

    /** Host: the renderer of the entity's type (null if none is registered); all are built once, on first use. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Built lazily on first use; vanilla builds renderers on resource reload.
        if (renderers == null) {
            Minecraft mc = Minecraft.m_91087_();
            EntityRendererProvider.Context context = new EntityRendererProvider.Context(this, mc.m_91098_(), mc.font);
            renderers = new HashMap<>();
            EntityRenderers.providers().forEach((type, provider) -> renderers.put(type, provider.m_174009_(context)));
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return; // types the host draws no model for (players, vanilla mobs)
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        // No shadow or fire here, unlike vanilla.
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
        poseStack.m_85849_();
    }
}
