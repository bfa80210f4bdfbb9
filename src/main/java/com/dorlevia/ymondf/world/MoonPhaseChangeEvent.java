/*
 * Event posted by MoonEntity when a hit moves it into a new phase and the 60-tick transition
 * starts; from and to may be two phases apart.
 */
package com.dorlevia.ymondf.world;

import net.neoforged.bus.api.Event;

/** Posted when the moon crosses into a new phase and its transition begins. */
public class MoonPhaseChangeEvent extends Event {
    private final MoonEntity moon;
    private final MoonPhase from;
    private final MoonPhase to;

    public MoonPhaseChangeEvent(MoonEntity moon, MoonPhase from, MoonPhase to) {
        this.moon = moon;
        this.from = from;
        this.to = to;
    }

    public MoonEntity getMoon() {
        return moon;
    }

    public MoonPhase getFrom() {
        return from;
    }

    public MoonPhase getTo() {
        return to;
    }

    /**
     * Reads the moon's live progress, not a value captured when the event was posted.
     */
    public float getProgress() {
        return moon.getProgress();
    }
}
