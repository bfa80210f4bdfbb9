/*
 * Keeps one boss bar for the arena dimension in step with the primary moon. The bar is created
 * when a moon exists and players are present, is updated on each call with the moon's clamped
 * progress and a colour for its phase, and is dropped once no moon is found. Bar membership is
 * reconciled on each call against the arena's current players.
 */
package com.dorlevia.ymondf.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.Level;

public final class MoonBattleBar {

    private static final Map<ResourceKey<Level>, ServerBossEvent> BARS = new HashMap<>();

    public static void tick(MinecraftServer server) {
        ServerLevel arena = server.getLevel(ArenaBuilder.KEY);
        if (arena == null) {
            return;
        }
        ServerBossEvent bar = BARS.get(ArenaBuilder.KEY);
        // With no bar and nobody in the arena, there is nothing to create or update.
        if (bar == null && arena.players().isEmpty()) {
            return;
        }

        MoonEntity moon = ArenaEvents.primaryMoon(arena);
        if (moon == null) {
            if (bar != null) {
                bar.removeAllPlayers();
                BARS.remove(ArenaBuilder.KEY);
            }
            return;
        }

        if (bar == null) {
            bar = new ServerBossEvent(Component.translatable("ymondf.moon.bar"),
                    BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS);
            bar.setDarkenScreen(true);
            BARS.put(ArenaBuilder.KEY, bar);
        }

        bar.setProgress(Mth.clamp(moon.getProgress(), 0f, 1f));
        bar.setColor(color(moon.getPhase()));

        List<ServerPlayer> present = new ArrayList<>(arena.players());
        for (ServerPlayer player : present) {
            if (!bar.getPlayers().contains(player)) {
                bar.addPlayer(player);
            }
        }
        // Iterates a copy because removePlayer changes the set that getPlayers exposes.
        for (ServerPlayer player : List.copyOf(bar.getPlayers())) {
            if (!present.contains(player)) {
                bar.removePlayer(player);
            }
        }
    }

    private static BossEvent.BossBarColor color(MoonPhase phase) {
        // A switch expression over the enum with no default, so adding a phase fails to compile
        // until it is given a colour.
        return switch (phase) {
            case NEW_MOON -> BossEvent.BossBarColor.BLUE;
            case FIRST_QUARTER -> BossEvent.BossBarColor.PURPLE;
            case FULL_MOON -> BossEvent.BossBarColor.WHITE;
            case LAST_QUARTER -> BossEvent.BossBarColor.RED;
        };
    }

    private MoonBattleBar() {
    }
}
