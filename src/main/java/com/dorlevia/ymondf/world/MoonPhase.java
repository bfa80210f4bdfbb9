/*
 * Four phases of the moon boss, chosen by progress quartile. Each holds render values (scale,
 * angle, intensity), effect amplifiers for its summons and four summon types. of maps progress to
 * a phase, pick draws a random summon type, and byId resolves a string id with NEW_MOON as the
 * fallback.
 */
package com.dorlevia.ymondf.world;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;

/** The four phases of the dying moon. Progress quartile picks the phase; each owns its minions. */
public enum MoonPhase {
    /**
     * Arguments run: id, lower progress bound, render scale, phase angle, intensity, then
     * strength, health and speed amplifiers, then summon types.
     */
    NEW_MOON("new_moon", 0.75f, 0.90f, 180f, 0.35f, -1, -1, -1,
            List.of(EntityType.ZOMBIE, EntityType.SKELETON, EntityType.SPIDER, EntityType.CREEPER)),
    FIRST_QUARTER("first_quarter", 0.50f, 0.96f, 90f, 0.62f, 0, 0, -1,
            List.of(EntityType.BLAZE, EntityType.WITHER_SKELETON, EntityType.ENDERMAN, EntityType.MAGMA_CUBE)),
    FULL_MOON("full_moon", 0.25f, 1.10f, 0f, 1.0f, 0, 1, 0,
            List.of(EntityType.HUSK, EntityType.STRAY, EntityType.WITCH, EntityType.PHANTOM)),
    LAST_QUARTER("last_quarter", 0.00f, 0.94f, -90f, 0.52f, 1, 1, 1,
            List.of(EntityType.WITHER_SKELETON, EntityType.BLAZE, EntityType.ENDERMAN, EntityType.ZOMBIFIED_PIGLIN));

    /** Minions per phase batch. */
    public static final int BATCH = 6;

    /** Progress taken off the moon per kill. */
    public static final float PER_KILL_DAMAGE = 0.008f;

    private final String id;
    private final float lowerBound;
    private final float scale;
    private final float phaseAngle;
    private final float intensity;
    /** Vanilla effect amplifiers applied to every minion of this batch; -1 = no effect. */
    private final int strengthAmplifier;
    private final int healthAmplifier;
    private final int speedAmplifier;
    private final List<EntityType<?>> summons;

    MoonPhase(
            String id,
            float lowerBound,
            float scale,
            float phaseAngle,
            float intensity,
            int strengthAmplifier,
            int healthAmplifier,
            int speedAmplifier,
            List<EntityType<?>> summons) {
        this.id = id;
        this.lowerBound = lowerBound;
        this.scale = scale;
        this.phaseAngle = phaseAngle;
        this.intensity = intensity;
        this.strengthAmplifier = strengthAmplifier;
        this.healthAmplifier = healthAmplifier;
        this.speedAmplifier = speedAmplifier;
        this.summons = summons;
    }

    public String id() {
        return id;
    }

    /** Render scale of the moon in this phase. */
    public float scale() {
        return scale;
    }

    /** Phase angle of the moon in degrees. */
    public float phaseAngle() {
        return phaseAngle;
    }

    /** Visual intensity of this phase. */
    public float intensity() {
        return intensity;
    }

    public int strengthAmplifier() {
        return strengthAmplifier;
    }

    public int healthAmplifier() {
        return healthAmplifier;
    }

    public int speedAmplifier() {
        return speedAmplifier;
    }

    public List<EntityType<?>> summons() {
        return summons;
    }

    /**
     * Draws uniformly from the phase's four types using nextInt(4).
     */
    public EntityType<?> pick(RandomSource random) {
        return summons.get(random.nextInt(summons.size()));
    }

    /**
     * Each boundary belongs to the lower phase: 0.75 gives FIRST_QUARTER, 0.5 gives FULL_MOON, and
     * 0.25 or less gives LAST_QUARTER. MoonCannons' 0.5 and 0.25 marks therefore match the starts
     * of FULL_MOON and LAST_QUARTER.
     */
    public static MoonPhase of(float progress) {
        if (progress > 0.75f) return NEW_MOON;
        if (progress > 0.50f) return FIRST_QUARTER;
        if (progress > 0.25f) return FULL_MOON;
        return LAST_QUARTER;
    }

    /**
     * Any id that matches no phase resolves to NEW_MOON.
     */
    public static MoonPhase byId(String id) {
        for (MoonPhase phase : values()) if (phase.id.equals(id)) return phase;
        return NEW_MOON;
    }
}
