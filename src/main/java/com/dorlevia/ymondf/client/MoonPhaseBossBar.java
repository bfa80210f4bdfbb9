/*
 * Replaces the standard drawing of one boss bar with a moon-themed bar. onBossBar runs for each
 * boss-bar overlay event and picks out the moon bar by its name. It then cancels the default
 * drawing and draws, in order, a phase-colored fill, the textured frame over it, a phase icon to
 * the right, and the phase name and percent above. The phase comes from the bar's progress via
 * MoonPhase.of.
 */
package com.dorlevia.ymondf.client;

import com.dorlevia.ymondf.world.MoonPhase;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;

public final class MoonPhaseBossBar {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("ymondf", "textures/gui/moon_boss_bar.png");
    /**
     * The frame sits at the texture's top-left; phase icons lie in a row at v=16, one 16-pixel
     * column per phase ordinal.
     */
    private static final int TEX_W = 256, TEX_H = 64, BAR_W = 182, BAR_H = 10, GLYPH = 16, GLYPH_V = 16;
    private static final int LABEL_COLOR = 0xFFE8E2D6;

    public static void onBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        // The check compares resolved display text, so any bar whose name reads the same as the
        // moon bar's translated name also matches.
        if (!isMoonBar(event.getBossEvent().getName())) return;
        // Cancelling stops the standard bar from also being drawn here.
        event.setCanceled(true);

        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.getInstance().font;
        int x = event.getX(), y = event.getY();
        // Clamping keeps the fill width within 0 to BAR_W-2 and the percent within 0 to 100.
        float progress = Mth.clamp(event.getBossEvent().getProgress(), 0f, 1f);
        MoonPhase phase = MoonPhase.of(progress);

        // interior fill in the current phase color
        int fillW = Math.round((BAR_W - 2) * progress);
        // The fill sits one pixel inside the frame; progress 0.5 gives round(180*0.5)=90 pixels.
        if (fillW > 0) g.fill(x + 1, y + 1, x + 1 + fillW, y + BAR_H - 1, fillColor(phase));

        // texture border/chrome on top
        g.blit(TEXTURE, x, y, 0, 0, 0, BAR_W, BAR_H, TEX_W, TEX_H);

        // phase icon
        g.blit(TEXTURE, x + BAR_W + 6, y - 3, 0, phase.ordinal() * GLYPH, GLYPH_V, GLYPH, GLYPH, TEX_W, TEX_H);

        // names + percent
        Component phaseName = Component.translatable("ymondf.moon.phase." + phase.id());
        g.drawString(font, phaseName, x, y - 12, LABEL_COLOR, true);
        Component percent = Component.literal(Math.round(progress * 100f) + "%");
        // Subtracting the text width right-aligns the percent with the bar's right edge.
        g.drawString(font, percent, x + BAR_W - font.width(percent), y - 12, LABEL_COLOR, true);
    }

    // ---- full-alpha fill colors -------------------------------------------

    private static int fillColor(MoonPhase phase) {
        return switch (phase) {
            case NEW_MOON      -> 0xFF34406E;
            case FIRST_QUARTER -> 0xFF5B4A82;
            case FULL_MOON     -> 0xFFC9C3DA;
            case LAST_QUARTER  -> 0xFF7A3434;
        };
    }

    private static boolean isMoonBar(Component name) {
        return name.getString().equals(Component.translatable("ymondf.moon.bar").getString());
    }

    private MoonPhaseBossBar() {}
}
