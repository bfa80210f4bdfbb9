package com.dorlevia.ymondf.client;

import com.dorlevia.ymondf.archive.Archive;
import com.dorlevia.ymondf.fragment.FragmentLibrary;
import com.dorlevia.ymondf.net.ConfirmPayload;
import com.dorlevia.ymondf.net.DossierOpenPayload;
import com.dorlevia.ymondf.net.PageSeenPayload;
import host.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The dossier screen, its confirm hint and page-seen receipts, over the stand-in network. */
class DossierScreenTest {
    /**
     * A fresh boot per test instance, so earlier received payloads do not leak in.
     */
    private final Launcher game = Launcher.boot();
    private final Minecraft mc = Minecraft.getInstance();

    /** Right-clicks with the dossier in hand, as the game does for a use in the air. */
    private void useDossier(ServerPlayer p) {
        // Selects the hotbar slot holding the dossier so the main hand uses it.
        p.getInventory().selected = Archive.findDossier(p);
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    private List<String> frame() {
        return mc.renderFrame(0f).texts();
    }

    private static long sent(Class<?> type, int page) {
        return PacketDistributor.RECEIVED_BY_SERVER.stream()
                .filter(pl -> type.isInstance(pl) && (!(pl instanceof PageSeenPayload s) || s.pageIndex() == page)).count();
    }

    @Test
    void dossierScreenRoundTrip() {
        ServerPlayer p = game.player;
        p.teleportTo(game.server.overworld(), 10.5, 64, 12.5, 0, 0);
        BlockPos bed = new BlockPos(10, 64, 10);
        p.level().setBlockAndUpdate(bed, Blocks.RED_BED.defaultBlockState());
        p.startSleeping(bed);
        // Sleeping through the night grants the dossier used below.
        for (int i = 0; i < 200 && p.isSleeping(); i++) game.tick();
        // The click coordinates below are taken from a frame drawn at this size.
        mc.setGuiSize(960, 540);

        useDossier(p);
        assertInstanceOf(DossierScreen.class, mc.screen);
        GuiGraphics g = mc.renderFrame(0f);
        List<String> texts = g.texts();
        assertTrue(texts.containsAll(List.of("Transfer Record", "No.: YMONDF-01", "Reception: 10 64 10",
                "Filed 0/" + FragmentLibrary.total(), "[ Confirm receipt ]", "1 / 1")), texts.toString());

        // Clicking the hint confirms on the server, which re-sends the dossier with the status page.
        GuiGraphics.Drawn hint = g.drawn.stream().filter(d -> "[ Confirm receipt ]".equals(d.text())).findFirst().orElseThrow();
        DossierScreen first = (DossierScreen) mc.screen;
        // A click outside the sheet must send no confirm.
        first.mouseClicked(2, hint.y1() + 3, 0); // at the hint's height but outside the sheet
        assertEquals(0, sent(ConfirmPayload.class, 0));
        // The +3 offsets land inside the hint's drawn box.
        assertTrue(first.mouseClicked(hint.x1() + 3, hint.y1() + 3, 0));
        assertEquals(1, sent(ConfirmPayload.class, 0));
        assertTrue(Archive.data(Archive.dossier(p)).confirmed());
        // The server's re-send opens a new screen instance, now with two pages.
        assertTrue(mc.screen != first && frame().contains("1 / 2"));
        assertFalse(frame().contains("[ Confirm receipt ]"));

        // Turning to page index 1 shows the status page and reports it once, however often it is drawn.
        mc.screen.keyPressed(262, 0, 0);
        texts = frame();
        // A second frame on the same page must not report it again.
        frame();
        assertTrue(texts.containsAll(List.of("Receiver Status", "Name: Dev", "Date: day " + Archive.currentDay(p),
                "Position: 10 64 10", "Difficulty: Normal", "2 / 2")), texts.toString());
        assertEquals(1, sent(PageSeenPayload.class, 1));

        // A later day unlocks the checkpoint within 20 ticks; the next dossier snapshot has its page.
        p.serverLevel().setDayTime((Archive.currentDay(p) + 1) * 24000L);
        for (int i = 0; i < 20; i++) game.tick();
        useDossier(p);
        List<?> received = PacketDistributor.RECEIVED_BY_CLIENT;
        DossierOpenPayload last = (DossierOpenPayload) received.get(received.size() - 1);
        assertEquals(3, last.pages().size());
        // A page's first line is its title.
        assertEquals("Checkpoint One", last.pages().get(2).getString().lines().findFirst().orElseThrow());
    }
}
