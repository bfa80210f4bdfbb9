// Stand-in for Minecraft's net.minecraft.client.renderer.DimensionSpecialEffects: a dimension's sky settings.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class DimensionSpecialEffects {
    /** Effects by the id a dimension names (filled by RegisterDimensionSpecialEffectsEvent). */
    private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new LinkedHashMap<>();

    private final float cloudLevel;
    private final boolean hasGround;
    private final SkyType skyType;
    private final boolean forceBrightLightmap;
    private final boolean constantAmbientLight;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType,
                                   boolean forceBrightLightmap, boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.hasGround = hasGround;
        this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap;
        this.constantAmbientLight = constantAmbientLight;
    }

    public abstract Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness);

    public abstract boolean isFoggyAt(int x, int z);

    /** No sunrise tint unless a subclass gives one. */
    @Nullable
    public float[] getSunriseColor(float timeOfDay, float partialTicks) {
        return null;
    }

    /** Host helper: remember effects under an id. */
    public static void register(ResourceLocation id, DimensionSpecialEffects effects) {
        EFFECTS.put(id, effects);
    }

    /** Host helper: the effects registered for an id, or null. */
    public static DimensionSpecialEffects forId(ResourceLocation id) {
        // Starts empty, so vanilla ids give null, unlike Minecraft's built-in overworld, nether
        // and end entries.
        return EFFECTS.get(id);
    }

    public enum SkyType {
        END
    }
}
