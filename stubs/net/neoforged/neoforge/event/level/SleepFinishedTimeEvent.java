// Stand-in for NeoForge's net.neoforged.neoforge.event.level.SleepFinishedTimeEvent: posted when all players
// slept through the night, before the day time is advanced.
package net.neoforged.neoforge.event.level;

import net.minecraft.server.level.ServerLevel;

public class SleepFinishedTimeEvent extends LevelEvent {
    private final long minTime;
    /**
     * The new time cannot be changed here; NeoForge has setTimeAddition.
     */
    private long newTime;

    public SleepFinishedTimeEvent(ServerLevel level, long newTime, long minTime) {
        super(level);
        this.newTime = newTime;
        this.minTime = minTime;
    }

    public long getNewTime() {
        return newTime;
    }
}
