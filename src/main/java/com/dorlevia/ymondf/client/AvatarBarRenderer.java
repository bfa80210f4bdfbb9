package com.dorlevia.ymondf.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;

/**
 * Custom boss bar for the moon avatar: phase label, progress percent, four phase pips and
 * a segmented fill bar. The phase is derived from the bar's progress in four equal bands.
 */
public final class AvatarBarRenderer {
    /**
     * Bar width in GUI pixels; the bar is centred, so x sits WIDTH/2 left of the screen middle.
     */
    private static final int WIDTH = 236;
    private static final int BAR_Y = 24; // relative to the vanilla slot
    private static final int BAR_H = 9;
    private static final int LABEL_COLOR = 0xFFEDE8F5;

    // dark / mid / bright per phase
    private static final int[][] COLORS = {
            {0xFF2E3A6E, 0xFF4C5FA8, 0xFF9FB4FF},
            {0xFF4A3A78, 0xFF7A5FB8, 0xFFC9B4FF},
            {0xFFB9B2C6, 0xFFE6E1F0, 0xFFFFFFFF},
            {0xFF6B2A3A, 0xFFA84860, 0xFFFF9FB0},
    };

    public static void onBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
        // Boss bars are matched by their displayed name, so any other bar with the same translated
        // text is also redrawn here.
        if (!isAvatarBar(event.getBossEvent().getName())) return;
        event.setCanceled(true);

        GuiGraphics g = event.getGuiGraphics();
        Font font = Minecraft.getInstance().font;
        int x = g.guiWidth() / 2 - WIDTH / 2;
        int y = event.getY();
        int cx = g.guiWidth() / 2;
        // Moves later boss bars down past this taller bar: 24 + 9 + 5 = 38 pixels.
        event.setIncrement(BAR_Y + BAR_H + 5);

        float progress = Mth.clamp(event.getBossEvent().getProgress(), 0F, 1F);
        // Phase rises as health falls: progress 1.0 gives 0, 0.5 gives 2.0, 0 gives 4.0.
        float phaseF = (1F - progress) * 4F;
        // The small offset puts an exact band edge into the earlier phase, e.g. progress 0.75
        // (phaseF 1.0) stays phase 0; the clamp holds progress 0 at phase 3.
        int phase = Mth.clamp((int) Math.floor(phaseF - 0.0001F), 0, 3);
        // How far through the current phase the bar is, from 0 to 1; at a band edge this reaches
        // 1.0.
        float blend = Mth.clamp(phaseF - phase, 0F, 1F);
        int[] phaseColors = COLORS[phase];

        // base plate: dark backing, a thin color rail that tints with the phase, and label
        g.fill(x - 8, y - 2, x + WIDTH + 8, y + BAR_Y + BAR_H + 5, 0x4A000000);
        // Keeps the RGB of the bright colour and caps its alpha at 0x66.
        g.fill(x, y + BAR_Y - 1, x + WIDTH, y + BAR_Y, phaseColors[2] & 0x66FFFFFF);
        Component label = Component.translatable("ymondf.avatar.phase." + phase);
        g.drawString(font, label, x + 2, y + 2, LABEL_COLOR, true);
        Component pct = Component.literal(Math.round(progress * 100F) + "%");
        g.drawString(font, pct, x + WIDTH - font.width(pct), y + 2, phaseColors[2], true);

        // four diamond pips: passed phases lit in their own color, the current one fading in, later ones dim
        int pipY = y + 12;
        for (int n = 0; n < 4; n++) {
            // Pips sit at the middle of each quarter: 1/8, 3/8, 5/8, 7/8 of the width.
            int px = x + WIDTH * (n * 2 + 1) / 8;
            int argb;
            if (n < phase) {
                argb = COLORS[n][2];
            } else if (n == phase) {
                // Alpha rises from 0x50 to 0x50 + 175 = 255 as the phase advances.
                int a = 0x50 + (int) (blend * 175F);
                argb = (a << 24) | (phaseColors[2] & 0xFFFFFF);
            } else {
                argb = 0x33000000 | (COLORS[n][1] & 0xFFFFFF);
            }
            diamond(g, px, pipY, argb);
        }

        // the rail
        g.fill(x, y + BAR_Y, x + WIDTH, y + BAR_Y + BAR_H, 0xFF0D0B14);
        g.fill(x + 1, y + BAR_Y + 1, x + WIDTH - 1, y + BAR_Y + BAR_H - 1, 0xFF171320);

        int filled = Math.round((WIDTH - 2) * progress);
        if (filled > 0) {
            int fx = x + 1;
            int fy = y + BAR_Y + 1;
            int fh = BAR_H - 2;
            // body with a bright top ribbon and a dark shadow ribbon beneath
            g.fill(fx, fy, fx + filled, fy + fh, phaseColors[1]);
            g.fill(fx, fy, fx + filled, fy + 3, phaseColors[2]);
            g.fill(fx, fy + fh - 2, fx + filled, fy + fh, phaseColors[0]);
            // notches at the phase boundaries within the filled part
            for (int n = 1; n < 4; n++) {
                // Notch n falls at n quarters of the inner width; only notches inside the filled
                // part are drawn.
                int nx = fx + (WIDTH - 2) * n / 4;
                if (nx < fx + filled) g.fill(nx, fy, nx + 1, fy + fh, 0x55000000);
            }
            // Clamped so the 2-pixel leading edge stays inside the inner rail.
            int lead = Math.min(fx + filled, x + WIDTH - 2);
            g.fill(lead - 2, fy, lead, fy + fh, phaseColors[2]);
            // a slow sheen sweeping across the filled part
            int gt = Minecraft.getInstance().gui.getGuiTicks();
            // Sheen 46 pixels wide, sweeping every 90 GUI ticks from fully left of the fill to
            // fully right of it.
            int sweepX = fx + (int) (((gt % 90) / 90.0F) * (filled + 46)) - 46;
            int s0 = Math.max(sweepX, fx);
            int s1 = Math.min(sweepX + 46, fx + filled);
            if (s1 > s0) g.fill(s0, fy, s1, fy + fh, 0x22FFFFFF);
        }

        // top and bottom edge shading
        g.fill(x, y + BAR_Y, x + WIDTH, y + BAR_Y + 1, 0x66000000);
        g.fill(x, y + BAR_Y + BAR_H - 1, x + WIDTH, y + BAR_Y + BAR_H, 0x88000000);
    }

    private static void diamond(GuiGraphics g, int cx, int y, int argb) {
        g.fill(cx - 1, y, cx + 2, y + 7, argb); // vertical spine
        g.fill(cx - 3, y + 2, cx + 4, y + 5, argb); // the body
    }

    private static boolean isAvatarBar(Component name) {
        return name.getString().equals(Component.translatable("ymondf.avatar.bar").getString());
    }

    private AvatarBarRenderer() {
    }
}
