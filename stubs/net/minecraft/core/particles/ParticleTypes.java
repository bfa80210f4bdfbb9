// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: the vanilla particles the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType ASH = simple("ash", false);
    public static final SimpleParticleType ENCHANT = simple("enchant", false);
    public static final SimpleParticleType END_ROD = simple("end_rod", false);
    public static final SimpleParticleType EXPLOSION = simple("explosion", true);
    public static final SimpleParticleType EXPLOSION_EMITTER = simple("explosion_emitter", true);
    public static final SimpleParticleType FLAME = simple("flame", false);
    public static final SimpleParticleType FLASH = simple("flash", false);
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke", false);
    public static final SimpleParticleType SMALL_FLAME = simple("small_flame", false);
    public static final SimpleParticleType SOUL_FIRE_FLAME = simple("soul_fire_flame", false);

    private static SimpleParticleType simple(String name, boolean overrideLimiter) {
        return new SimpleParticleType("minecraft:" + name, overrideLimiter);
    }

    private ParticleTypes() {
    }
}
