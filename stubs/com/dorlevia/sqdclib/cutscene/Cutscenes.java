// Working replacement for SqdcLib's com.dorlevia.sqdclib.cutscene.Cutscenes: a registry of cutscene definitions and the players watching them, ticked on every server tick.
package com.dorlevia.sqdclib.cutscene;

import com.dorlevia.sqdclib.cutscene.event.CutsceneFinishedEvent;
import com.dorlevia.sqdclib.cutscene.event.CutsceneTickEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class Cutscenes {

    private static final Map<ResourceLocation, CutsceneDefinition> DEFINITIONS = new LinkedHashMap<>();
    /** One running cutscene per player (identity of the player object). */
    private static final Map<ServerPlayer, Watch> WATCHING = new LinkedHashMap<>();
    private static boolean listening = false;

    private static final class Watch {
        final ResourceLocation id;
        final int duration;
        int tick;

        Watch(ResourceLocation id, int duration, int startTick) {
            this.id = id;
            this.duration = duration;
            this.tick = startTick;
        }
    }

    public static synchronized void register(ResourceLocation id, CutsceneDefinition definition) {
        ensureListening();
        DEFINITIONS.put(id, definition);
    }

    /** Ids registered so far, in registration order. */
    public static synchronized Set<ResourceLocation> registered() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(DEFINITIONS.keySet()));
    }

    /** The id -> definition map the player can see (every registered cutscene). */
    public static synchronized Map<ResourceLocation, CutsceneDefinition> registry(Player player) {
        return Collections.unmodifiableMap(new LinkedHashMap<>(DEFINITIONS));
    }

    public static synchronized Optional<CutsceneDefinition> definition(Player player, ResourceLocation id) {
        return Optional.ofNullable(DEFINITIONS.get(id));
    }

    public static boolean play(ServerPlayer player, ResourceLocation id) {
        return play(player, id, 0);
    }

    /**
     * Starts the player watching from startTick (clamped into 0..duration-1); false for an unknown id.
     * A cutscene already running for the player is replaced without a finished event.
     */
    public static synchronized boolean play(ServerPlayer player, ResourceLocation id, int startTick) {
        ensureListening();
        CutsceneDefinition def = DEFINITIONS.get(id);
        if (def == null || player == null) return false;
        int duration = Math.max(1, def.duration());
        int start = Math.max(0, Math.min(startTick, duration - 1));
        WATCHING.put(player, new Watch(id, duration, start));
        return true;
    }

    /** Library-internal: whether the player is watching a cutscene (used by ClientCutscenes). */
    public static synchronized boolean isWatching(Player player) {
        return player != null && WATCHING.containsKey(player);
    }

    private static synchronized void ensureListening() {
        if (listening) return;
        listening = true;
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> tickAll());
    }

    /** One server tick: each watcher gets a tick event, then advances; the last tick ends the cutscene. */
    private static void tickAll() {
        Map<ServerPlayer, Watch> snapshot;
        synchronized (Cutscenes.class) {
            if (WATCHING.isEmpty()) return;
            snapshot = new LinkedHashMap<>(WATCHING);
        }
        for (Map.Entry<ServerPlayer, Watch> entry : new ArrayList<>(snapshot.entrySet())) {
            ServerPlayer player = entry.getKey();
            Watch watch = entry.getValue();
            synchronized (Cutscenes.class) {
                if (WATCHING.get(player) != watch) continue;
            }
            NeoForge.EVENT_BUS.post(new CutsceneTickEvent(watch.id, player, watch.tick, watch.duration));
            boolean finished;
            synchronized (Cutscenes.class) {
                // A listener may have started another cutscene for this player meanwhile.
                if (WATCHING.get(player) != watch) continue;
                watch.tick++;
                finished = watch.tick >= watch.duration;
                if (finished) WATCHING.remove(player);
            }
            if (finished) {
                NeoForge.EVENT_BUS.post(new CutsceneFinishedEvent(watch.id, player, CutsceneFinishedEvent.Reason.COMPLETED));
            }
        }
    }

    private Cutscenes() {}
}
