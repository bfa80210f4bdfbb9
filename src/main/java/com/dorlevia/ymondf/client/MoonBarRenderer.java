package com.dorlevia.ymondf.client;

import com.dorlevia.ymondf.world.MoonPhase;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;

/**
 * The custom moon boss bar, replacing the vanilla bar for the moon bar only
 * (other boss bars keep theirs).
 *
 * Layers, bottom to top: a drop shadow, the empty track, a per-phase flat fill with a
 * shade band and gloss, a leading-edge dash, a moving shimmer, four phase glyphs and
 * the frame. Above the bar a label row shows a crest, the localized phase name and
 * a percentage.
 */
public final class MoonBarRenderer {
	private static final ResourceLocation TEXTURE =
			ResourceLocation.fromNamespaceAndPath("ymondf", "textures/gui/moon_boss_bar.png");
	private static final int TEX_W = 256;
	private static final int TEX_H = 256;

	private static final int BAR_W = 224; // frame width
	private static final int BAR_H = 24; // frame height
	private static final int IN_X = 12; // offset of the inner track inside the frame
	private static final int IN_Y = 5;
	private static final int IN_W = 200; // inner track size
	private static final int IN_H = 14;
	private static final int V_FRAME = 0; // frame
	private static final int V_TRACK = 30; // empty track
	private static final int V_GLOSS = 48; // gloss over the fill
	private static final int V_GLYPH = 64; // current phase's glyph
	private static final int V_GLYPH_DIM = 80; // other phases' glyphs, dimmed
	private static final int V_LEAD = 96; // leading-edge dash
	private static final int V_SHIMMER = 112; // shimmer band
	private static final int V_CREST = 128; // crest beside the name

	/** Label color, the same for every phase. */
	private static final int LABEL_COLOR = 0xFFE8E2D6;

	/** Shimmer band width in px and loop period in GUI ticks. */
	private static final int SHIMMER_W = 72;
	private static final int SHIMMER_PERIOD = 140;

	/**
	 * Only the moon bar is replaced; every other boss bar returns at once and keeps its vanilla
	 * drawing.
	 */
	public static void onBossBar(CustomizeGuiOverlayEvent.BossEventProgress event) {
		if (!isMoonBar(event.getBossEvent().getName())) {
			return;
		}
		event.setCanceled(true);

		GuiGraphics graphics = event.getGuiGraphics();
		Font font = Minecraft.getInstance().font;
		int x = event.getX();
		// The bar starts 16 px down and the label row at 1 px, so the label row sits above the
		// bar.
		int barY = event.getY() + 16; // the label row sits above the bar
		int labelY = event.getY() + 1;
		// Reserve room for the label row and the taller bar.
		event.setIncrement(42);

		float progress = Mth.clamp(event.getBossEvent().getProgress(), 0.0F, 1.0F);
		// Progress is clamped first, so the phase lookup and the fill width only ever see 0..1.
		MoonPhase phase = MoonPhase.of(progress);
		int innerX = x + IN_X;
		int innerY = barY + IN_Y;

		// Drop shadow, offset down and to the right.
		graphics.fill(x + 3, barY + 4, x + BAR_W + 3, barY + BAR_H + 4, 0x3C000000);

		// Empty track, visible wherever the fill has drained.
		graphics.blit(TEXTURE, innerX, innerY, 0, 0, V_TRACK, IN_W, IN_H, TEX_W, TEX_H);

		// Fill: a flat phase color with a darker band along the bottom, then the gloss.
		int fillW = Math.round(IN_W * progress);
		// Zero progress draws no fill, dash or shimmer, so only the track shows.
		if (fillW > 0) {
			graphics.fill(innerX, innerY, innerX + fillW, innerY + IN_H, fillColor(phase));
			graphics.fill(innerX, innerY + IN_H - 3, innerX + fillW, innerY + IN_H, shadeColor(phase));
			// The gloss is cut to fillW texels wide, so it never covers the drained part of the
			// track.
			graphics.blit(TEXTURE, innerX, innerY, 0, 0, V_GLOSS, fillW, IN_H, TEX_W, TEX_H);
			// Leading-edge dash at the end of the fill.
			if (fillW > 8) { // skipped when the fill is too short for it
				// The dash is 10 px wide and centred 5 px before the fill end, so it straddles the
				// edge.
				graphics.blit(TEXTURE, innerX + fillW - 5, innerY, 0, 0, V_LEAD, 10, IN_H, TEX_W, TEX_H);
			}
			drawShimmer(graphics, innerX, innerY, fillW);
		}

		// One glyph in the middle of each quarter of the track, lit when its phase is the current one.
		for (int segment = 0; segment < 4; segment++) {
			// Sampling 1/8, 3/8, 5/8 and 7/8 takes each quarter's midpoint, so each glyph gets the
			// phase of the quarter it sits in.
			MoonPhase iconPhase = MoonPhase.of((segment * 2 + 1) / 8.0F);
			int icon = iconPhase.ordinal();
			// The glyph is 16 px, so subtracting 8 centres it: segment 0 lands at innerX + 25 - 8.
			int glyphX = innerX + IN_W * (segment * 2 + 1) / 8 - 8;
			int glyphY = innerY + IN_H / 2 - 8;
			int glyph = iconPhase == phase ? V_GLYPH : V_GLYPH_DIM;
			graphics.blit(TEXTURE, glyphX, glyphY, 0, icon * 16, glyph, 16, 16, TEX_W, TEX_H);
		}

		// Frame over everything.
		graphics.blit(TEXTURE, x, barY, 0, 0, V_FRAME, BAR_W, BAR_H, TEX_W, TEX_H);

		drawLabel(graphics, font, x, labelY, phase, progress);
	}

