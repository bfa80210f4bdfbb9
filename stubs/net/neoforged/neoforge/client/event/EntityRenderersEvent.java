// Stand-in for NeoForge's net.neoforged.neoforge.client.event.EntityRenderersEvent (RegisterRenderers only).
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    protected EntityRenderersEvent() {
    }

    /** Mods register one renderer provider per entity type; they go to EntityRenderers. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        /**
         * Extra to NeoForge's event, which only forwards each provider to EntityRenderers; a
         * repeated type replaces its entry in this map.
         */
        private final Map<EntityType<?>, EntityRendererProvider<?>> registered = new LinkedHashMap<>();

        public RegisterRenderers() {
        }

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType,
                                                              EntityRendererProvider<T> provider) {
            registered.put(entityType, provider);
            EntityRenderers.register(entityType, provider);
        }
    }
}
