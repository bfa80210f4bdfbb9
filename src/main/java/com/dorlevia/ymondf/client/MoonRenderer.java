/*
 * Draws the moon boss as a lit, textured partial sphere with a halo, and while it dies, a spinning
 * black-hole billboard. The static mesh arrays (positions, normals, UVs, face normals, crack
 * field) are built once on the first render. Per-vertex colours in SHADE are recomputed only when
 * the sun angle, intensity, hit flash or quantized death value changes. render blends the previous
 * and current phase values, adds a slow libration wobble and draws at the arena's render center.
 * It also skips quads facing away from the camera. The static caches are shared by every moon
 * drawn.
 */
package com.dorlevia.ymondf.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.dorlevia.ymondf.world.ArenaBuilder;
import com.dorlevia.ymondf.world.MoonEntity;
import com.dorlevia.ymondf.world.MoonPhase;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class MoonRenderer extends EntityRenderer<MoonEntity> {
    private static final ResourceLocation MAP = texture("moon_map");
    private static final ResourceLocation HALO = texture("moon_halo");
    private static final ResourceLocation BLACK_HOLE = texture("black_hole");

    /**
     * Gives a radius of 164 × 0.5 × 5 = 410 blocks at phase scale 1 and the reference FOV.
     */
    private static final float BASE_SIZE = 164f;
    /**
     * Half-width of the halo quad in sphere radii, because it is drawn inside the radius-scaled
     * pose.
     */
    private static final float HALO_SCALE = 2.6f;
    /**
     * A FOV of 70 gives factor 1, and 105 gives 1.5; fovScale clamps the factor to 0.7–1.8.
     */
    private static final float REFERENCE_FOV = 70f;
    /**
     * Fill light on the +z hemisphere that stays on where the sun does not reach.
     */
    private static final float EARTHSHINE = 0.20f;

    /**
     * 72 × 36 quads spanning longitude ±122° and latitude ±90°, so the mesh covers 244° of
     * longitude and is open at the back.
     */
    private static final int SEGMENTS = 72;
    private static final int RINGS = 36;
    private static final float LON_HALF = 122f;
    private static final float LAT_HALF = 90f;

    /**
     * Wobble amplitudes in degrees, and the wobble period in seconds.
     */
    private static final float LIB_LON = 7f;
    private static final float LIB_LAT = 5f;
    private static final float LIB_PERIOD = 40f;

    /**
     * A quarter turn about Y that swings the mesh's +z front pole toward the entity's +x axis.
     */
    private static final Quaternionf ORIENT = new Quaternionf().rotationY(((float) Math.PI) / 2f);

    /**
     * 37 × 73 = 2701 grid vertices, shared by adjacent quads.
     */
    private static final int VERTICES = (RINGS + 1) * (SEGMENTS + 1);
    private static final float[] POSITION = new float[VERTICES * 3];
    private static final float[] NORMAL = new float[VERTICES * 3];
    private static final float[] UV = new float[VERTICES * 2];

    /**
     * RGBA per vertex. The shaded* fields hold the inputs of the last fill; they start as NaN,
     * which never compares equal, so the first call always fills.
     */
    private static final float[] SHADE = new float[VERTICES * 4];
    private static float shadedSin = Float.NaN;
    private static float shadedCos = Float.NaN;
    private static float shadedIntensity = Float.NaN;
    private static float shadedFlash = Float.NaN;
    private static float shadedDeath = Float.NaN;
    private static boolean built;
    /**
     * Unnormalized sum of each quad's four corner normals (length near 4), used only for the
     * facing test.
     */
    private static final float[] FACE_NORMAL = new float[RINGS * SEGMENTS * 3];

    /**
     * Reused every frame instead of allocating new vectors.
     */
    private final Vector3f scratchView = new Vector3f();
    private final Quaternionf scratchRotation = new Quaternionf();
    private final Quaternionf scratchLib = new Quaternionf();

    public MoonRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(MoonEntity entity, float entityYaw, float partialTick,
                       PoseStack pose, MultiBufferSource buffer, int packedLight) {
        if (entity.isDefeated()) return;
        buildMesh();

        MoonPhase[] phases = MoonPhase.values();
        MoonPhase phase = entity.getPhase();
        // Previous phase with wrap-around: ordinal 0 pairs with the last constant.
        MoonPhase previous = phases[(phase.ordinal() + phases.length - 1) % phases.length];
        // Blend 0 yields the previous phase's scale, angle and intensity, and 1 yields the current
        // phase's.
        float blend = entity.transitionBlend(partialTick);
        float scale = Mth.lerp(blend, previous.scale(), phase.scale());
        float degrees = Mth.lerp(blend, previous.phaseAngle(), phase.phaseAngle());
        float intensity = Mth.lerp(blend, previous.intensity(), phase.intensity());
        // Keeps a dying moon bright regardless of phase.
        if (entity.isDying()) intensity = Math.max(intensity, 0.95f);

        float radius = BASE_SIZE * scale * fovScale() * 0.5f * 5.0f;
        float death = entity.deathProgress(partialTick);
        // At death 1 the radius shrinks to 8%, for example from 410 to 32.8 blocks.
        radius *= 1.0f - 0.92f * death;
        float flash = Mth.clamp(entity.hitFlash() / (float) MoonEntity.HIT_FLASH_TICKS, 0f, 1f);
        ensureShade(Mth.sin(degrees * Mth.DEG_TO_RAD),
                Mth.cos(degrees * Mth.DEG_TO_RAD), intensity, flash, death);

        // Seconds of entity age; wrapping tickCount at 24000 keeps the float precise over long
        // fights.
        float time = (entity.tickCount % 24000 + partialTick) / 20.0f;
        float libLon = LIB_LON * Mth.sin(time * Mth.TWO_PI / LIB_PERIOD);
        // The latitude wobble runs at 0.73× the frequency with a 1.1 rad offset, so the two axes
        // drift out of step instead of tracing a fixed loop.
        float libLat = LIB_LAT * Mth.sin(time * Mth.TWO_PI / LIB_PERIOD * 0.73f + 1.1f);
        scratchLib.rotationYXZ(libLon * Mth.DEG_TO_RAD, libLat * Mth.DEG_TO_RAD, 0f);
        scratchRotation.set(ORIENT).mul(scratchLib);

        Vec3 camera = entityRenderDispatcher.camera.getPosition();
        // Draw at the arena's render center instead of the entity position, and measure the view vector from there.
        Vec3 center = ArenaBuilder.renderCenter(entity.getX(), entity.getY(), entity.getZ());
        scratchView.set((float) (camera.x - center.x), (float) (camera.y - center.y), (float) (camera.z - center.z));
        // A camera sitting on the center would give a zero vector that normalize turns into NaN,
        // so a fixed direction is used instead.
        if (scratchView.lengthSquared() < 1.0e-4d) scratchView.set(1.0f, 0f, 0f);
        scratchView.normalize();
        // Brings the view direction into mesh space so drawSphere can dot it directly with
        // FACE_NORMAL.
        scratchRotation.transformInverse(scratchView, scratchView);

        pose.pushPose();
        // The pose starts at the entity, so this offset moves drawing to the render center.
        pose.translate(center.x - entity.getX(), center.y - entity.getY(), center.z - entity.getZ());
        pose.mulPose(scratchRotation);
        pose.scale(radius, radius, radius);
        drawHalo(pose, buffer, intensity * (1.0f - death));
        drawSphere(pose, buffer, scratchView);
        pose.popPose();

        // Drawn after popPose, so it gets its own unrotated, unscaled frame.
        if (death > 0f) drawBlackHole(pose, buffer, center, entity, death);
    }

    private void drawBlackHole(PoseStack pose, MultiBufferSource buffer, Vec3 center, MoonEntity entity, float death) {
        // Uses the unscaled phase size, so the disc does not follow phase scale or the death
        // shrink.
        float moonRadius = BASE_SIZE * fovScale() * 0.5f * 5.0f;
        // Half-size grows from 28% of the radius at death 0 to 90% at death 1.
        float h = moonRadius * (0.28f + 0.62f * death);
        // The disc turns in place at the moon's position; the angle advances with time and death progress.
        float spin = (entity.tickCount + death * 160f) * 0.8f;
        pose.pushPose();
        pose.translate(center.x - entity.getX(), center.y - entity.getY(), center.z - entity.getZ());
        // Face the camera, then spin within the billboard plane.
        pose.mulPose(entityRenderDispatcher.cameraOrientation());
        pose.mulPose(Axis.ZP.rotationDegrees(spin));
        Matrix4f matrix = pose.last().pose();
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucentEmissive(BLACK_HOLE));
        // Alpha reaches full at death 0.625 (1 / 1.6) and stays there.
        int alpha = (int) (Mth.clamp(death * 1.6f, 0f, 1f) * 255.0f);
        holeVertex(consumer, matrix, -h, -h, 0f, 1f, alpha);
        holeVertex(consumer, matrix, h, -h, 1f, 1f, alpha);
        holeVertex(consumer, matrix, h, h, 1f, 0f, alpha);
        holeVertex(consumer, matrix, -h, h, 0f, 0f, alpha);
        pose.popPose();
    }

    private static void holeVertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float u, float v, int alpha) {
        consumer.addVertex(matrix, x, y, 0f)
                .setColor(255, 255, 255, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(0f, 0f, 1f);
    }

    @Override
    public boolean shouldRender(MoonEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // Tests a cube around the drawn position rather than the entity position. It uses the
        // current phase's scale plus a 24-block margin.
        Vec3 center = ArenaBuilder.renderCenter(entity.getX(), entity.getY(), entity.getZ());
        double r = BASE_SIZE * entity.getPhase().scale() * fovScale() * 0.5 * 5.0 + 24.0;
        return frustum.isVisible(new AABB(center.x - r, center.y - r, center.z - r,
                center.x + r, center.y + r, center.z + r));
    }

    private static void buildMesh() {
        // The flag guards all of the static mesh arrays, including CRACK and FACE_NORMAL.
        if (built) return;
        built = true;
        for (int j = 0; j <= RINGS; j++) {
            // Ring 0 is latitude +90 (the top) and ring RINGS is −90, stepping 5° per ring.
            float lat = LAT_HALF - (2f * LAT_HALF) * j / RINGS;
            double latRad = Math.toRadians(lat);
            float cosLat = (float) Math.cos(latRad);
            float sinLat = (float) Math.sin(latRad);
            for (int i = 0; i <= SEGMENTS; i++) {
                float lon = -LON_HALF + (2f * LON_HALF) * i / SEGMENTS;
                double lonRad = Math.toRadians(lon);
                float cosLon = (float) Math.cos(lonRad);
                float sinLon = (float) Math.sin(lonRad);
                int at = j * (SEGMENTS + 1) + i;
                // Longitude 0 at latitude 0 maps to (0, 0, 1), so the front of the partial sphere
                // is +z.
                POSITION[at * 3] = sinLon * cosLat;
                POSITION[at * 3 + 1] = sinLat;
                POSITION[at * 3 + 2] = cosLon * cosLat;
                // On a unit sphere the normal equals the position.
                NORMAL[at * 3] = POSITION[at * 3];
                NORMAL[at * 3 + 1] = POSITION[at * 3 + 1];
                NORMAL[at * 3 + 2] = POSITION[at * 3 + 2];
                // u runs from 0 at −122° to 1 at +122°; v runs from 0 at the top to 1 at the
                // bottom.
                UV[at * 2] = (lon + LON_HALF) / (2f * LON_HALF);
                UV[at * 2 + 1] = (LAT_HALF - lat) / (2f * LAT_HALF);
            }
        }
        for (int j = 0; j < RINGS; j++) {
            for (int i = 0; i < SEGMENTS; i++) {
                int a = j * (SEGMENTS + 1) + i;
                // b is the same column one ring lower, so a, a+1, b+1, b frame one quad.
                int b = a + SEGMENTS + 1;
                int at = (j * SEGMENTS + i) * 3;
                for (int k = 0; k < 3; k++)
                    FACE_NORMAL[at + k] = NORMAL[a * 3 + k] + NORMAL[(a + 1) * 3 + k]
                            + NORMAL[b * 3 + k] + NORMAL[(b + 1) * 3 + k];
            }
        }
        buildCracks();
    }

    private static final float[] CRACK = new float[VERTICES];
    private static final int CRACK_MAIN = 16;
    private static final int CRACK_BRANCH = 40;
    private static void buildCracks() {
        // A fixed seed makes the crack pattern identical on every run.
        Random random = new Random(2654435769L);
        int count = CRACK_MAIN + CRACK_BRANCH;
        float[][] axes = new float[count][3];
        for (int k = 0; k < count; k++) {
            // A uniform height together with a uniform angle gives axes spread evenly over the
            // sphere; each axis defines one great-circle crack.
            double y = random.nextDouble() * 2.0d - 1.0d;
            double angle = random.nextDouble() * Math.PI * 2.0d;
            double ring = Math.sqrt(Math.max(0.0d, 1.0d - y * y));
            axes[k][0] = (float) (ring * Math.cos(angle));
            axes[k][1] = (float) y;
            axes[k][2] = (float) (ring * Math.sin(angle));
        }
        for (int at = 0; at < VERTICES; at++) {
            float nx = NORMAL[at * 3], ny = NORMAL[at * 3 + 1], nz = NORMAL[at * 3 + 2];
            float best = 0f;
            for (int k = 0; k < count; k++) {
                float dot = Math.abs(nx * axes[k][0] + ny * axes[k][1] + nz * axes[k][2]);
                float width = k < CRACK_MAIN ? 0.14f : 0.06f;
                // A vertex on a circle (dot 0) scores 1. For example, dot 0.07 against a main
                // crack of width 0.14 gives (1 − 0.5)² = 0.25. The vertex keeps the strongest
                // score from any circle.
                float band = 1.0f - Math.min(1.0f, dot / width);
                band = band * band;
                if (band > best) best = band;
            }
            CRACK[at] = best;
        }
    }

    private static void ensureShade(float sunSin, float sunCos, float intensity, float flash, float death) {
        // Death is rounded to 1/64 steps, so the full vertex loop runs at most 65 times over a
        // death instead of every frame; for example, 0.30 becomes 19/64 ≈ 0.297.
        float step = Math.round(death * 64.0f) / 64.0f;
        if (sunSin == shadedSin && sunCos == shadedCos && intensity == shadedIntensity
                && flash == shadedFlash && step == shadedDeath) return;
        shadedSin = sunSin;
        shadedCos = sunCos;
        shadedIntensity = intensity;
        shadedFlash = flash;
        shadedDeath = step;
        // At full death, sun and earthshine drop to 38%.
        float dim = 1.0f - 0.62f * step;
        for (int at = 0; at < VERTICES; at++) {
            float nx = NORMAL[at * 3], ny = NORMAL[at * 3 + 1], nz = NORMAL[at * 3 + 2];
            // The sun direction is (sin, 0, cos) in mesh space: angle 0 lights the +z front and
            // 90° lights the +x side, scaled by intensity.
            float sun = Math.max(0f, nx * sunSin + nz * sunCos) * intensity;
            float earth = Math.max(0f, nz) * EARTHSHINE;
            float crack = CRACK[at] * step;
            // Cracks weight red most (1.35, 0.42, 0.10), and earthshine weights blue most (0.42,
            // 0.50, 0.85). Every channel is capped at 1.
            SHADE[at * 4] = Math.min(1.0f, (sun + earth * 0.42f) * dim + crack * 1.35f + flash * 0.55f);
            SHADE[at * 4 + 1] = Math.min(1.0f, (sun * 0.985f + earth * 0.50f) * dim + crack * 0.42f + flash * 0.55f);
            SHADE[at * 4 + 2] = Math.min(1.0f, (sun * 0.945f + earth * 0.85f) * dim + crack * 0.10f + flash * 0.60f);
            SHADE[at * 4 + 3] = 1.0f;
        }
    }

    private static void drawSphere(PoseStack pose, MultiBufferSource buffer, Vector3f view) {
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucentEmissive(MAP));
        Matrix4f matrix = pose.last().pose();
        for (int j = 0; j < RINGS; j++) {
            for (int i = 0; i < SEGMENTS; i++) {
                int fn = (j * SEGMENTS + i) * 3;
                float facing = FACE_NORMAL[fn] * view.x + FACE_NORMAL[fn + 1] * view.y
                        + FACE_NORMAL[fn + 2] * view.z;
                // Quads whose summed normal barely faces the camera are skipped, which hides the
                // far side of the sphere.
                if (facing < 0.02f) continue;
                int a = j * (SEGMENTS + 1) + i;
                int b = a + SEGMENTS + 1;
                vertex(consumer, matrix, a);
                vertex(consumer, matrix, a + 1);
                vertex(consumer, matrix, b + 1);
                vertex(consumer, matrix, b);
            }
        }
    }

    /**
     * Reads SHADE as filled by ensureShade, so that call must come first in render; full-bright
     * light keeps world lighting from affecting the colour.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, int at) {
        consumer.addVertex(matrix, POSITION[at * 3], POSITION[at * 3 + 1], POSITION[at * 3 + 2])
                .setColor(SHADE[at * 4], SHADE[at * 4 + 1], SHADE[at * 4 + 2], SHADE[at * 4 + 3])
                .setUv(UV[at * 2], UV[at * 2 + 1])
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(NORMAL[at * 3], NORMAL[at * 3 + 1], NORMAL[at * 3 + 2]);
    }

    /**
     * A square of ±HALO_SCALE in the current pose's XY plane, tinted faintly blue, with alpha at
     * 95% of the given intensity.
     */
    private static void drawHalo(PoseStack pose, MultiBufferSource buffer, float intensity) {
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucentEmissive(HALO));
        Matrix4f matrix = pose.last().pose();
        float r = HALO_SCALE;
        float alpha = 0.95f * intensity;
        haloVertex(consumer, matrix, -r, -r, 0f, 1f, alpha);
        haloVertex(consumer, matrix, r, -r, 1f, 1f, alpha);
        haloVertex(consumer, matrix, r, r, 1f, 0f, alpha);
        haloVertex(consumer, matrix, -r, r, 0f, 0f, alpha);
    }

    private static void haloVertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float u, float v, float alpha) {
        consumer.addVertex(matrix, x, y, 0f)
                .setColor(0.92f, 0.95f, 1.0f, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(0f, 0f, 1f);
    }

    private static float fovScale() {
        Minecraft minecraft = Minecraft.getInstance();
        // Options can be null while the client is starting, and then no FOV scaling is applied.
        if (minecraft.options == null) return 1f;
        return Mth.clamp(minecraft.options.fov().get() / REFERENCE_FOV, 0.7f, 1.8f);
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("ymondf", "textures/environment/" + name + ".png");
    }

    @Override
    public ResourceLocation getTextureLocation(MoonEntity entity) {
        // Only reported to callers; the draws bind MAP, HALO and BLACK_HOLE through their own
        // render types.
        return MAP;
    }
}
