// Stand-in for Minecraft's net.minecraft.client.model.HumanoidModel: head, body, arms and legs posed each frame.
package net.minecraft.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

    public final ModelPart head;
    public final ModelPart hat;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;

    public HumanoidModel(ModelPart root) {
        this.head = root.getChild("head");
        this.hat = root.getChild("hat");
        this.body = root.getChild("body");
        this.rightArm = root.getChild("right_arm");
        this.leftArm = root.getChild("left_arm");
        this.rightLeg = root.getChild("right_leg");
        this.leftLeg = root.getChild("left_leg");
    }

    /**
     * Sets every rotation from scratch: the head follows yaw/pitch (degrees), arms and legs swing
     * against each other with the walk.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        head.setRotation(headPitch * DEG_TO_RAD, netHeadYaw * DEG_TO_RAD, 0.0F);
        body.setRotation(0.0F, 0.0F, 0.0F);
        // Minecraft uses a 0.6662 frequency and a wider leg swing, and also poses sneaking, riding
        // and attacks; this stub keeps only the basic walk.
        float swing = (float) Math.cos(limbSwing * 0.6F) * limbSwingAmount;
        rightArm.setRotation(swing, 0.0F, 0.0F);
        leftArm.setRotation(-swing, 0.0F, 0.0F);
        rightLeg.setRotation(-swing, 0.0F, 0.0F);
        leftLeg.setRotation(swing, 0.0F, 0.0F);
        hat.copyFrom(head);
    }

    protected List<ModelPart> parts() {
        return List.of(head, hat, body, rightArm, leftArm, rightLeg, leftLeg);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        for (ModelPart part : parts()) part.render(poseStack, buffer, packedLight, packedOverlay, color);
    }
}
