package com.dorlevia.ymondf.archive;

import com.dorlevia.sqdclib.storystate.StoryProgress;
import com.dorlevia.ymondf.item.YmondfItems;
import com.dorlevia.ymondf.net.PageSeenPayload;
import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The bed grant, the bed confirm and the checkpoint, with the game's events posted as the game would. */
class PrologueTest {
    /**
     * One booted game for the class; both tests share its server and its recorded sounds.
     */
    private static final Launcher game = Launcher.boot();
    private static final BlockPos BED = new BlockPos(10, 64, 10);

    /** Places a bed and lies down in it; the server runs until the player is out of bed again. */
    private static void sleepNight(ServerPlayer p, BlockPos bed) {
        p.level().setBlockAndUpdate(bed, Blocks.RED_BED.defaultBlockState());
        p.startSleeping(bed);
        for (int i = 0; i < 200 && p.isSleeping(); i++) game.tick();
        assertFalse(p.isSleeping());
    }

    /** A right-click on the block at pos (a bed is placed there first when asked). */
    private static void click(ServerPlayer p, BlockPos pos, boolean bed) {
        if (bed) p.level().setBlockAndUpdate(pos, Blocks.RED_BED.defaultBlockState());
        // The hit lands at the block's centre on its top face, as a click from above.
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false));
    }

    private static int dossiers(ServerPlayer p) {
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++)
            if (p.getInventory().getItem(i).is(YmondfItems.DOSSIER.get())) n += p.getInventory().getItem(i).getCount();
        return n;
    }

    /**
     * One chime is recorded per confirm; a repeated confirm must add none.
     */
    private static long chimes(ServerPlayer p) {
        return p.serverLevel().sent.stream().filter(s -> s.contains("amethyst_block.chime")).count();
    }

    @Test
    void sleepGrantsBedConfirmsAndALaterDayUnlocksTheCheckpoint() {
        ServerPlayer p = game.player;
        p.teleportTo(game.server.overworld(), 10.5, 64, 12.5, 0, 0);
        var sp = StoryProgress.of(p);

        sleepNight(p, BED);
        assertEquals(1, dossiers(p));
        // The reception point is the bed the player slept in.
        assertEquals(BED, Archive.reception(sp));

        // A second bed 3 blocks from the reception point confirms; compare the 8-block refusal
        // below.
        click(p, BED.offset(3, 0, 0), true);
        assertTrue(sp.hasFlag(Archive.FLAG_CONFIRMED));
        assertTrue(Archive.data(Archive.dossier(p)).confirmed());
        assertEquals(1, chimes(p));

        // Page 1 seen today: nothing unlocks the same day; the next day it does within 20 ticks.
        PacketDistributor.sendToServer(new PageSeenPayload(1));
        // Day is read before the clock moves; (day + 1) * 24000 is the start of the next day, e.g.
        // day 3 gives 96000.
        long day = Archive.currentDay(p);
        // 40 ticks, twice the unlock window, still unlock nothing on the same day.
        for (int i = 0; i < 40; i++) game.tick();
        assertFalse(sp.hasFlag(Archive.FLAG_CHECKPOINT));
        p.serverLevel().setDayTime((day + 1) * 24000L);
        for (int i = 0; i < 20; i++) game.tick();
        assertTrue(Archive.data(Archive.dossier(p)).checkpoint());
    }

    @Test
    void refusals() {
        // A player alone in a level of its own, so that its nights pass when it sleeps.
        ServerLevel own = new ServerLevel(game.server,
                ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("test", "alex")));
        // The level must be added to the server before a player can live in it.
        game.server.addLevel(own);
        ServerPlayer p = new ServerPlayer(game.server, own, "Alex");
        p.setPos(10.5, 64, 12.5);
        own.addPlayer(p);
        var sp = StoryProgress.of(p);

        // Leaving the bed at once, or clicking a bed before any grant, gives nothing.
        own.setBlockAndUpdate(BED, Blocks.RED_BED.defaultBlockState());
        p.startSleeping(BED);
        game.tick();
        // Waking after a single tick counts as no night slept, so no grant follows.
        p.stopSleepInBed(true, true);
        click(p, BED, true);
        assertEquals(0, dossiers(p));
        assertFalse(sp.hasFlag(Archive.FLAG_GRANTED) || sp.hasFlag(Archive.FLAG_CONFIRMED));

        // A second night in another bed: no second dossier, the first point kept.
        sleepNight(p, BED);
        // The second bed is far from the first; the reception point must stay at BED.
        sleepNight(p, new BlockPos(40, 70, -5));
        assertEquals(1, dossiers(p));
        assertEquals(BED, Archive.reception(sp));

        // A bed 8 blocks away, and a block that is no bed, do not confirm; a second confirm does nothing.
        click(p, BED.offset(0, 0, -8), true);
        click(p, BED.offset(-1, 0, 0), false);
        assertFalse(sp.hasFlag(Archive.FLAG_CONFIRMED));
        // This bed 3 blocks off confirms; the click at BED that follows is a second confirm and
        // must not chime again.
        click(p, BED.offset(0, 0, 3), true);
        click(p, BED, true);
        assertTrue(Archive.data(Archive.dossier(p)).confirmed());
        assertEquals(1, chimes(p));
    }
}
