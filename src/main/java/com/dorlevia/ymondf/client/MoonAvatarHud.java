/*
 * Draws a boss overlay after the game GUI: it scans the rendered entities for the first live,
 * non-clone moon avatar and draws nothing if there is none or it is dormant. The avatar's phase
 * index chooses which of four discs from one sprite sheet is enlarged with a pulsing glow and
 * which are darkened, and also picks the ring colour of the health bar and the translated title.
 * The bar shows current over max health, clamped to 0 through 1.
 */
package com.dorlevia.ymondf.client;

import com.dorlevia.ymondf.world.MoonAvatarEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/** Boss HUD while the moon avatar is awake: its four phases in a row, the
 *  current one enlarged and glowing, the others dimmed, with a health bar for
 *  the current phase and the phase name above. */
public final class MoonAvatarHud {

    private static final ResourceLocation PHASES = ResourceLocation.fromNamespaceAndPath(
            "ymondf", "textures/entity/moon_avatar_halo.png");
    private static final int DISC = 30;
    private static final int GAP = 10;
    private static final int LABEL = 0xFFE8E2D6;
    /** One colour per phase. */
    private static final int[] RING = {0xFF3A3F6E, 0xFF5B4A82, 0xFFC9C3DA, 0xFF6B2A2A};

    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a level or player there is nothing to look up or draw.
        if (minecraft.level == null || minecraft.player == null) return;
        MoonAvatarEntity avatar = findAvatar(minecraft);
        if (avatar == null || avatar.isDormant()) return;

        GuiGraphics graphics = event.getGuiGraphics();
        Font font = minecraft.font;
        int phase = avatar.getPhase();
        // A non-positive max health gives 0 instead of dividing by it; 150 of 200 health gives
        // 0.75.
        float fraction = avatar.getMaxHealth() <= 0 ? 0f
                : Mth.clamp(avatar.getHealth() / avatar.getMaxHealth(), 0f, 1f);

        int centerX = graphics.guiWidth() / 2;
        int bottom = graphics.guiHeight() - 64;
        // Four discs and three gaps make 4 * 30 + 3 * 10 = 150 pixels, so x0 is 75 left of the
        // centre.
        int total = 4 * DISC + 3 * GAP;
        int x0 = centerX - total / 2;
        // breath swings between 0 and 1 at 0.12 radians per tick, with the partial tick smoothing
        // it between ticks.
        float breath = 0.5f + 0.5f * Mth.sin((avatar.tickCount + event.getPartialTick()
                .getGameTimeDeltaPartialTick(false)) * 0.12f);

        for (int i = 0; i < 4; ++i) {
            int x = x0 + i * (DISC + GAP);
            boolean live = i == phase;
            int size = live ? DISC + 4 : DISC;
            int drawnX = x - (live ? 2 : 0);
            int drawnY = bottom - (live ? 2 : 0);
            if (live) {
                /* A pulsing glow in the phase's colour behind the current disc. */
                int alpha = 0x40 + (int) (breath * 0x50);
                graphics.fill(drawnX - 3, drawnY - 3, drawnX + size + 3, drawnY + size + 3,
                        (alpha << 24) | (RING[phase] & 0xFFFFFF));
            }
            // Each phase is a 128-pixel cell of a 512x128 sheet, chosen by i * 128 and scaled to
            // size.
            graphics.blit(PHASES, drawnX, drawnY, size, size,
                    i * 128, 0, 128, 128, 512, 128);
            // Past phases get a lighter shade than phases still to come.
            if (i < phase) graphics.fill(drawnX, drawnY, drawnX + size, drawnY + size, 0xA0000000);
            else if (i > phase) graphics.fill(drawnX, drawnY, drawnX + size, drawnY + size, 0xD0000000);
        }

        /* The live phase's remaining life, coloured like its ring. */
        int barY = bottom + DISC + 10;
        graphics.fill(centerX - 100, barY, centerX + 100, barY + 3, 0x90101018);
        // The bar is 200 pixels wide, so a fraction of 0.75 fills 150.
        graphics.fill(centerX - 100, barY, centerX - 100 + Math.round(200f * fraction),
                barY + 3, RING[phase]);

        Component title = Component.translatable("ymondf.avatar.phase." + phase);
        // The phase name is centred 15 pixels above the disc row, with a shadow.
        graphics.drawString(font, title, centerX - font.width(title) / 2,
                bottom - 15, LABEL, true);
    }

    private static MoonAvatarEntity findAvatar(Minecraft minecraft) {
        // Returns the first matching entity in iteration order.
        for (Entity entity : minecraft.level.entitiesForRendering())
            if (entity instanceof MoonAvatarEntity avatar && !avatar.isClone() && avatar.isAlive())
                return avatar;
        return null;
    }

    private MoonAvatarHud() {}
}
