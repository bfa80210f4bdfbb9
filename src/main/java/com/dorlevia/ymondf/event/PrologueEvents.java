package com.dorlevia.ymondf.event;

import com.dorlevia.ymondf.archive.Archive;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BedBlock;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.level.SleepFinishedTimeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Prologue hooks: sleeping in a bed grants it at that bed, right-clicking a bed confirms it,
 * and the player's prologue state is checked once a second.
 */
@EventBusSubscriber(modid = "ymondf")
public final class PrologueEvents {

    /** Grants every player still asleep when the night is skipped. */
    @SubscribeEvent
    public static void onSleepFinished(SleepFinishedTimeEvent event) {
        // Sleep only finishes on the server side; a client level has no players to grant and is
        // skipped.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        for (ServerPlayer player : level.players()) {
            if (player.isSleeping()) {
                // A player still in bed has a sleeping position, but the Optional is honoured in
                // case it is empty.
                player.getSleepingPos().ifPresent(pos -> Archive.grant(player, pos));
            }
        }
    }

    /** Grants at the bed the player wakes from, unless they woke immediately. */
    @SubscribeEvent
    public static void onWakeUp(PlayerWakeUpEvent event) {
        // Waking immediately means the night was not slept through, so no grant is made.
        if (event.wakeImmediately()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Runs before the sleeping position is cleared, so the bed woken from can still be read
        // here.
        player.getSleepingPos().ifPresent(pos -> Archive.grant(player, pos));
    }

    /** Right-clicking any bed confirms it. */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Any block whose class extends BedBlock counts, whatever its colour.
        if (!(event.getLevel().getBlockState(event.getPos()).getBlock() instanceof BedBlock)) return;
        Archive.confirm(player, event.getPos());
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // At 20 ticks a second this checks once a second; players whose tick count is not a
        // multiple of 20 are skipped.
        if (player.tickCount % 20 == 0) {
            Archive.checkPrologue(player);
        }
    }

    private PrologueEvents() {
    }
}
