// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet: builds the part trees of known layers.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class EntityModelSet {
    private final Map<ModelLayerLocation, Supplier<ModelPart>> layers = new HashMap<>();

    /**
     * Only the two player layers are known here; Minecraft's set holds every registered layer.
     */
    public EntityModelSet() {
        layers.put(ModelLayers.PLAYER, () -> player(4.0F));
        layers.put(ModelLayers.PLAYER_SLIM, () -> player(3.0F));
    }

    /** A fresh part tree for the layer; unknown layers fail. */
    public ModelPart bakeLayer(ModelLayerLocation location) {
        Supplier<ModelPart> layer = layers.get(location);
        if (layer == null) throw new IllegalArgumentException("No model for layer " + location);
        return layer.get();
    }

    /** Player figure in model pixels: 8-px head, 12-px body, arms and legs, with outer layers. */
    private static ModelPart player(float armWidth) {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0, 0, 0, -4, -8, -4, 8, 8, 8));
        // Outer layers here match their inner parts exactly; Minecraft inflates them slightly so
        // they sit outside.
        parts.put("hat", part(0, 0, 0, -4, -8, -4, 8, 8, 8));
        parts.put("body", part(0, 0, 0, -4, 0, -2, 8, 12, 4));
        parts.put("jacket", part(0, 0, 0, -4, 0, -2, 8, 12, 4));
        parts.put("right_arm", part(-5, 2, 0, -armWidth + 1, -2, -2, armWidth, 12, 4));
        parts.put("right_sleeve", part(-5, 2, 0, -armWidth + 1, -2, -2, armWidth, 12, 4));
        parts.put("left_arm", part(5, 2, 0, -1, -2, -2, armWidth, 12, 4));
        parts.put("left_sleeve", part(5, 2, 0, -1, -2, -2, armWidth, 12, 4));
        parts.put("right_leg", part(-2, 12, 0, -2, 0, -2, 4, 12, 4));
        parts.put("right_pants", part(-2, 12, 0, -2, 0, -2, 4, 12, 4));
        parts.put("left_leg", part(2, 12, 0, -2, 0, -2, 4, 12, 4));
        parts.put("left_pants", part(2, 12, 0, -2, 0, -2, 4, 12, 4));
        return new ModelPart(List.of(), parts);
    }

    private static ModelPart part(float px, float py, float pz, float x, float y, float z, float w, float h, float d) {
        ModelPart part = new ModelPart(List.of(new ModelPart.Cube(x, y, z, w, h, d)), Map.of());
        part.setPos(px, py, pz);
        return part;
    }
}
