// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.GameRenderer: draws a frame (camera, entities, level stages).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

public class GameRenderer {
    private final Camera camera = new Camera();

    /** Host: the main camera (its position and angles stay readable after a frame). */
    public Camera getMainCamera() { return camera; }

    /** Host: one frame: the level seen from the camera entity's eyes. The frame's vertices are in the main buffer source. */
    public void render(Minecraft mc, float partialTick) {
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        buffers.clear();
        Entity viewer = mc.m_91288_();
        if (mc.f_91073_ != null && viewer != null) renderLevel(mc, viewer, partialTick, buffers);
    }

    private void renderLevel(Minecraft mc, Entity viewer, float partialTick, MultiBufferSource.BufferSource buffers) {
        camera.setPosition(viewer.m_20318_(partialTick).m_82520_(0.0D, viewer.getEyeHeight(), 0.0D));
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera, partialTick,
                Mth.m_14179_(partialTick, viewer.f_19859_, viewer.m_146908_()), Mth.m_14179_(partialTick, viewer.f_19860_, viewer.m_146909_()), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        camera.setAngles(angles.getYaw(), angles.getPitch(), angles.getRoll());
        // View rotation: world positions relative to the camera turn into view space.
        PoseStack poseStack = new PoseStack();
        poseStack.m_252781_(Axis.f_252403_.m_252977_(camera.getRoll()));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(camera.getXRot()));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(camera.getYRot() + 180.0F));
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        dispatcher.prepare(camera);
        Vec3 cam = camera.m_90583_();
        for (Entity entity : List.copyOf(mc.f_91073_.allEntities())) {
            // The viewer is always skipped; vanilla draws it in third person.
            if (entity == viewer || entity.m_213877_()) continue; // first person: the viewer itself is not drawn
            Vec3 at = entity.m_20318_(partialTick);
            dispatcher.m_114384_(entity, at.f_82479_ - cam.f_82479_, at.f_82480_ - cam.f_82480_, at.f_82481_ - cam.f_82481_,
                    Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_()), partialTick, poseStack, buffers,
                    LevelRenderer.m_109541_(mc.f_91073_, BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_)));
        }
        buffers.endBatch();
        if (viewer instanceof LivingEntity holder) {
            // First person: the held item in the right hand, in view space.
            PoseStack hand = new PoseStack();
            // Fixed offset: no swing, equip or bob motion, unlike vanilla's hand renderer.
            hand.m_85837_(0.56D, -0.52D, -0.72D);
            mc.getItemRenderer().renderStatic(holder.m_21205_(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND,
                    LevelRenderer.m_109541_(mc.f_91073_, viewer.m_20183_()), 10 << 16, hand, buffers);
            buffers.endBatch();
        }
        // Only this level stage is posted; Forge posts several per frame.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack, camera));
        buffers.endBatch();
    }
}
