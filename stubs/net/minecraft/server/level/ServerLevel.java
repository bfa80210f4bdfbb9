// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a server level that ticks its entities, loads chunks and records what it sends.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> key) {
        super(key, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    /** One level tick: a night slept through is skipped, time moves on and every entity present at the start of the tick (and still there) ticks once. */
    public void tick() {
        // When every player has slept 100 ticks the night is skipped to the next morning, then all wake.
        List<ServerPlayer> players = players();
        // Every player must sleep here; Minecraft needs only the playersSleepingPercentage game
        // rule's share.
        if (!players.isEmpty() && players.stream().allMatch(p -> p.isSleeping() && p.getSleepTimer() >= 100)) {
            long morning = dayTime + 24000L - (dayTime + 24000L) % 24000L;
            dayTime = NeoForge.EVENT_BUS.post(new SleepFinishedTimeEvent(this, morning, dayTime)).getNewTime();
            for (ServerPlayer player : players) player.stopSleepInBed(false, false);
        }
        gameTime++;
        dayTime++;
        for (Entity entity : getAllEntities()) {
            if (!entity.isRemoved() && entity.level() == this) entity.tick();
        }
    }

    // ---- chunks ----

    /** Marks the chunk loaded and posts ChunkEvent.Load; nothing happens if it is loaded already. */
    public void loadChunk(int chunkX, int chunkZ) {
        if (!loadedChunks.add(ChunkPos.asLong(chunkX, chunkZ))) return;
        NeoForge.EVENT_BUS.post(new ChunkEvent.Load(this, chunkX, chunkZ));
    }

    // ---- players ----

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getAllEntities()) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }

    /** Puts the player into this level and onto the server's player list. */
    public void addPlayer(ServerPlayer player) {
        if (player.level() != this) player.setLevel(this);
        addFreshEntity(player);
        server.getPlayerList().add(player);
    }

    /** Takes the player out of this level without removing it from the game. */
    public void removePlayer(ServerPlayer player) {
        forgetEntity(player);
    }

    // ---- particles (recorded) ----

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        record(String.format(Locale.ROOT, "particle %s %.2f %.2f %.2f count=%d", type, x, y, z, count));
        // Counts every player; Minecraft counts only those near enough to receive it.
        return players().size();
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T type, boolean longDistance,
            double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        record(String.format(Locale.ROOT, "particle %s %.2f %.2f %.2f count=%d to=%s", type, x, y, z, count,
                player.getGameProfile().getName()));
        // Always true; Minecraft gives false when the player is too far.
        return true;
    }
}
