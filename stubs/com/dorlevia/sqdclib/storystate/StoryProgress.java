// Working replacement for SqdcLib's com.dorlevia.sqdclib.storystate.StoryProgress: per-player story flags and int counters.
package com.dorlevia.sqdclib.storystate;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public final class StoryProgress {

    private static final Map<UUID, StoryProgress> BY_PLAYER = new HashMap<>();

    private final Set<String> flags = new HashSet<>();
    private final Map<String, Integer> counters = new HashMap<>();

    /** The player's progress, kept by UUID so it outlives the player object. */
    public static synchronized StoryProgress of(Player player) {
        return BY_PLAYER.computeIfAbsent(player.getUUID(), u -> new StoryProgress());
    }

    public synchronized boolean hasFlag(String flag) {
        return flags.contains(flag);
    }

    public synchronized void setFlag(String flag) {
        flags.add(flag);
    }

    /** An unset counter reads 0. */
    public synchronized int getCounter(String key) {
        return counters.getOrDefault(key, 0);
    }

    public synchronized void setCounter(String key, int value) {
        counters.put(key, value);
    }
}
