package com.dorlevia.ymondf.client;

import com.dorlevia.ymondf.world.ArenaEntities;
import com.dorlevia.ymondf.world.MoonAvatarEntity;
import com.dorlevia.ymondf.world.MoonEntity;
import host.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** The moon and avatar boss bars replace only their own bars; the avatar HUD while it is awake. */
class BossBarsHudTest {
    private static List<GuiGraphics.Drawn> blits(GuiGraphics g, String texture) {
        return g.drawn.stream().filter(d -> d.kind().equals("blit") && d.texture().getPath().contains(texture)).toList();
    }

    @Test
    void barsAndHudDrawThroughTheGame() {
        Launcher game = Launcher.boot();
        Minecraft mc = Minecraft.getInstance();
        mc.setGuiSize(427, 480);
        // 41 ticks pass so an active moon exists before its progress is set.
        for (int i = 0; i < 41; i++) game.tick();
        MoonEntity.active().setProgress(0.6F);
        MoonAvatarEntity avatar = ArenaEntities.AVATAR.get().create(game.player.level());
        avatar.moveTo(0.5, 101, 12.5, 0F, 0F);
        game.player.level().addFreshEntity(avatar);
        // Phase index 2 is shown as "Phase III" on both the bar and the HUD.
        avatar.forcePhase(2);
        avatar.setHealth(MoonAvatarEntity.PHASE_HEALTH / 2);
        game.tick();
        // A vanilla bar added after the mod's bars; it must still draw with the vanilla pink
        // sprites.
        mc.gui.getBossOverlay().add(new LerpingBossEvent(UUID.randomUUID(), Component.literal("Wither"), 0.5F,
                BossEvent.BossBarColor.PINK, BossEvent.BossBarOverlay.PROGRESS, false, false, false));
        GuiGraphics g = mc.renderFrame(0F);
        // Moon bar, avatar bar, the other bar (vanilla) and the HUD's phase name, in English.
        assertEquals(List.of("First Quarter", "60%", "Phase III", "38%", "Wither", "Phase III"), g.texts());
        // The avatar bar's four pips: passed phases lit, the current one half faded in, the last dim.
        assertEquals(List.of(0xFF9FB4FF, 0xFFC9B4FF, 0xA7FFFFFF, 0x33A84860), g.drawn.stream()
                .filter(d -> d.kind().equals("fill") && d.width() == 3 && d.height() == 7).map(d -> d.color()).toList());
        // Only the other bar draws vanilla sprites, at 12 + 42 (moon bar) + 38 (avatar bar).
        var sprites = blits(g, "sprites/boss_bar");
        assertEquals(2, sprites.size());
        assertTrue(sprites.get(0).texture().getPath().endsWith("pink_background.png") && sprites.get(0).y1() == 92);
        // HUD: four discs (the live one enlarged), half of the live phase's health bar in its colour.
        assertEquals(List.of(30, 30, 34, 30), blits(g, "moon_avatar_halo").stream().map(d -> d.width()).toList());
        assertTrue(g.log().contains("fill 113,456 100x3 #FFC9C3DA"));

        // Dormant: the HUD goes, both boss bars stay, and the HUD's phase name drops from the
        // texts.
        avatar.setDormant(true);
        g = mc.renderFrame(0F);
        assertTrue(blits(g, "moon_avatar_halo").isEmpty());
        assertEquals(List.of("First Quarter", "60%", "Phase III", "38%", "Wither"), g.texts());
    }
}
