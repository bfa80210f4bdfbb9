package com.dorlevia.ymondf.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.dorlevia.ymondf.world.MoonAvatarEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

/**
 * Player-shaped model for the moon avatar, drawn with adjustable transparency, a slow idle
 * arm sway and a raised-arms pose while casting.
 */
public class AvatarPlayerModel extends PlayerModel<MoonAvatarEntity> {
    private float alpha = 1F;

    public AvatarPlayerModel(ModelPart root) {
        super(root, false);
    }

    public void setAlpha(float alpha) {
        // Clamped so that alpha * 255 in renderToBuffer always fits in 0–255.
        this.alpha = Mth.clamp(alpha, 0F, 1F);
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight,
                               int packedOverlay, int color) {
        int a = Math.round(alpha * 255);
        // The incoming colour is replaced: RGB is forced to white and only the model's own alpha
        // is applied.
        super.renderToBuffer(poseStack, buffer, packedLight, packedOverlay, (a << 24) | 0xFFFFFF);
    }

    @Override
    public void setupAnim(MoonAvatarEntity avatar, float limbSwing, float limbSwingAmount,
                          float ageInTicks, float netHeadYaw, float headPitch) {
        // The sway is added after the vanilla pose, so it stacks on walking and looking.
        super.setupAnim(avatar, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // slow idle sway of the arms
        float sway = Mth.sin(ageInTicks * 0.08F) * 0.06F;
        rightArm.xRot += sway;
        leftArm.xRot -= sway;
        rightArm.zRot += 0.06F;
        leftArm.zRot -= 0.06F;
        // Casting overwrites the arm rotations outright, cancelling the sway above, while the head
        // tilt is added to the vanilla pitch.
        if (avatar.isCasting()) {
            // arms raised high and trembling, the head tilted back a little
            float shake = Mth.sin(ageInTicks * 0.35F) * 0.12F;
            rightArm.xRot = -2.55F + shake;
            leftArm.xRot = -2.55F - shake;
            rightArm.zRot = 0.28F;
            leftArm.zRot = -0.28F;
            head.xRot -= 0.25F;
        }
    }
}
