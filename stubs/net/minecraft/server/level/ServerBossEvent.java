// Stand-in for Minecraft's net.minecraft.server.level.ServerBossEvent: a boss bar and the players it is shown to.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    /**
     * No setVisible here, so this stays true.
     */
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    /** Shows the bar to the player (it appears in the player's bossBars list). */
    public void addPlayer(ServerPlayer player) {
        if (players.add(player) && visible) player.bossBars.add(this);
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) player.bossBars.remove(this);
    }

    public void removeAllPlayers() {
        for (ServerPlayer player : players) player.bossBars.remove(this);
        players.clear();
    }

    public Collection<ServerPlayer> getPlayers() {
        return Collections.unmodifiableSet(players);
    }
}
