// Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoEntityRenderer: runs the animations and draws a stand-in box.
package software.bernie.geckolib.renderer;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoAnimatable> extends EntityRenderer<T> {
    /** The .geo.json model is read but not drawn; a one-block box stands in for it. */
    private static final ModelPart BODY = new ModelPart(List.of(new ModelPart.Cube(-8, 0, -8, 16, 16, 16)), Map.of());

    protected final GeoModel<T> model;
    protected float scaleWidth = 1.0F;
    protected float scaleHeight = 1.0F;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    public GeoEntityRenderer<T> withScale(float scale) {
        return withScale(scale, scale);
    }

    public GeoEntityRenderer<T> withScale(float scaleWidth, float scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        return this;
    }

    @Override
    public ResourceLocation getTextureLocation(T animatable) {
        return model.getTextureResource(animatable);
    }

    /** Loads the model's files and runs the entity's controllers for this frame, then draws the scaled box with the model's texture. */
    @Override
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        AnimatableManager<T> manager = entity.getAnimatableInstanceCache().getManagerForId(entity.getId());
        // Here the entity counts as moving when its squared velocity is above 1.0E-6, whereas
        // GeckoLib judges movement from the limb swing amount.
        manager.process(entity, model.getAnimations(entity), partialTick, entity.getDeltaMovement().lengthSqr() > 1.0E-6);
        poseStack.pushPose();
        poseStack.scale(scaleWidth, scaleHeight, scaleWidth);
        BODY.render(poseStack, bufferSource.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity))),
                packedLight, OverlayTexture.NO_OVERLAY, -1);
        poseStack.popPose();
        // The box ignores entityYaw, so it does not turn with the entity as GeckoLib's model does.
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
