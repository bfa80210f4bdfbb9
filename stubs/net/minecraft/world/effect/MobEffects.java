// Stand-in for Minecraft's net.minecraft.world.effect.MobEffects: the vanilla effects the mod names, as holders.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> MOVEMENT_SPEED = effect("speed", MobEffectCategory.BENEFICIAL, 0x33EBFF);
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = effect("slowness", MobEffectCategory.HARMFUL, 0x8BAFE0);
    public static final Holder<MobEffect> DAMAGE_BOOST = effect("strength", MobEffectCategory.BENEFICIAL, 0xFFC700);
    public static final Holder<MobEffect> WEAKNESS = effect("weakness", MobEffectCategory.HARMFUL, 0x484D48);
    public static final Holder<MobEffect> BLINDNESS = effect("blindness", MobEffectCategory.HARMFUL, 0x1F1F23);
    public static final Holder<MobEffect> HEALTH_BOOST = effect("health_boost", MobEffectCategory.BENEFICIAL, 0xF87D23);

    private static Holder<MobEffect> effect(String name, MobEffectCategory category, int color) {
        // These are direct holders with no attribute modifiers; Minecraft registers its effects,
        // and gives speed, slowness, strength and weakness attribute modifiers.
        return Holder.direct(new MobEffect(category, color).named("minecraft:" + name));
    }

    private MobEffects() {
    }
}
