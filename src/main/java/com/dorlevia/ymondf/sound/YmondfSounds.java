/*
 * Registers four music sound events in the "ymondf" namespace through one deferred register. Each
 * holder resolves to its event only after that register has been processed during game
 * registration.
 */
package com.dorlevia.ymondf.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class YmondfSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "ymondf");

    public static final DeferredHolder<SoundEvent, SoundEvent> ULTIMATE_1 = register("ultimate_music_1");
    public static final DeferredHolder<SoundEvent, SoundEvent> ULTIMATE_2 = register("ultimate_music_2");
    public static final DeferredHolder<SoundEvent, SoundEvent> ULTIMATE_3 = register("ultimate_music_3");
    public static final DeferredHolder<SoundEvent, SoundEvent> ULTIMATE_4 = register("ultimate_music_4");

    /**
     * The registry name and the sound id share one path, so "ultimate_music_1" becomes
     * ymondf:ultimate_music_1. A variable-range event's hearing distance grows with playback
     * volume instead of being fixed.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(final String name) {
        var id = ResourceLocation.fromNamespaceAndPath("ymondf", name);
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }

    private YmondfSounds() {}
}
