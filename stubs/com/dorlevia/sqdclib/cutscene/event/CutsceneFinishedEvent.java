// Working replacement for SqdcLib's com.dorlevia.sqdclib.cutscene.event.CutsceneFinishedEvent: posted once when a player's cutscene ends.
package com.dorlevia.sqdclib.cutscene.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

public class CutsceneFinishedEvent extends Event {
    public enum Reason { COMPLETED }

    private final ResourceLocation cutscene;
    private final ServerPlayer player;
    private final Reason reason;

    public CutsceneFinishedEvent(ResourceLocation cutscene, ServerPlayer player, Reason reason) {
        this.cutscene = cutscene;
        this.player = player;
        this.reason = reason;
    }

    public ResourceLocation getCutscene() { return cutscene; }

    public ServerPlayer getPlayer() { return player; }

    public Reason getReason() { return reason; }
}
