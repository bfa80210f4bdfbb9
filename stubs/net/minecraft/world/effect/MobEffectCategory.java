// Stand-in for Minecraft's net.minecraft.world.effect.MobEffectCategory: whether an effect helps or harms.
package net.minecraft.world.effect;

/**
 * Vanilla also has NEUTRAL.
 */
public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL
}
