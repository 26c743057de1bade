// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.entity.ItemRenderer: draws an item stack in a display context.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemRenderer {
    /**
     * Host (vanilla renderStatic): an item with a custom renderer (Forge's client extension, a builtin/entity model)
     * draws through it from the block corner, as vanilla does; any other item as its sprite on one quad.
     */
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay, PoseStack poseStack, MultiBufferSource buffers) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (stack.m_41619_() || id == null) return;
        BlockEntityWithoutLevelRenderer custom = IClientItemExtensions.of(stack.m_41720_()).getCustomRenderer();
        poseStack.m_85836_();
        if (custom != null) {
            poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
            custom.renderByItem(stack, context, poseStack, buffers, packedLight, packedOverlay);
        } else {
            // Any item without a custom renderer is drawn as its texture on one flat half-block
            // quad, ignoring the display context; vanilla renders its baked model with that
            // context's transforms.
            VertexConsumer quad = buffers.m_6299_(RenderType.m_110458_(new ResourceLocation(id.m_135827_(), "textures/item/" + id.m_135815_() + ".png")));
            PoseStack.Pose pose = poseStack.m_85850_();
            float[][] corners = {{-0.25F, -0.25F, 0, 1}, {0.25F, -0.25F, 1, 1}, {0.25F, 0.25F, 1, 0}, {-0.25F, 0.25F, 0, 0}};
            for (float[] c : corners) {
                quad.m_252986_(pose.m_252922_(), c[0], c[1], 0.0F).m_6122_(255, 255, 255, 255).m_7421_(c[2], c[3])
                        .m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(pose.m_252943_(), 0.0F, 0.0F, 1.0F).m_5752_();
            }
        }
        poseStack.m_85849_();
    }
}
