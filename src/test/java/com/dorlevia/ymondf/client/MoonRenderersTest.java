/*
 * Boots the game, ticks it, draws a frame into the shared buffer source and inspects vertices by
 * render type: how many, their alpha, UV and position. The render types built here are looked up
 * as keys in that buffer source, so they must match the ones the renderers use, or the counts read
 * zero. One test walks the moon through each phase and a phase transition, loads and fires a
 * cannon, kills the moon, then poses the avatar the defeat spawned, and finally reads the arena's
 * sky effects. Each step depends on the state left by the one before.
 */
package com.dorlevia.ymondf.client;

import com.dorlevia.ymondf.item.YmondfItems;
import com.dorlevia.ymondf.world.*;
import host.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.MultiBufferSource.BufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The moon, cannon and avatar renderers as the game draws a frame; the arena's sky effects. */
class MoonRenderersTest {
    /**
     * Emissive translucent types for glowing parts; the avatar body uses the cutout type when
     * opaque and the plain translucent type when faded.
     */
    private static final RenderType SPHERE = glow("environment/moon_map"), HALO = glow("environment/moon_halo"),
            HOLE = glow("environment/black_hole"), MUZZLE = glow("entity/moon_cannon_glow"),
            RING = glow("entity/moon_avatar_halo"), BODY = RenderType.entityCutoutNoCull(tex("entity/moon_avatar")),
            FADED = RenderType.entityTranslucent(tex("entity/moon_avatar"));

    private static ResourceLocation tex(String path) {
        return ResourceLocation.fromNamespaceAndPath("ymondf", "textures/" + path + ".png");
    }

    private static RenderType glow(String path) { return RenderType.entityTranslucentEmissive(tex(path)); }

    private static BufferSource frame(Launcher game, int ticks) {
        for (int i = 0; i < ticks; i++) game.tick();
        BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        // The buffers are reset before drawing, so counts reflect this frame only.
        buffers.reset();
        Minecraft.getInstance().renderFrame(0F);
        return buffers;
    }

    private static int haloAlpha(BufferSource b) {
        // The halo is a single quad, so it has four vertices, and the first vertex's alpha stands
        // for the quad.
        assertEquals(4, b.vertexCount(HALO));
        return b.getBuffer(HALO).vertices().get(0).alpha();
    }

    /**
     * Expected halo alpha: 0.95 × phase intensity × 255, truncated; an intensity of 1 gives 242.
     */
    private static int alpha(MoonPhase phase) { return (int) (0.95F * phase.intensity() * 255F); }

    private static double top(BufferSource b) {
        // The highest y among the body's vertices, used to tell upright from lying.
        return b.getBuffer(BODY).vertices().stream().mapToDouble(v -> v.y).max().getAsDouble();
    }

