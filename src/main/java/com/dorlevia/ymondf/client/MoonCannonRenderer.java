package com.dorlevia.ymondf.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.dorlevia.ymondf.world.ArenaBuilder;
import com.dorlevia.ymondf.world.MoonCannonEntity;
import com.dorlevia.ymondf.world.MoonEntity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * The moon cannon: a GeckoLib-animated body, plus a pulsing muzzle glow while it is
 * charged and camera-facing translucent beam ribbons from the muzzle to the moon
 * while it fires.
 */
public class MoonCannonRenderer extends GeoEntityRenderer<MoonCannonEntity> {
	private static final ResourceLocation GLOW =
			ResourceLocation.fromNamespaceAndPath("ymondf", "textures/entity/moon_cannon_glow.png");

	public MoonCannonRenderer(EntityRendererProvider.Context context) {
		super(context, new MoonCannonModel());
		// The 1.6 scale is applied to the GeckoLib body only; the glow and beam are drawn outside
		// it.
		withScale(1.6F);
	}

	@Override
	public void render(MoonCannonEntity cannon, float entityYaw, float partialTick,
			PoseStack pose, MultiBufferSource buffer, int packedLight) {
		super.render(cannon, entityYaw, partialTick, pose, buffer, packedLight);
		// The effects are drawn after super.render, so the body's own pose changes have been
		// popped by then.
		if (cannon.isCharged()) {
			drawCharge(cannon, partialTick, pose, buffer);
		}
		// The beam draws only while the cannon is firing.
		if (cannon.getState() == MoonCannonEntity.STATE_FIRING) {
			drawBeam(cannon, pose, buffer);
		}
	}

	/** Muzzle glow pulsing while the cannon is charged. */
	private void drawCharge(MoonCannonEntity cannon, float partialTick,
			PoseStack pose, MultiBufferSource buffer) {
		VertexConsumer glow = buffer.getBuffer(RenderType.entityTranslucentEmissive(GLOW));
		pose.pushPose();
		// The muzzle offset comes before the camera rotation, so it is applied in world axes and
		// only the quad itself faces the camera.
		Vec3 local = cannon.muzzle().subtract(cannon.position());
		pose.translate(local.x, local.y + 0.35F, local.z);
		pose.mulPose(entityRenderDispatcher.cameraOrientation());
		Matrix4f matrix = pose.last().pose();
		// t swings between 0 and 1, so size ranges 0.28–0.34 and the colour channel 140–255.
		float t = 0.5F + 0.5F * Mth.sin((cannon.tickCount + partialTick) * 0.55F);
		float size = 0.28F + 0.06F * t;
		int channel = Mth.clamp((int) ((0.55F + 0.45F * t) * 255.0F), 0, 255);
		quad(glow, matrix, 0.0F, 0.0F, size, channel, 0.9F);
		pose.popPose();
	}

	/** Two ribbons, a wide faint one and a narrow bright core, from the muzzle to the
	 * target moon — camera-facing and emissive. */
	private void drawBeam(MoonCannonEntity cannon, PoseStack pose, MultiBufferSource buffer) {
		Vec3 cannonPos = cannon.position();
		Vec3 source = cannon.muzzle().subtract(cannonPos);
		// Both ends are made relative to the cannon, because the pose origin is the entity
		// position.
		Vec3 dest = target(cannon).subtract(cannonPos);
		// Screen-right in world coords.
		Vector3f right = new Vector3f(1.0F, 0.0F, 0.0F)
				.rotate(new Quaternionf(entityRenderDispatcher.cameraOrientation()));
		VertexConsumer beam = buffer.getBuffer(RenderType.entityTranslucentEmissive(GLOW));
		Matrix4f matrix = pose.last().pose();
		// The wide faint ribbon is emitted first and the bright core second, both into the same
		// buffer.
		ribbon(beam, matrix, source, dest, right, 0.46F, 0.16F);
		ribbon(beam, matrix, source, dest, right, 0.15F, 0.85F);
	}

	private static void ribbon(VertexConsumer consumer, Matrix4f matrix, Vec3 source,
			Vec3 dest, Vector3f right, float halfWidth, float alpha) {
		// mul() on a new vector: JOML's mul works in place and `right` is shared by both ribbons.
		Vector3f offset = new Vector3f(right).mul(halfWidth);
		int a = Mth.clamp((int) (alpha * 255.0F), 0, 255);
		beamVertex(consumer, matrix, (float) source.x + offset.x, (float) source.y + offset.y,
				(float) source.z + offset.z, 0.0F, 0.0F, a);
		beamVertex(consumer, matrix, (float) source.x - offset.x, (float) source.y - offset.y,
				(float) source.z - offset.z, 1.0F, 0.0F, a);
		beamVertex(consumer, matrix, (float) dest.x - offset.x, (float) dest.y - offset.y,
				(float) dest.z - offset.z, 1.0F, 1.0F, a);
		beamVertex(consumer, matrix, (float) dest.x + offset.x, (float) dest.y + offset.y,
				(float) dest.z + offset.z, 0.0F, 1.0F, a);
	}

	private static void beamVertex(VertexConsumer consumer, Matrix4f matrix, float x, float y,
			float z, float u, float v, int alpha) {
		consumer.addVertex(matrix, x, y, z)
				.setColor(0xFF, 0xF7, 0xE2, alpha)
				.setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(LightTexture.FULL_BRIGHT)
				.setNormal(0.0F, 0.0F, 1.0F);
	}

	private static void quad(VertexConsumer consumer, Matrix4f matrix, float cx, float cy,
			float size, int channel, float alpha) {
		int a = Mth.clamp((int) (alpha * 255.0F), 0, 255);
		float half = size * 0.5F;
		consumer.addVertex(matrix, cx - half, cy - half, 0.0F)
				.setColor(channel, channel, channel, a).setUv(0.0F, 1.0F)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0.0F, 0.0F, 1.0F);
		consumer.addVertex(matrix, cx + half, cy - half, 0.0F)
				.setColor(channel, channel, channel, a).setUv(1.0F, 1.0F)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0.0F, 0.0F, 1.0F);
		consumer.addVertex(matrix, cx + half, cy + half, 0.0F)
				.setColor(channel, channel, channel, a).setUv(1.0F, 0.0F)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0.0F, 0.0F, 1.0F);
		consumer.addVertex(matrix, cx - half, cy + half, 0.0F)
				.setColor(channel, channel, channel, a).setUv(0.0F, 0.0F)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0.0F, 0.0F, 1.0F);
	}

	/** The moon for the beam endpoint (scan of the rendered entities). */
	private static Vec3 target(MoonCannonEntity cannon) {
		if (cannon.level() instanceof ClientLevel clientLevel) {
			// The first moon found is used; with several moons loaded, the iteration order decides
			// which one.
			for (Entity candidate : clientLevel.entitiesForRendering()) {
				if (candidate instanceof MoonEntity moon) {
					return ArenaBuilder.renderCenter(moon.getX(), moon.getY(), moon.getZ());
				}
			}
		}
		// This fixed offset stands in as the endpoint when no moon entity is loaded on the client.
		return cannon.position().add(-520.0, 190.0, 0.0); // fallback when no moon is loaded
	}
}
