// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager: nothing is loaded; each texture
// drawn is looked up once in the assets, and one that has no file is logged (the game's own count as present).
package net.minecraft.client.renderer.texture;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;

public class TextureManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final ResourceManager resources;
    private final Set<ResourceLocation> seen = ConcurrentHashMap.newKeySet();

    public TextureManager(ResourceManager resources) {
        this.resources = resources;
    }

    /** A texture about to be drawn. */
    public void getTexture(ResourceLocation location) {
        if (seen.add(location) && !location.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)
                && resources.getResource(location).isEmpty()) {
            LOGGER.warn("Failed to load texture: {}", location);
        }
    }
}
