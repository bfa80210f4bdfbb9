/*
 * Registers the client-side rendering hooks: one handler binds the moon dimension's sky effects
 * under their ID, and the other binds renderer factories for the moon, cannon and avatar entity
 * types.
 */
package com.dorlevia.ymondf.client;

import com.dorlevia.ymondf.world.ArenaEntities;

import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;

/** Client wiring: the moon dimension's sky + the entity renderers. */
public final class MoonPhaseClientEvents {
	public static void registerDimensions(RegisterDimensionSpecialEffectsEvent event) {
		event.register(MoonPhaseSkyEffects.ID, new MoonPhaseSkyEffects());
	}

	public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
		// Each entity type is read with get() while this event runs, so those types must already
		// be registered.
		event.registerEntityRenderer(ArenaEntities.MOON.get(), MoonRenderer::new);
		event.registerEntityRenderer(ArenaEntities.CANNON.get(), MoonCannonRenderer::new);
		event.registerEntityRenderer(ArenaEntities.AVATAR.get(), MoonAvatarRenderer::new);
	}

	private MoonPhaseClientEvents() {
	}
}
