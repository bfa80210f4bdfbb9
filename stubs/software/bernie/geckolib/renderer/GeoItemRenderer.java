// Stand-in for GeckoLib's software.bernie.geckolib.renderer.GeoItemRenderer: runs the item's animations and draws a stand-in box.
package software.bernie.geckolib.renderer;

import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.model.GeoModel;

public class GeoItemRenderer<T extends Item & GeoAnimatable> extends BlockEntityWithoutLevelRenderer {
    /** The .geo.json model is read but not drawn; a one-block box stands in for it. */
    private static final ModelPart BODY = new ModelPart(List.of(new ModelPart.Cube(0, 0, 0, 16, 16, 16)), Map.of());

    protected final GeoModel<T> model;
    protected float scaleWidth = 1.0F;
    protected float scaleHeight = 1.0F;

    public GeoItemRenderer(GeoModel<T> model) {
        this.model = model;
    }

    public GeoItemRenderer<T> withScale(float scale) {
        return withScale(scale, scale);
    }

    public GeoItemRenderer<T> withScale(float scaleWidth, float scaleHeight) {
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
        return this;
    }

    public GeoModel<T> getGeoModel() {
        return model;
    }

    public float getScaleWidth() {
        return scaleWidth;
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    /** Loads the model's files and runs the item's controllers, then draws the scaled box with the model's texture. */
    @Override
    @SuppressWarnings("unchecked")
    public void renderByItem(ItemStack stack, PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                             int packedOverlay) {
        T animatable = (T) stack.getItem();
        // All stacks share the one manager under id 0, whereas GeckoLib keeps a separate manager
        // for each stack's id.
        AnimatableManager<T> manager = animatable.getAnimatableInstanceCache().getManagerForId(0L);
        manager.process(animatable, model.getAnimations(animatable), 0.0F, false);
        poseStack.pushPose();
        poseStack.scale(scaleWidth, scaleHeight, scaleWidth);
        BODY.render(poseStack, buffer.getBuffer(RenderType.entityCutoutNoCull(model.getTextureResource(animatable))),
                packedLight, packedOverlay, -1);
        poseStack.popPose();
    }
}
