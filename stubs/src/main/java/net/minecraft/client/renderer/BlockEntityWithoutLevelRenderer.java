// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer: renders items with a custom renderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class BlockEntityWithoutLevelRenderer {
    public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Vanilla draws its block-entity items here (chests, shields, banners…); the host has none to draw. Subclasses draw theirs.
    }
}
