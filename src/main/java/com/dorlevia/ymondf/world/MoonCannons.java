/*
 * Keeps two cannon entities in the arena in step with the primary moon's progress. Each tick call
 * looks up the existing cannons in the arena sweep box and the primary moon, then either destroys
 * every cannon found or spawns both when none exist. No state is kept here: the world query on
 * each call is the only record of whether cannons exist. Spawning and destruction each send forced
 * particles to every player and play a sound.
 */
package com.dorlevia.ymondf.world;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Two cannons on the arena edge that exist while the moon sits between two progress marks. */
public final class MoonCannons {

    /** Cannons appear once the moon's progress is at or below this… */
    public static final float ACTIVE_FROM = 0.5f;
    /** …and are destroyed once it is at or below this, or when there is no moon. */
    public static final float DESTROY_AT = 0.25f;

    /** XZ spots on the arena edge. */
    private static final double[][] SPOTS = {{24.5, -9.5}, {24.5, 9.5}};

    /** Maintain cannons to match the moon's current progress. */
    public static void tick(ServerLevel level) {
        List<MoonCannonEntity> cannons =
                level.getEntitiesOfClass(MoonCannonEntity.class, ArenaEvents.SWEEP);
        MoonEntity moon = ArenaEvents.primaryMoon(level);

        // The destroy test runs first, so progress 0.2 removes cannons even though it is also at
        // or below ACTIVE_FROM. At 0.4 the cannons spawn if absent; at 0.6 nothing changes, and
        // cannons that already exist stay until progress falls to 0.25 or the moon is gone.
        if (moon == null || moon.getProgress() <= DESTROY_AT) {
            if (!cannons.isEmpty()) destroy(level, cannons);
            return;
        }
        // Spawning needs an empty list, so if one of the two cannons is gone the missing one is
        // not replaced.
        if (moon.getProgress() <= ACTIVE_FROM && cannons.isEmpty()) {
            spawn(level);
        }
    }

    /**
     * Places one cannon per SPOTS entry at Y 101 and puffs smoke at each, then plays a single
     * sound at the arena centre.
     */
    private static void spawn(ServerLevel level) {
        for (double[] spot : SPOTS) {
            MoonCannonEntity cannon = ArenaEntities.CANNON.get().create(level);
            // A failed create stops the loop and skips the sound; a cannon already added for an
            // earlier spot stays.
            if (cannon == null) return;
            cannon.moveTo(spot[0], 101.0, spot[1], 0f, 0f);
            level.addFreshEntity(cannon);
            // Particles go to each player individually with the force flag set, so they show at
            // long range.
            for (ServerPlayer player : level.players()) {
                level.sendParticles(
                        player,
                        ParticleTypes.LARGE_SMOKE,
                        true,
                        spot[0],
                        101.2,
                        spot[1],
                        20,
                        0.6,
                        0.7,
                        0.6,
                        0.02);
            }
        }
        // A null player means no one is excluded from hearing the sound.
        level.playSound(
                null,
                0,
                102.0,
                0,
                SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(),
                SoundSource.BLOCKS,
                2.0f,
                0.6f);
    }

    /**
     * Each cannon gets an explosion emitter, a burst of 30 smoke particles 0.9 above its base and
     * an explosion sound before it is discarded.
     */
    private static void destroy(ServerLevel level, List<MoonCannonEntity> cannons) {
        for (MoonCannonEntity cannon : cannons) {
            for (ServerPlayer player : level.players()) {
                level.sendParticles(
                        player,
                        ParticleTypes.EXPLOSION_EMITTER,
                        true,
                        cannon.getX(),
                        cannon.getY() + 0.9,
                        cannon.getZ(),
                        1,
                        0.0,
                        0.0,
                        0.0,
                        0.0);
                level.sendParticles(
                        player,
                        ParticleTypes.LARGE_SMOKE,
                        true,
                        cannon.getX(),
                        cannon.getY() + 0.9,
                        cannon.getZ(),
                        30,
                        1.0,
                        1.0,
                        1.0,
                        0.04);
            }
            level.playSound(
                    null,
                    cannon.getX(),
                    cannon.getY(),
                    cannon.getZ(),
                    SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.BLOCKS,
                    2.0f,
                    0.8f);
            cannon.discard();
        }
    }

    /**
     * Holds only static members and is never instantiated.
     */
    private MoonCannons() {}
}
