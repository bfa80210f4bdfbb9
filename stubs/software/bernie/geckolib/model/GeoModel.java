// Stand-in for GeckoLib's software.bernie.geckolib.model.GeoModel: names the model, texture and animation files,
// and reads the model and animation files from the assets as GeckoLib loads them (a missing one fails).
package software.bernie.geckolib.model;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public abstract class GeoModel<T extends GeoAnimatable> {
    private static final Map<ResourceLocation, JsonObject> FILES = new ConcurrentHashMap<>();

    public abstract ResourceLocation getModelResource(T animatable);

    public abstract ResourceLocation getTextureResource(T animatable);

    public abstract ResourceLocation getAnimationResource(T animatable);

    /** Loads the model file, then gives the names of the animations in the animation file. */
    public Set<String> getAnimations(T animatable) {
        load(getModelResource(animatable));
        JsonObject animations = load(getAnimationResource(animatable)).getAsJsonObject("animations");
        return animations == null ? Set.of() : animations.keySet();
    }

    /**
     * Files are read on first use and never reloaded, unlike GeckoLib, which reloads them with the
     * resource packs.
     */
    private static JsonObject load(ResourceLocation file) {
        return FILES.computeIfAbsent(file, id -> Minecraft.getInstance().getResourceManager().getResource(id).map(resource -> {
            try (Reader reader = resource.openAsReader()) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }).orElseThrow(() -> new IllegalStateException(id + ": unable to find the file")));
    }
}