	/**
	 * A shimmer band that sweeps across the fill over {@link #SHIMMER_PERIOD} GUI ticks,
	 * clipped to the filled part of the track.
	 */
	private static void drawShimmer(GuiGraphics graphics, int innerX, int innerY, int fillW) {
		int ticks = Minecraft.getInstance().gui.getGuiTicks();
		int span = fillW + SHIMMER_W;
		// The band runs from SHIMMER_W px left of the track to the fill end. With fillW 100 and
		// tick 70, it is 86 px along a 172 px span, so bandX = innerX + 14.
		int bandX = innerX + (int) (ticks % SHIMMER_PERIOD / (float) SHIMMER_PERIOD * span) - SHIMMER_W;
		int from = Math.max(bandX, innerX);
		int to = Math.min(bandX + SHIMMER_W, innerX + fillW);
		if (to - from <= 0) {
			return;
		}
		// U is shifted by the clipped amount, so a band cut at its left edge still shows the
		// matching texture slice.
		graphics.blit(TEXTURE, from, innerY, 0, from - bandX, V_SHIMMER, to - from, IN_H, TEX_W, TEX_H);
	}

	/** Crest + localized phase name + percentage. */
	private static void drawLabel(GuiGraphics graphics, Font font, int x, int y,
			MoonPhase phase, float progress) {
		graphics.blit(TEXTURE, x, y, 0, 0, V_CREST, 14, 14, TEX_W, TEX_H);
		Component label = Component.translatable("ymondf.moon.phase." + phase.id());
		graphics.drawString(font, label, x + 18, y + 3, LABEL_COLOR, true);
		Component percent = Component.literal(Math.round(progress * 100F) + "%");
		graphics.drawString(font, percent,
				x + BAR_W - font.width(percent), y + 3, LABEL_COLOR, true);
	}

	/** Flat fill color per phase. */
	private static int fillColor(MoonPhase phase) {
		return switch (phase) {
			case NEW_MOON -> 0xFF232B52;
			case FIRST_QUARTER -> 0xFF46376B;
			case FULL_MOON -> 0xFFB9B2C6;
			case LAST_QUARTER -> 0xFF6B2A2A;
		};
	}

	/** Darker band along the bottom of the fill, per phase. */
	private static int shadeColor(MoonPhase phase) {
		return switch (phase) {
			case NEW_MOON -> 0xFF161C38;
			case FIRST_QUARTER -> 0xFF2E2350;
			case FULL_MOON -> 0xFF8E879C;
			case LAST_QUARTER -> 0xFF48191A;
		};
	}

	/** Identification: compare the rendered name with the localized title. */
	private static boolean isMoonBar(Component name) {
		// The check is by localized text, so any boss bar whose rendered name matches the title is
		// also replaced.
		return name.getString().equals(Component.translatable("ymondf.moon.bar").getString());
	}

	private MoonBarRenderer() {
	}
}
