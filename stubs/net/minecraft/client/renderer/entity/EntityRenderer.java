// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer: base of the per-type entity renderers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    private final Font font;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    /** Culls entities whose box the frustum cannot see. */
    public boolean shouldRender(T entity, Frustum frustum, double camX, double camY, double camZ) {
        // Skips Minecraft's entity distance check and noCulling bypass.
        return frustum.isVisible(entity.getBoundingBoxForCulling());
    }

    /** Base drawing: nothing of its own (no name tags in the stand-in). */
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    public final int getPackedLightCoords(T entity, float partialTicks) {
        BlockPos pos = entity.blockPosition();
        return LightTexture.pack(getBlockLightLevel(entity, pos), getSkyLightLevel(entity, pos));
    }

    /** No light engine: burning entities glow, others are dark. */
    protected int getBlockLightLevel(T entity, BlockPos pos) {
        return entity.isOnFire() ? 15 : 0;
    }

    /**
     * Always 15; Minecraft reads the level's sky light.
     */
    protected int getSkyLightLevel(T entity, BlockPos pos) {
        return 15;
    }
}
