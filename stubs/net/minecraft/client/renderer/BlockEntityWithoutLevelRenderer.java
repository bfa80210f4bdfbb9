// Stand-in for Minecraft's net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer: custom item drawing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemStack;

public class BlockEntityWithoutLevelRenderer {
    public BlockEntityWithoutLevelRenderer() {
    }

    /** Host-shaped entry point (no display context): the base draws nothing. */
    public void renderByItem(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                             int packedOverlay) {
    }
}
