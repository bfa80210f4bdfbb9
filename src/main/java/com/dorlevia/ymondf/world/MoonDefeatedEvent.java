/*
 * Event carrying the defeated moon; MoonEntity posts it when the death animation begins, before
 * the defeated flag is set.
 */
package com.dorlevia.ymondf.world;

import net.neoforged.bus.api.Event;

/** Posted when a moon is defeated. */
public class MoonDefeatedEvent extends Event {
    private final MoonEntity moon;

    public MoonDefeatedEvent(MoonEntity moon) {
        this.moon = moon;
    }

    public MoonEntity getMoon() {
        return moon;
    }
}
