/*
 * Keeps a client-side list of skill effects that arrive as payloads, ages them once per client
 * tick and draws each as full-bright translucent textured quads after particles are rendered. add
 * queues an effect, tick advances every age and drops expired ones, and onRenderLevel walks the
 * list and picks a shape by the payload kind. Each frame, a progress fraction taken from age over
 * life drives a fading alpha and, for some kinds, growth and spin. Every shape ends in vertex,
 * with positions made relative to the camera first.
 */
package com.dorlevia.ymondf.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.dorlevia.ymondf.net.SkillFxPayload;
import com.dorlevia.ymondf.world.MoonAvatarCombat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/** 客户端技能特效按种类绘制：billboard 始终朝向镜头。 */
public final class SkillFxManager {
    private static final ResourceLocation GLOW = tex("fx_glow");
    private static final ResourceLocation RING = tex("fx_ring");
    private static final ResourceLocation BEAM = tex("fx_beam");
    private static final ResourceLocation SLASH = tex("fx_slash");
    private static final ResourceLocation VOID = tex("black_hole");
    /**
     * Live effects in arrival order, shared by tick and rendering; add caps the list at 512
     * entries.
     */
    private static final List<Fx> FX = new ArrayList<>();

    private SkillFxManager() {
    }

    public static void add(SkillFxPayload p) {
        // Payloads that arrive while 512 effects are live are dropped rather than queued, so a
        // burst cannot grow the list without bound.
        if (FX.size() < 512) FX.add(new Fx(p));
    }

    public static void tick() {
        // Increments age and tests it in one pass: with life 20 an effect is drawn at ages 0 to 19
        // and removed on the tick that makes its age 20.
        FX.removeIf(fx -> ++fx.age >= fx.payload.life());
    }

