package com.dorlevia.ymondf.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.dorlevia.ymondf.world.MoonAvatarEntity;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * The moon avatar: a player-shaped figure that can lie down, with a spinning,
 * camera-facing halo disc drawn behind its head.
 */
public class MoonAvatarRenderer extends MobRenderer<MoonAvatarEntity, AvatarPlayerModel> {
	private static final ResourceLocation SKIN =
			ResourceLocation.fromNamespaceAndPath("ymondf", "textures/entity/moon_avatar.png");
	private static final ResourceLocation HALO =
			ResourceLocation.fromNamespaceAndPath("ymondf", "textures/entity/moon_avatar_halo.png");
	/** Per-phase halo size in blocks. */
	private static final float[] HALO_SCALE = {2.0F, 2.3F, 2.7F, 2.4F};
	/** Per-phase base halo alpha (further multiplied by the entity's halo and alpha values). */
	private static final float[] HALO_ALPHA = {0.55F, 0.75F, 1.0F, 0.68F};
	/** Uniform model scale. */
	private static final float MODEL_SCALE = 1.0F;

	public MoonAvatarRenderer(EntityRendererProvider.Context context) {
		super(context, new AvatarPlayerModel(context.bakeLayer(ModelLayers.PLAYER)), 0.9F);
		// Vanilla held-item layer.
		addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
	}

	@Override
	public ResourceLocation getTextureLocation(MoonAvatarEntity entity) {
		return SKIN;
	}

	@Override
	public int getBlockLightLevel(MoonAvatarEntity entity, BlockPos pos) {
		return 15;
	}

	/** While fading in/out (alpha < 1) render through the translucent type so it can fade. */
	@Override
	protected RenderType getRenderType(MoonAvatarEntity entity, boolean bodyVisible,
			boolean translucent, boolean glowing) {
		// Above 0.995 the avatar counts as opaque and keeps the parent's render type, so a fully
		// visible figure is not drawn through the translucent pipeline.
		if (entity.getAlpha() < 0.995F) {
			return RenderType.entityTranslucent(SKIN);
		}
		return super.getRenderType(entity, bodyVisible, translucent, glowing);
	}

	@Override
	protected void scale(MoonAvatarEntity entity, PoseStack pose, float partialTick) {
		pose.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
	}

	@Override
	public void render(MoonAvatarEntity entity, float entityYaw, float partialTick, PoseStack pose,
			MultiBufferSource buffer, int packedLight) {
		// The halo is drawn before the lie rotation is pushed, so it stays upright.
		model.setAlpha(entity.getAlpha());
		// The halo is drawn before the lie rotation is pushed, and outside any push of its own, so
		// the tilt never reaches it.
		drawHalo(entity, partialTick, pose, buffer);

		float lie = entity.getLie();
		boolean reclined = lie > 0.001F;
		// Below 0.001 nothing is pushed, so an upright avatar takes no extra pose push or pop.
		if (reclined) {
			pose.pushPose();
			// Shift and tip the body backwards in proportion to how far it lies down.
			pose.translate(0.0, 0.05 * lie, -0.35 * lie);
			// The tilt scales with lie: lie 1 tips the body 90 degrees backwards, lie 0.5 tips it
			// 45.
			pose.mulPose(Axis.XP.rotationDegrees(-90.0F * lie));
		}
		super.render(entity, entityYaw, partialTick, pose, buffer, packedLight);
		if (reclined) {
			// This pop must match the push above; both use the same reclined flag, so they always
			// pair.
			pose.popPose();
		}
	}

	/**
	 * The halo behind the figure: a textured disc placed behind the head as seen from
	 * the camera, facing the camera and turning slowly.
	 */
	private void drawHalo(MoonAvatarEntity entity, float partialTick, PoseStack pose,
			MultiBufferSource buffer) {
		int phase = entity.getPhase();
		Vec3 camera = entityRenderDispatcher.camera.getPosition();
		Vec3 headPos = entity.position().add(0.0, 2.15, 0.0);
		Vec3 fromPlayer = headPos.subtract(camera);
		// When the camera sits on the head point, normalize would have no direction, so a fixed +Z
		// direction is used instead.
		if (fromPlayer.lengthSqr() < 1.0E-4) {
			fromPlayer = new Vec3(0.0, 0.0, 1.0);
		}
		// Push the disc away from the camera so it sits behind the head.
		Vec3 headCenter = headPos.add(fromPlayer.normalize().scale(1.25));

		// Phase indexes all four per-phase arrays and the texture quarter, so it must lie in 0..3
		// or the lookup throws.
		float size = HALO_SCALE[phase];
		float alpha = HALO_ALPHA[phase] * entity.getHalo()
				* entity.getAlpha();
		// A fully faded halo returns before a buffer is fetched or a pose is pushed, so no
		// vertices are emitted.
		if (alpha <= 0.001F) {
			return;
		}
		// The rate is 0.15 degrees per tick, so one full turn takes 2400 ticks; partialTick keeps
		// the spin smooth between ticks.
		float spin = (entity.tickCount + partialTick) * 0.15F;

		VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucentEmissive(HALO));
		pose.pushPose();
		// Move to the halo center (world→local), face the camera, then spin in 2D.
		pose.translate(headCenter.x - entity.getX(),
				headCenter.y - entity.getY(),
				headCenter.z - entity.getZ());
		// The camera orientation makes the quad face the viewer; the spin comes after it, so it
		// turns within the screen plane.
		pose.mulPose(entityRenderDispatcher.cameraOrientation());
		pose.mulPose(Axis.ZP.rotationDegrees(spin));
		Matrix4f matrix = pose.last().pose();

		float u0 = phase * 0.25F; // one quarter of the texture per phase
		float u1 = u0 + 0.25F;
		// V stops 0.02 short of each edge, so neighbouring texels are not sampled at the border.
		float v0 = 0.02F;
		float v1 = 0.98F;
		float half = size * 0.5F;
		// For example, alpha 0.55 gives 140; alpha is not clamped here, so values above 1 would
		// exceed 255.
		int a = (int) (alpha * 255.0F);
		vertex(consumer, matrix, -half, -half, u0, v1, a);
		vertex(consumer, matrix, half, -half, u1, v1, a);
		vertex(consumer, matrix, half, half, u1, v0, a);
		vertex(consumer, matrix, -half, half, u0, v0, a);
		pose.popPose();
	}

	private static void vertex(VertexConsumer consumer, Matrix4f matrix,
			float x, float y, float u, float v, int alpha) {
		consumer.addVertex(matrix, x, y, 0.0F)
				.setColor(0xFF, 0xFA, 0xF4, alpha)
				.setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(LightTexture.FULL_BRIGHT)
				.setNormal(0.0F, 0.0F, 1.0F);
	}
}
