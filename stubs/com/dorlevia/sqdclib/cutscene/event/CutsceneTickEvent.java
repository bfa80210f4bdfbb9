// Working replacement for SqdcLib's com.dorlevia.sqdclib.cutscene.event.CutsceneTickEvent: posted each server tick while a player watches a cutscene.
package com.dorlevia.sqdclib.cutscene.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class CutsceneTickEvent extends Event {
    private final ResourceLocation cutscene;
    private final ServerPlayer player;
    private final int tick;
    private final int duration;

    public CutsceneTickEvent(ResourceLocation cutscene, ServerPlayer player, int tick, int duration) {
        this.cutscene = cutscene;
        this.player = player;
        this.tick = tick;
        this.duration = duration;
    }

    public ResourceLocation getCutscene() { return cutscene; }

    public ServerPlayer getPlayer() { return player; }

    /** Ticks since the cutscene's start, 0 .. duration-1. */
    public int getTick() { return tick; }

    public int getDuration() { return duration; }
}
