// Stand-in for Minecraft's net.minecraft.client.renderer.ItemInHandRenderer: draws a held item as one flat quad.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike the game, which draws the stack's baked item model for a display context, this records
 * each non-empty stack and adds one flat 0.5 by 0.5 quad on the block atlas.
 */
public class ItemInHandRenderer {
    private static final ResourceLocation ITEM_ATLAS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");

    /** Host record: every stack drawn in a hand, in order. */
    public final List<ItemStack> rendered = new ArrayList<>();

    public void renderItem(LivingEntity entity, ItemStack stack, PoseStack poseStack, MultiBufferSource buffer,
                           int packedLight) {
        if (stack.isEmpty()) return;
        rendered.add(stack);
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutoutNoCull(ITEM_ATLAS));
        PoseStack.Pose pose = poseStack.last();
        float[][] corners = {{-0.25F, 0, 0}, {0.25F, 0, 0}, {0.25F, 0.5F, 0}, {-0.25F, 0.5F, 0}};
        for (float[] c : corners) {
            consumer.addVertex(pose, c[0], c[1], c[2]).setColor(-1).setUv(c[0] + 0.25F, 0.5F - c[1])
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(pose, 0, 0, 1);
        }
    }
}
