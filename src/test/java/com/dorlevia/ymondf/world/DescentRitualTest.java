/*
 * Two ordered tests share one booted game and arena, plus lists of cutscene-finished and
 * cutscene-tick events. Listeners registered in the static block fill these lists. Test 1 defeats
 * the moon and checks the descent cutscene tick by tick for 600 ticks: the avatar's position,
 * alpha, lie and halo, the impact sound, the first dialogue line and the end of the cutscene. Test
 * 2 depends on the state test 1 leaves behind, which is why @Order is used. It checks that the
 * ritual restarts when the avatar is removed, that a player who logs in partway through catches
 * up, and that the avatar wakes at once with nobody in the arena.
 */
package com.dorlevia.ymondf.world;

import com.dorlevia.sqdclib.cutscene.client.ClientCutscenes;
import com.dorlevia.sqdclib.cutscene.event.CutsceneFinishedEvent;
import com.dorlevia.sqdclib.cutscene.event.CutsceneTickEvent;
import com.dorlevia.sqdclib.dialogue.Dialogues;
import host.Launcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The descent ritual after the moon's defeat, then its recovery, resume and no-viewer branches. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DescentRitualTest {
    static final Launcher game = Launcher.boot();
    static final ServerLevel arena = game.player.serverLevel();
    /**
     * These lists are never cleared between tests; test 2 reads the latest entry and clears ticks
     * itself.
     */
    static final List<CutsceneFinishedEvent> finished = new ArrayList<>();
    static final List<CutsceneTickEvent> ticks = new ArrayList<>();
    static {
        NeoForge.EVENT_BUS.addListener(CutsceneFinishedEvent.class, finished::add);
        NeoForge.EVENT_BUS.addListener(CutsceneTickEvent.class, ticks::add);
    }

    static MoonAvatarEntity avatar() {
        // The avatar is looked up afresh on each call, since the tests discard it and a new one
        // replaces it.
        return MoonAvatarRitual.anyAvatar(arena);
    }

    static boolean saidFirstLine(ServerPlayer p) {
        // Compares the whole chat line exactly, speaker prefix included.
        return p.messages.stream().anyMatch(m -> m.getString().equals("<月神> 月已残缺，而我仍在。"));
    }

    @Test
    @Order(1)
    void moonDefeatPlaysTheDescentTimeline() {
        // The moon spawns on tick 40; 41 ticks make sure it exists.
        for (int i = 0; i < 41; i++) game.tick();
        MoonEntity moon = MoonEntity.active();
        assertNotNull(moon, "the arena spawns its moon 40 ticks after the chunk loads");
        Vec3 at = moon.position();
        moon.damage(1F); // the killing blow posts MoonDefeatedEvent
        MoonAvatarEntity avatar = avatar();
        // The avatar starts where the moon was, dormant and fully transparent, and the cutscene is
        // already playing.
        assertEquals(at, avatar.position());
        assertTrue(avatar.isDormant());
        assertEquals(0F, avatar.getAlpha());
        assertTrue(ClientCutscenes.isPlaying());
        Vec3 ground = new Vec3(0.5, 101, 0.5);
        String impact = "sound minecraft:entity.generic.explode NEUTRAL 0.50 101.00 0.50";
        // For each of 600 ticks, t must match the tick number in the latest cutscene tick event.
        for (int t = 0; t < 600; t++) {
            game.tick();
            String m = "tick " + t;
            assertEquals(t, ticks.get(ticks.size() - 1).getTick(), m);
            if (t < 80) assertEquals(at, avatar.position(), m);
            if (t < 80) assertEquals(0F, avatar.getAlpha(), m);
            if (t == 115) {
                // a quarter of the way (eased) and a 7-block arc at the fall's peak
                assertEquals(at.x + (0.5 - at.x) * 0.25, avatar.getX(), 1e-6, m);
                assertEquals(at.y + (101 - at.y) * 0.25 + 7, avatar.getY(), 1e-4, m);
            }
            // The impact sound is first sent on tick 150, the same tick the avatar reaches the
            // ground.
            if (t == 149) assertFalse(arena.sent.stream().anyMatch(s -> s.startsWith(impact)), m);
            if (t >= 150) assertEquals(ground, avatar.position(), m);
            if (t == 150) assertTrue(arena.sent.stream().anyMatch(s -> s.startsWith(impact)), m);
            // Lie holds at 1 until 210 and falls linearly to 0 by 250; the midpoint, 230, gives
            // 0.5.
            if (t >= 150 && t < 210) assertEquals(1F, avatar.getLie(), m);
            if (t == 230) assertEquals(0.5F, avatar.getLie(), 1e-6, m);
            if (t >= 250) assertEquals(0F, avatar.getLie(), m);
            if (t < 250) assertEquals(0F, avatar.getHalo(), m);
            // Halo stays 0 until 250, holds at 0.5 from 380 to 595, and reaches 1 at 596.
            if (t >= 380 && t < 596) assertEquals(0.5F, avatar.getHalo(), 1e-6, m);
            if (t >= 596) assertEquals(1F, avatar.getHalo(), m);
            assertEquals(t >= 500, saidFirstLine(game.player), m);
            if (t == 500) assertTrue(Dialogues.isTalking(game.player), m);
            // Dormancy and the cutscene both end at tick 599.
            assertEquals(t < 599, avatar.isDormant(), m);
            assertEquals(t < 599, ClientCutscenes.isPlaying(), m);
        }
        // Exactly one cutscene finished event, and it reports that the cutscene completed.
        assertEquals(1, finished.size());
        assertEquals(CutsceneFinishedEvent.Reason.COMPLETED, finished.get(0).getReason());
        assertFalse(avatar.isDormant());
        assertEquals(1F, avatar.getAlpha());
        assertTrue(moon.isDefeated());
    }

    @Test
    @Order(2)
    void recoverResumeAndNoViewer() {
        // recover: the defeated moon without an avatar restarts phase two within 10 ticks
        avatar().discard();
        // The defeated moon without an avatar restarts phase two within 10 ticks.
        for (int i = 0; i < 10; i++) game.tick();
        assertTrue(avatar().isDormant());
        assertTrue(ClientCutscenes.isPlaying());

        // a player logging in mid-ritual resumes the cutscene at the elapsed tick, and the dialogue after 500
        while (ticks.get(ticks.size() - 1).getTick() < 520) game.tick();
        ServerPlayer guest = new ServerPlayer(game.server, arena, "Guest");
        guest.setPos(0.5, 101, 0.5);
        arena.addPlayer(guest);
        // Posting the login event by hand lets the guest, arriving after tick 500, get the first
        // line and the dialogue at once.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(guest));
        assertTrue(saidFirstLine(guest));
        assertTrue(Dialogues.isTalking(guest));
        ticks.clear();
        game.tick();
        // A single tick produces two tick events, 521 and then 520, so the guest's cutscene runs
        // one tick behind.
        assertEquals(List.of(521, 520), ticks.stream().map(CutsceneTickEvent::getTick).toList());

        // with nobody in the arena the recovered avatar wakes at once on the ground
        ServerLevel overworld = game.server.overworld();
        // Both players leave for the overworld, so the arena is empty when the avatar is
        // recovered.
        game.player.teleportTo(overworld, 0, 100, 0, 0, 0);
        guest.teleportTo(overworld, 0, 100, 0, 0, 0);
        avatar().discard();
        for (int i = 0; i < 10; i++) game.tick();
        MoonAvatarEntity awake = avatar();
        assertFalse(awake.isDormant());
        assertEquals(new Vec3(0.5, 101, 0.5), awake.position());
        assertEquals(1F, awake.getAlpha());
    }
}
