/*
 * Keeps one boss bar for the arena's primary avatar, creating it when an avatar qualifies and
 * removing it when none does. Each tick it recolours the bar by phase and sets the combined
 * progress over all phases. It also syncs the bar's viewers to the players currently in the arena.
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
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.Level;

public final class AvatarBattleBar {
    /**
     * Keyed by dimension, though only the arena key is used here.
     */
    private static final Map<ResourceKey<Level>, ServerBossEvent> BARS = new HashMap<>();

    public static void tick(final MinecraftServer server) {
        var level = server.getLevel(ArenaBuilder.KEY);
        if (level == null) return;
        var bar = BARS.get(ArenaBuilder.KEY);
        // An empty arena never gets a new bar, but an existing bar is still updated or removed.
        if (bar == null && level.players().isEmpty()) return;
        var avatar = primary(level);
        if (avatar == null) {
            if (bar != null) {
                // Viewers are cleared before the entry is dropped so no player keeps an orphaned
                // bar.
                bar.removeAllPlayers();
                BARS.remove(ArenaBuilder.KEY);
            }
            return;
        }
        if (bar == null) {
            bar = new ServerBossEvent(Component.translatable("ymondf.avatar.bar"),
                    BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS);
            bar.setDarkenScreen(true);
            BARS.put(ArenaBuilder.KEY, bar);
        }
        bar.setColor(color(avatar.getPhase()));
        // One bar covers all four phases; each exhausted phase consumes a full
        // quarter of the bar instead of resetting to the beginning.
        bar.setProgress(progress(avatar));
        var present = new ArrayList<>(level.players());
        for (var player : present) {
            if (!bar.getPlayers().contains(player)) bar.addPlayer(player);
        }
        // Iterates a copy because removePlayer changes the bar's own player set.
        for (var player : List.copyOf(bar.getPlayers())) {
            if (!present.contains(player)) bar.removePlayer(player);
        }
    }

    /** Overall progress across the four phases, from 1 down to 0. */
    public static float progress(final MoonAvatarEntity avatar) {
        // A non-positive max health counts as no health left. For example, in phase 1 at half
        // health, continuousPhase is 1.5, so with four phases the bar shows 1 - 1.5/4 = 0.625.
        var health = avatar.getMaxHealth() <= 0F
                ? 0F : Mth.clamp(avatar.getHealth() / avatar.getMaxHealth(), 0F, 1F);
        var continuousPhase = avatar.getPhase() + (1F - health);
        return Mth.clamp(1F - continuousPhase / MoonAvatarEntity.PHASE_COUNT, 0F, 1F);
    }

    /**
     * Phases 0 to 2 map to blue, purple and white; any other value shows red.
     */
    private static BossEvent.BossBarColor color(final int phase) {
        return switch (phase) {
            case 0 -> BossEvent.BossBarColor.BLUE;
            case 1 -> BossEvent.BossBarColor.PURPLE;
            case 2 -> BossEvent.BossBarColor.WHITE;
            default -> BossEvent.BossBarColor.RED;
        };
    }

    /**
     * Returns the first qualifying avatar found in SWEEP, not a ranked choice, or null when none
     * qualifies.
     */
    public static MoonAvatarEntity primary(final ServerLevel level) {
        for (var avatar : level.getEntitiesOfClass(MoonAvatarEntity.class, ArenaEvents.SWEEP)) {
            // Clones get no bar; a dormant avatar only gets one while its ultimate runs.
            if (!avatar.isClone() && avatar.isAlive()
                    && (!avatar.isDormant() || avatar.isUltimateActive())) return avatar;
        }
        return null;
    }

    private AvatarBattleBar() {}
}
