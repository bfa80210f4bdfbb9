package com.dorlevia.ymondf.client;

import com.dorlevia.sqdclib.cutscene.Cutscenes;
import com.dorlevia.ymondf.world.MoonAvatarRitual;
import com.dorlevia.ymondf.world.MoonEntity;
import host.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Phase music with fades and crossfade, no vanilla music in the arena; the hand hidden in cutscenes. */
class MoonPhaseMusicTest {
    private static final Minecraft MC = Minecraft.getInstance();

    /** The tracks playing, e.g. "s1@0.650 s2@0.000". */
    private static String playing(Launcher game, int ticks) {
        for (int i = 0; i < ticks; i++) game.tick();
        StringBuilder out = new StringBuilder();
        for (SoundInstance s : MC.getSoundManager().getPlaying())
            out.append(s.getLocation().getPath().replace("moon_phase.", ""))
                    .append(String.format("@%.3f ", s.getVolume()));
        return out.toString().trim();
    }

    @Test
    void phaseTracksFadeCrossfadeAndStop() {
        Launcher game = Launcher.boot();
        // Waits up to 60 ticks for the first track to start.
        for (int i = 0; i < 60 && MC.getSoundManager().getPlaying().isEmpty(); i++) game.tick();
        assertEquals("s1@0.000", playing(game, 0));
        // Fade-in climbs 0.650/60 per tick: 30 ticks give 0.325.
        assertEquals("s1@0.325", playing(game, 30));
        assertEquals("s1@0.650", playing(game, 30));
        assertEquals("s1@0.650", playing(game, 10));

        // A phase change crossfades: the old track fades out while the new one rises.
        MoonEntity.active().setProgress(0.6F);
        // A phase change keeps the old track playing while the new one starts at 0.
        assertEquals("s1@0.650 s2@0.000", playing(game, 1));
        assertEquals("s1@0.325 s2@0.325", playing(game, 30));
        assertEquals("s2@0.650", playing(game, 30));

        // No moon where the player is: the track fades out and stops; vanilla music is back outside the arena.
        game.player.teleportTo(game.server.overworld(), 0.5, 64, 0.5, 0F, 0F);
        // 0.314 is 31 steps of 0.650/60 down from 0.650; vanilla music is already back at full
        // volume.
        assertEquals("s2@0.314 music.game@1.000", playing(game, 32));
        assertEquals("music.game@1.000", playing(game, 30));

        // Back at the moon it starts again and vanilla music stops; a cutscene fades it out and hides the hand.
        game.player.teleportTo(game.server.getLevel(Launcher.ARENA), 0.5, 101, 0.5, 0F, 0F);
        assertEquals("s2@0.000", playing(game, 1));
        // 10 steps of 0.650/60 give 0.108.
        assertEquals("s2@0.108", playing(game, 10));
        int hands = MC.gameRenderer.handsRendered();
        MC.renderFrame(0F);
        // A normal frame draws two hands; the frame during the cutscene draws none.
        assertEquals(hands + 2, MC.gameRenderer.handsRendered());
        assertTrue(Cutscenes.play(game.player, MoonAvatarRitual.CUTSCENE));
        MC.renderFrame(0F);
        assertEquals(hands + 2, MC.gameRenderer.handsRendered());
        assertEquals("s2@0.076", playing(game, 5));
        // 15 ticks into the cutscene the track has stopped.
        assertEquals("", playing(game, 10));
    }
}
