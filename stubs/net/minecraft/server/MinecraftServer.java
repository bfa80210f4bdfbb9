// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: levels, players, queued tick tasks, resources and commands.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private static MinecraftServer current;

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final List<TickTask> tasks = new ArrayList<>();
    private final ResourceManager resourceManager = new ResourceManager();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer() {
        current = this;
    }

    /** Host: the server most recently started. */
    public static MinecraftServer current() {
        return current;
    }

    // ---- levels ----

    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels.values());
    }

    // ---- services ----

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public Commands getCommands() {
        return commands;
    }

    public int getTickCount() {
        return tickCount;
    }

    // ---- tasks and ticking ----

    /** Queues a task; it runs during the first server tick whose count has reached the task's tick. */
    public void tell(TickTask task) {
        tasks.add(task);
    }

    /**
     * One server tick: the counter goes up, due tasks run (tasks queued meanwhile wait for a later tick),
     * every level ticks, PlayerTickEvent.Post is posted for each player, then ServerTickEvent.Post at the end.
     */
    public void tickServer() {
        // Only Post is posted here; NeoForge also posts ServerTickEvent.Pre before the levels
        // tick.
        tickCount++;
        List<TickTask> due = new ArrayList<>();
        for (Iterator<TickTask> it = tasks.iterator(); it.hasNext(); ) {
            TickTask task = it.next();
            if (task.getTick() <= tickCount) {
                due.add(task);
                it.remove();
            }
        }
        for (TickTask task : due) task.run();
        for (ServerLevel level : getAllLevels()) level.tick();
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            // Unlike NeoForge, which posts it from each player's own tick, this follows all level
            // ticks.
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
