/*
 * Sky effects registered under ymondf:moon_phase. They have no cloud layer (NaN cloud height), an
 * End-style sky and a forced bright lightmap. Fog is darkened to 5% of its base colour, no column
 * is ever foggy, and there is no sunrise tint.
 */
package com.dorlevia.ymondf.client;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class MoonPhaseSkyEffects extends DimensionSpecialEffects {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("ymondf", "moon_phase");

    public MoonPhaseSkyEffects() {
        super(Float.NaN, false, SkyType.END, true, false);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 base, float sunBrightness) {
        // For example, a base fog of (0.8, 0.8, 0.8) becomes (0.04, 0.04, 0.04).
        return base.scale(0.05f);
    }

    @Override
    public boolean isFoggyAt(int x, int z) {
        return false;
    }

    @Override
    @Nullable
    public float[] getSunriseColor(float timeOfDay, float partialTick) {
        return null;
    }
}