    @Test
    void rendersMoonCannonsAndAvatar() {
        Launcher game = Launcher.boot();
        // After these 41 ticks the test expects MoonEntity.active() to return the moon.
        frame(game, 41);
        MoonEntity moon = MoonEntity.active();
        // One progress value per phase, indexed by ordinal; each halo alpha is compared within 1
        // to allow for float rounding.
        float[] progress = {0.9F, 0.6F, 0.4F, 0.1F};
        for (MoonPhase phase : MoonPhase.values()) {
            moon.setProgress(progress[phase.ordinal()]);
            BufferSource b = frame(game, 0);
            assertTrue(b.vertexCount(SPHERE) > 0);
            assertEquals(alpha(phase), haloAlpha(b), 1);
        }
        // Mid-transition the look starts from the old phase and settles on the new one.
        moon.setProgress(0.8F);
        // Dropping from 0.8 to 0.7 starts a transition: just after, the halo sits more than 10
        // below the first-quarter alpha, and 61 ticks later it matches it.
        moon.damage(0.1F);
        assertTrue(haloAlpha(frame(game, 0)) < alpha(MoonPhase.FIRST_QUARTER) - 10);
        assertEquals(alpha(MoonPhase.FIRST_QUARTER), haloAlpha(frame(game, 61)), 1);

        // Cannons come at 0.4: a loaded one glows at the muzzle, a firing one adds two beam ribbons.
        moon.setProgress(0.4F);
        // Before a shard is loaded the cannon draws no muzzle glow.
        assertEquals(0, frame(game, 10).vertexCount(MUZZLE));
        ServerLevel level = (ServerLevel) game.player.level();
        var cannon = level.getEntitiesOfClass(MoonCannonEntity.class, game.player.getBoundingBox().inflate(64)).get(0);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(YmondfItems.MOON_SHARD.get()));
        // Using a moon shard on the cannon loads it, after which the glow is one quad of four
        // vertices.
        cannon.interact(game.player, InteractionHand.MAIN_HAND);
        assertEquals(4, frame(game, 0).vertexCount(MUZZLE));
        // Vertices are relative to the camera, so the expected centre is the muzzle raised 0.35,
        // minus the eye position; checking two yaws shows the glow stays in world space as the
        // view turns.
        Vec3 muzzle = cannon.muzzle().add(0, 0.35, 0).subtract(game.player.getEyePosition());
        for (float yaw : new float[]{90F, 0F}) { // the glow stays on the muzzle as the view turns
            game.player.setYRot(yaw);
            var glow = frame(game, 0).getBuffer(MUZZLE).vertices();
            assertEquals(muzzle.x, glow.stream().mapToDouble(v -> v.x).average().orElseThrow(), 1e-3);
            assertEquals(muzzle.z, glow.stream().mapToDouble(v -> v.z).average().orElseThrow(), 1e-3);
        }
        // After CHARGE_TICKS it fires: 12 vertices, the glow quad plus two beam ribbons of four
        // each.
        assertEquals(12, frame(game, MoonCannonEntity.CHARGE_TICKS).vertexCount(MUZZLE));

        // Dying: sphere, halo and black hole; defeated: nothing of the moon.
        moon.damage(1F);
        // One tick after the fatal damage the dying moon draws its sphere, a four-vertex black
        // hole and a visible halo; after DEATH_TICKS none of the three draws.
        BufferSource b = frame(game, 1);
        assertTrue(b.vertexCount(SPHERE) > 0 && b.vertexCount(HOLE) == 4 && haloAlpha(b) > 0);
        b = frame(game, MoonEntity.DEATH_TICKS);
        assertEquals(0, b.vertexCount(SPHERE) + b.vertexCount(HALO) + b.vertexCount(HOLE));

        // The avatar the defeat spawned: halo per phase, none once faded, tilted lying, translucent below 0.995.
        MoonAvatarEntity avatar = MoonAvatarRitual.anyAvatar(level);
        avatar.setAlpha(1F);
        avatar.setHalo(1F);
        for (int phase = 0; phase < 4; phase++) {
            avatar.forcePhase(phase);
            var ring = frame(game, 0).getBuffer(RING).vertices();
            assertEquals(4, ring.size());
            // Each phase takes a quarter of the halo texture, so phase 2 starts at u = 0.5.
            assertEquals(phase * 0.25F, ring.get(0).u, 1e-6);
        }
        avatar.setHalo(0F);
        b = frame(game, 0);
        assertEquals(0, b.vertexCount(RING));
        double upright = top(b);
        avatar.setLie(1F);
        // Lying lowers the body's top by more than one block.
        assertTrue(top(frame(game, 0)) < upright - 1);
        avatar.setAlpha(0.5F);
        b = frame(game, 0);
        // At alpha 0.5 the body moves from the cutout type to the translucent one, with vertex
        // alpha about 0.5 × 255 = 127.
        assertEquals(0, b.vertexCount(BODY));
        assertEquals(127, b.getBuffer(FADED).vertices().get(0).alpha(), 1);

        // The arena's sky: 5% of the fog colour, no sunrise colour, never foggy.
        var sky = DimensionSpecialEffects.forId(ResourceLocation.fromNamespaceAndPath("ymondf", "moon_phase"));
        // The fog colour (1, 0.5, 0) is scaled to 5%, so its y becomes 0.5 × 0.05 = 0.025.
        assertEquals(0.025, sky.getBrightnessDependentFogColor(new Vec3(1, 0.5, 0), 1F).y, 1e-6);
        assertNull(sky.getSunriseColor(0.5F, 0F));
        assertFalse(sky.isFoggyAt(0, 0));
    }
}
