// Stand-in for NeoForge's net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

/** Mods register sky effects by id; they go to DimensionSpecialEffects' table. */
public class RegisterDimensionSpecialEffectsEvent extends Event {
    private final Map<ResourceLocation, DimensionSpecialEffects> registered = new LinkedHashMap<>();

    public RegisterDimensionSpecialEffectsEvent() {
    }

    public void register(ResourceLocation effectsId, DimensionSpecialEffects effects) {
        registered.put(effectsId, effects);
        DimensionSpecialEffects.register(effectsId, effects);
    }
}