    public static void onClientTick(ClientTickEvent.Post event) {
        tick();
    }

    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per render stage, so without the stage check each effect would be
        // drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || FX.isEmpty()) return;
        Minecraft minecraft = Minecraft.getInstance();
        Vec3 cam = event.getCamera().getPosition();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        for (Fx fx : FX) render(fx, pose, buffers, cam, event);
    }

    private static void render(Fx fx, PoseStack pose, MultiBufferSource buffers, Vec3 cam, RenderLevelStageEvent event) {
        SkillFxPayload p = fx.payload;
        // Progress t runs from 0 to 1 over the effect's life; for example, age 5 of life 20 gives
        // t 0.25 and alpha (int)(0.75*255) = 191.
        float t = Mth.clamp(fx.age / (float) p.life(), 0, 1);
        int alpha = (int) ((1 - t) * 255);
        // Keeps the payload's RGB and replaces its top byte with the fading alpha to form ARGB.
        int color = (alpha << 24) | (p.color() & 0xFFFFFF);
        Vec3 at = p.at(), to = p.to();
        switch (p.kind()) {
            case MoonAvatarCombat.FX_SLASH -> slash(pose, buffers, cam, at, p.size(), p.param(), color);
            // The ring grows from 0.6 to 1.2 times its size and turns 90 degrees past the starting
            // yaw given in param.
            case MoonAvatarCombat.FX_RING -> horizontalRing(pose, buffers, cam, at, RING, p.size() * (0.6F + 0.6F * t), p.param() + t * 90, color);
            case MoonAvatarCombat.FX_WALL -> wall(pose, buffers, cam, at, p.size(), p.param(), color);
            case MoonAvatarCombat.FX_BEAM -> beam(buffers, cam, at, to, BEAM, p.size(), color);
            case MoonAvatarCombat.FX_METEOR -> {
                // The trail runs from to back to at at 45 percent width, with a glow drawn at at.
                beam(buffers, cam, to, at, BEAM, p.size() * 0.45F, color);
                billboard(pose, buffers, cam, at, GLOW, p.size(), color);
            }
            case MoonAvatarCombat.FX_RUNE -> horizontalRing(pose, buffers, cam, at, RING, p.size() * (0.8F + 0.4F * t), t * 360, color);
            case MoonAvatarCombat.FX_VOID -> billboard(pose, buffers, cam, at, VOID, p.size() * (0.8F + 0.4F * t), color);
            // Grows from zero radius and applies the fade twice: at t 0.5, alpha 127 becomes
            // (int)(0.5*127) = 63.
            case MoonAvatarCombat.FX_SHOCK -> horizontalRing(pose, buffers, cam, at, RING, p.size() * t, t * 180, (((int) ((1 - t) * alpha)) << 24) | (p.color() & 0xFFFFFF));
            // Any other kind is drawn as a plain glow billboard.
            default -> billboard(pose, buffers, cam, at, GLOW, p.size(), color);
        }
    }

    /**
     * The quad spans -1..1 scaled by size, so it is 2*size across, centred on at and turned by the
     * camera rotation so it faces the viewer.
     */
    private static void billboard(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Vec3 at, ResourceLocation tex, float size, int color) {
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityTranslucentEmissive(tex));
        pose.pushPose();
        pose.translate(at.x - cam.x, at.y - cam.y, at.z - cam.z);
        pose.mulPose(Minecraft.getInstance().gameRenderer.getMainCamera().rotation());
        pose.scale(size, size, 1);
        Matrix4f m = pose.last().pose();
        quad(buffer, m, -1, -1, 1, 1, color);
        pose.popPose();
    }

    /**
     * The 90 degree X rotation lays the quad flat, and yaw then spins it about the vertical axis.
     */
    private static void horizontalRing(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Vec3 at, ResourceLocation tex, float size, float yaw, int color) {
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityTranslucentEmissive(tex));
        pose.pushPose();
        pose.translate(at.x - cam.x, at.y - cam.y, at.z - cam.z);
        pose.mulPose(Axis.YP.rotationDegrees(yaw));
        pose.mulPose(Axis.XP.rotationDegrees(90));
        pose.scale(size, size, 1);
        Matrix4f m = pose.last().pose();
        quad(buffer, m, -1, -1, 1, 1, color);
        pose.popPose();
    }

    /**
     * Height is 0.6 of width; the camera rotation is applied inside the frame already turned by
     * yaw.
     */
    private static void slash(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Vec3 at, float size, float yaw, int color) {
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityTranslucentEmissive(SLASH));
        pose.pushPose();
        pose.translate(at.x - cam.x, at.y - cam.y, at.z - cam.z);
        pose.mulPose(Axis.YP.rotationDegrees(yaw));
        pose.mulPose(Minecraft.getInstance().gameRenderer.getMainCamera().rotation());
        pose.scale(size, size * 0.6F, 1);
        Matrix4f m = pose.last().pose();
        quad(buffer, m, -1, -1, 1, 1, color);
        pose.popPose();
    }

    /**
     * Draws an upright square, width wide and width tall, with its bottom edge at at and turned by
     * yaw. Vertices are written here directly because quad would centre the square on at.
     */
    private static void wall(PoseStack pose, MultiBufferSource buffers, Vec3 cam, Vec3 at, float width, float yaw, int color) {
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityTranslucentEmissive(GLOW));
        pose.pushPose();
        pose.translate(at.x - cam.x, at.y - cam.y, at.z - cam.z);
        pose.mulPose(Axis.YP.rotationDegrees(yaw));
        Matrix4f m = pose.last().pose();
        float h = width * 0.5F;
        vertex(buffer, m, -h, 0, 0, color, 0, 1);
        vertex(buffer, m, h, 0, 0, color, 1, 1);
        vertex(buffer, m, h, width, 0, color, 1, 0);
        vertex(buffer, m, -h, width, 0, color, 0, 0);
        pose.popPose();
    }

    /**
     * Builds a strip whose side vector is perpendicular to both the beam and the line of sight, so
     * the flat strip faces the eye. The identity matrix works because a and b are already relative
     * to the camera.
     */
    private static void beam(MultiBufferSource buffers, Vec3 cam, Vec3 from, Vec3 to, ResourceLocation tex, float width, int color) {
        Vec3 a = from.subtract(cam), b = to.subtract(cam);
        Vec3 axis = b.subtract(a);
        // Skips beams shorter than about 0.001 blocks, whose direction cannot be normalised.
        if (axis.lengthSqr() < 1.0E-6) return;
        Vec3 side = axis.normalize().cross(a.normalize());
        // Skips when the eye lies on the beam's line, where the cross product vanishes.
        if (side.lengthSqr() < 1.0E-6) return;
        // Puts half the width on each side, so a width of 2 places the corners 1 block either side
        // of the axis.
        side = side.normalize().scale(width * 0.5);
        VertexConsumer buffer = buffers.getBuffer(RenderType.entityTranslucentEmissive(tex));
        Matrix4f m = new Matrix4f();
        vertex(buffer, m, (float) (a.x - side.x), (float) (a.y - side.y), (float) (a.z - side.z), color, 0, 1);
        vertex(buffer, m, (float) (a.x + side.x), (float) (a.y + side.y), (float) (a.z + side.z), color, 1, 1);
        vertex(buffer, m, (float) (b.x + side.x), (float) (b.y + side.y), (float) (b.z + side.z), color, 1, 0);
        vertex(buffer, m, (float) (b.x - side.x), (float) (b.y - side.y), (float) (b.z - side.z), color, 0, 0);
    }

    /**
     * Emits the corners counter-clockwise with v flipped, so the texture's top row lands at y2.
     */
    private static void quad(VertexConsumer buffer, Matrix4f m, float x1, float y1, float x2, float y2, int color) {
        vertex(buffer, m, x1, y1, 0, color, 0, 1);
        vertex(buffer, m, x2, y1, 0, color, 1, 1);
        vertex(buffer, m, x2, y2, 0, color, 1, 0);
        vertex(buffer, m, x1, y2, 0, color, 0, 0);
    }

    private static void vertex(VertexConsumer buffer, Matrix4f m, float x, float y, float z, int color, float u, float v) {
        // Full brightness and no overlay make effects look the same in darkness as in light.
        buffer.addVertex(m, x, y, z).setColor(color).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0, 0, 1);
    }

    private static ResourceLocation tex(String name) {
        // For example, fx_ring resolves to ymondf:textures/environment/fx_ring.png.
        return ResourceLocation.fromNamespaceAndPath("ymondf", "textures/environment/" + name + ".png");
    }

    /**
     * Pairs an immutable payload with a tick counter that starts at 0 and is advanced only by
     * tick.
     */
    private static final class Fx {
        private final SkillFxPayload payload;
        private int age;

        private Fx(SkillFxPayload payload) {
            this.payload = payload;
        }
    }
}
