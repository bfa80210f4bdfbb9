// Stand-in for Minecraft's net.minecraft.client.renderer.entity.RenderLayerParent: a renderer that carries layers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Lacks Minecraft's getModel.
 */
public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
    ResourceLocation getTextureLocation(T entity);
}
