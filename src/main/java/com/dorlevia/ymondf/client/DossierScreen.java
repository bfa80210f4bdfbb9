/*
 * Builds the dossier layout in relayout, which sizes the sheet, places the text and contents
 * columns and re-splits every page into sheet-sized groups of lines; init and each contents toggle
 * call it, so the geometry fields and the sheet lists are valid only after it has run. Rendering
 * reads that geometry and records which logical pages have been shown, sending one seen notice per
 * page per screen instance. Input handlers move the shared sheet and tocScroll indices within
 * range and send open or confirm requests to the server, and a click acts on the hoveredToc value
 * left by the last draw.
 */
package com.dorlevia.ymondf.client;

import com.dorlevia.ymondf.fragment.FragmentLibrary;
import com.dorlevia.ymondf.net.ConfirmPayload;
import com.dorlevia.ymondf.net.FragmentRequestPayload;
import com.dorlevia.ymondf.net.PageSeenPayload;
import com.dorlevia.ymondf.ui.Ink;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The dossier: a centred A4-proportioned sheet of {@code paper.png} with the
 * reading pages on the left and a collapsible, scrollable table of collected
 * fragments on the right. Long pages are split across several sheets that are
 * flipped with the footer arrows, the mouse wheel or the arrow keys. Clicking
 * a fragment number sends an open request to the server.
 */
public class DossierScreen extends Screen {

    private static final ResourceLocation PAPER = ResourceLocation.fromNamespaceAndPath("ymondf", "textures/gui/paper.png");
    private static final ResourceLocation TYPEWRITER = ResourceLocation.fromNamespaceAndPath("ymondf", "typewriter");
    /** Height-to-width ratio of an A4 sheet. */
    private static final float A4 = 1.4142f;
    /**
     * Cap on the sheet's height in GUI pixels; the width always follows from the A4 ratio.
     */
    private static final int MAX_PANEL_HEIGHT = 380;
    private static final int LINE_HEIGHT = 10;
    /**
     * Width of the strip holding the collapse tab; when the contents are collapsed it is all that
     * remains of the right column.
     */
    private static final int TOGGLE_WIDTH = 9;

    /**
     * Logical pages as given; after splitting, each may span several sheets.
     */
    private final List<Component> pages;
    /**
     * Fragment numbers listed in the contents, in the given order, each shown as a three-digit
     * label.
     */
    private final List<Integer> collected;
    private final boolean canConfirm;
    /**
     * Display sheets, each holding at most maxLines wrapped lines from a single logical page;
     * relayout rebuilds them.
     */
    private final List<List<FormattedCharSequence>> sheets = new ArrayList<>();
    /** sheet index -> logical page it was split from. */
    private final List<Integer> sheetPage = new ArrayList<>();
    /**
     * Logical page indexes already reported to the server during this screen's lifetime.
     */
    private final Set<Integer> reported = new HashSet<>();

    /**
     * Index into sheets of the sheet on show; relayout and the paging methods keep it in range.
     */
    private int sheet;
    /**
     * Index of the first collected entry shown in the contents column.
     */
    private int tocScroll;
    /**
     * Fragment number under the mouse during the last contents draw, or -1; mouseClicked uses this
     * instead of testing the position again.
     */
    private int hoveredToc = -1;
    private boolean tocOpen = true;

    private int panelLeft, panelTop, panelWidth, panelHeight;
    private int textLeft, textTop, textWidth;
    private int maxLines;
    private int tocLeft, tocTop, tocWidth, tocHeight;
    private int toggleLeft;
    private int footerTop, hintTop;

    /**
     * The lists are stored as given, and layout waits for init, when width, height and font are
     * available.
     */
    public DossierScreen(List<Component> pages, List<Integer> collected, boolean canConfirm) {
        super(Component.literal("YMONDF-01"));
        this.pages = pages;
        this.collected = collected;
        this.canConfirm = canConfirm;
    }

    /**
     * Puts a copy of the text in the typewriter font so that splitting and width measurement use
     * that font's metrics.
     */
    private static Component styled(Component text) {
        return text.copy().withStyle(Style.EMPTY.withFont(TYPEWRITER));
    }

    @Override
    protected void init() {
        super.init();
        // A resize also passes through init, so the sheets are re-split for the new size.
        relayout();
    }

    private void relayout() {
        /* Largest centred A4 sheet that fits, capped at MAX_PANEL_HEIGHT. */
        int panelH = Math.min(height - 16, MAX_PANEL_HEIGHT);
        // Example: a 400-pixel-high screen gives panelH = min(384, 380) = 380 and panelW =
        // round(380 / 1.4142) = 269.
        int panelW = Math.round(panelH / A4);
        // On a narrow screen the width becomes the limit and the height is recomputed from it; a
        // width of 200 gives panelW 184 and panelH round(184 * 1.4142) = 260.
        if (panelW > width - 16) {
            panelW = width - 16;
            panelH = Math.round(panelW * A4);
        }
        this.panelWidth = panelW;
        this.panelHeight = panelH;
        this.panelLeft = (width - panelW) / 2;
        this.panelTop = (height - panelH) / 2;

        // The margin scales with the sheet but is never below 8; for panelW 269 it is 269 / 18 =
        // 14.
        int margin = Math.max(8, panelW / 18);
        // When open, the contents column takes a fifth of the sheet and at least 34 pixels (53 for
        // panelW 269); when collapsed, only the toggle strip is kept, so the text column widens.
        this.tocWidth = tocOpen ? Math.max(34, panelW / 5) : TOGGLE_WIDTH;
        // The toggle strip sits directly left of the contents, and both end at the right margin.
        this.toggleLeft = panelLeft + panelW - margin - tocWidth;
        this.tocLeft = toggleLeft + TOGGLE_WIDTH;
        this.tocTop = panelTop + margin;
        this.tocHeight = panelH - margin * 2;

        this.textLeft = panelLeft + margin;
        this.textTop = panelTop + margin;
        // The text column stops 4 pixels short of the toggle strip.
        this.textWidth = toggleLeft - 4 - textLeft;
        // 28 pixels below the text are kept for the confirm hint and footer; panelH 380 with
        // margin 14 gives (380 - 28 - 28) / 10 = 32 lines, and never fewer than 4.
        this.maxLines = Math.max(4, (panelH - margin * 2 - 28) / LINE_HEIGHT);
        // The hint line sits right under the text block, and the footer one line plus 2 pixels
        // lower.
        this.hintTop = textTop + maxLines * LINE_HEIGHT;
        this.footerTop = hintTop + LINE_HEIGHT + 2;

        // Rebuilt from scratch because textWidth and maxLines may have changed.
        sheets.clear();
        sheetPage.clear();
        for (int i = 0; i < pages.size(); ++i) {
            List<FormattedCharSequence> lines = this.font.split(styled(pages.get(i)), textWidth);
            // An empty page still gets one blank sheet, so it can be reached and reported as seen.
            if (lines.isEmpty()) { sheets.add(List.of()); sheetPage.add(i); continue; }
            // Cuts the lines into chunks of maxLines; 70 lines at 32 per sheet give sheets of 32,
            // 32 and 6, all mapped to the same page.
            for (int start = 0; start < lines.size(); start += maxLines) {
                sheets.add(List.copyOf(lines.subList(start, Math.min(start + maxLines, lines.size()))));
                sheetPage.add(i);
            }
        }
        // Keeps the current sheet valid when re-splitting yields fewer sheets; with no sheets at
        // all it becomes 0.
        sheet = Math.min(sheet, Math.max(sheets.size() - 1, 0));
        // tocHeight may have changed, so the list offset is clamped again.
        clampScroll();
    }

    private int visibleTocRows() {
        // The header takes one line of the column, so the rows are the column's lines minus one,
        // never fewer than one.
        return Math.max(1, tocHeight / LINE_HEIGHT - 1);
    }

    private void clampScroll() {
        // Largest start index that still fills the visible rows; 25 collected entries with 20 rows
        // allow scrolling to 5.
        int max = Math.max(0, collected.size() - visibleTocRows());
        tocScroll = Math.max(0, Math.min(tocScroll, max));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The base screen is drawn first, so the sheet and everything on it are layered above it.
        super.render(g, mouseX, mouseY, partialTick);
        drawPaper(g);
        // The contents are drawn on every frame, which keeps hoveredToc current for the next
        // click.
        drawToc(g, mouseX, mouseY);
        drawText(g);
        drawConfirm(g, mouseX, mouseY);
        drawFooter(g);
    }

    private void drawConfirm(GuiGraphics g, int mouseX, int mouseY) {
        if (!canConfirm) return;
        Component hint = styled(Component.translatable("ymondf.dossier.confirm"));
        boolean hovered = mouseX >= textLeft && mouseX < textLeft + textWidth
                && mouseY >= hintTop && mouseY < hintTop + LINE_HEIGHT;
        // Centres the hint over the text column.
        int x = textLeft + (textWidth - font.width(hint)) / 2;
        g.drawString(font, hint, x, hintTop, hovered ? Ink.TITLE : Ink.LABEL, false);
        // Underlines the hint along the bottom pixel row of its line.
        g.fill(x, hintTop + LINE_HEIGHT - 1, x + font.width(hint), hintTop + LINE_HEIGHT,
                hovered ? Ink.TITLE : Ink.RULE);
    }

    private void drawPaper(GuiGraphics g) {
        int right = panelLeft + panelWidth;
        int bottom = panelTop + panelHeight;
        // Tiles the texture in 256-pixel blocks and trims the last row and column to the sheet's
        // edge.
        for (int y = panelTop; y < bottom; y += 256)
            for (int x = panelLeft; x < right; x += 256)
                g.blit(PAPER, x, y, 0, 0, Math.min(256, right - x), Math.min(256, bottom - y));
        /* The sheet's hairline border. */
        g.fill(panelLeft, panelTop, right, panelTop + 1, Ink.PAPER_EDGE);
        g.fill(panelLeft, bottom - 1, right, bottom, Ink.PAPER_EDGE);
        g.fill(panelLeft, panelTop, panelLeft + 1, bottom, Ink.PAPER_EDGE);
        g.fill(right - 1, panelTop, right, bottom, Ink.PAPER_EDGE);
    }

    private void drawToc(GuiGraphics g, int mouseX, int mouseY) {
        // Recomputes the same margin that relayout used.
        int margin = Math.max(8, panelWidth / 18);
        /* The vertical separator, then the toggle tab. */
        int ruleLeft = toggleLeft + TOGGLE_WIDTH / 2;
        g.fill(ruleLeft, panelTop + margin, ruleLeft + 1, panelTop + margin + tocHeight, Ink.SEPARATOR);
        // The tab is centred vertically on the sheet; mouseClicked repeats this formula, so the
        // two must change together.
        int tabTop = panelTop + panelHeight / 2 - LINE_HEIGHT / 2;
        g.fill(toggleLeft, tabTop, toggleLeft + TOGGLE_WIDTH - 2, tabTop + LINE_HEIGHT, Ink.SHADE);
        Component chevron = Component.literal(tocOpen ? "‹" : "›");
        g.drawString(font, chevron, toggleLeft + 2, tabTop + 1, Ink.LABEL, false);
        // Cleared on every draw, so a collapsed column or a pointer outside the rows leaves
        // nothing to click.
        hoveredToc = -1;
        if (!tocOpen) return;

        // The header gives the collected count against the library's total.
        Component header = styled(Component.translatable("ymondf.dossier.toc",
                collected.size(), FragmentLibrary.total()));
        g.drawString(font, header, tocLeft + 2, tocTop, Ink.LABEL, false);

        int rows = visibleTocRows();
        for (int row = 0; row < rows; ++row) {
            int i = tocScroll + row;
            if (i >= collected.size()) break;
            // Row 0 sits one line below the header.
            int y = tocTop + (row + 1) * LINE_HEIGHT;
            int number = collected.get(i);
            boolean hover = mouseX >= tocLeft && mouseX < tocLeft + tocWidth
                    && mouseY >= y && mouseY < y + LINE_HEIGHT;
            if (hover) {
                hoveredToc = number;
                g.fill(tocLeft - 1, y - 1, tocLeft + tocWidth, y + LINE_HEIGHT - 1, Ink.SHADE);
            }
            // Zero-padded to three digits, so 7 is shown as 007.
            Component label = Component.literal(String.format("%03d", number));
            g.drawString(font, label, tocLeft + 2, y, hover ? Ink.TITLE : Ink.LABEL, false);
        }
    }

    private void drawText(GuiGraphics g) {
        if (sheets.isEmpty()) return;
        int logical = sheetPage.get(sheet);
        // Set.add returns false for a page already reported, so each logical page is sent at most
        // once, however many of its sheets are shown or how often it is redrawn.
        if (reported.add(logical))
            PacketDistributor.sendToServer(new PageSeenPayload(logical));
        int y = textTop;
        for (FormattedCharSequence line : sheets.get(sheet)) {
            g.drawString(font, line, textLeft, y, Ink.BODY, false);
            y += LINE_HEIGHT;
        }
    }

    private void drawFooter(GuiGraphics g) {
        if (sheets.isEmpty()) return;
        int rightEdge = textLeft + textWidth - 8; // inset by the arrow's width
        if (sheet > 0) g.drawString(font, Component.literal("◀"), textLeft, footerTop, Ink.LABEL, false);
        if (sheet < sheets.size() - 1) g.drawString(font, Component.literal("▶"), rightEdge, footerTop, Ink.LABEL, false);
        Component indicator = Component.literal((sheet + 1) + " / " + sheets.size());
        g.drawString(font, indicator, textLeft + (textWidth - font.width(indicator)) / 2, footerTop, Ink.LABEL, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int tabTop = panelTop + panelHeight / 2 - LINE_HEIGHT / 2;
            if (mouseX >= toggleLeft && mouseX < toggleLeft + TOGGLE_WIDTH
                    && mouseY >= tabTop && mouseY < tabTop + LINE_HEIGHT) {
                tocOpen = !tocOpen;
                relayout();
                return true;
            }
            // Uses the row found in the last draw; a click on the header or below the last entry
            // finds it at -1.
            if (hoveredToc > 0) {
                PacketDistributor.sendToServer(new FragmentRequestPayload(hoveredToc));
                turnPage();
                return true;
            }
            // Same hit area as the hint drawn by drawConfirm.
            if (canConfirm && mouseX >= textLeft && mouseX < textLeft + textWidth
                    && mouseY >= hintTop && mouseY < hintTop + LINE_HEIGHT) {
                PacketDistributor.sendToServer(ConfirmPayload.INSTANCE);
                turnPage();
                return true;
            }
            // The footer band takes any remaining click: the left half of the text column goes
            // back and the right half forward, whether or not an arrow is showing, and the paging
            // methods ignore moves past either end.
            if (mouseY >= footerTop - 2 && mouseY < footerTop + 8) {
                if (mouseX < textLeft + textWidth / 2) pageBack();
                else pageForward();
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Over the toggle strip or the contents column the wheel scrolls the list and is consumed
        // even at a limit; wheel-up moves towards the top.
        if (tocOpen && mouseX >= toggleLeft) {
            if (scrollY > 0) { --tocScroll; clampScroll(); return true; }
            if (scrollY < 0) { ++tocScroll; clampScroll(); return true; }
            return true;
        }
        // Elsewhere, wheel-up turns back a sheet and wheel-down turns forward.
        if (scrollY > 0) { pageBack(); return true; }
        if (scrollY < 0) { pageForward(); return true; }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 263) { pageBack(); return true; }   // left arrow
        if (keyCode == 262) { pageForward(); return true; } // right arrow
        if (keyCode == 258) { tocOpen = !tocOpen; relayout(); return true; } // tab
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void pageBack() {
        // The sound plays only when the sheet actually changes.
        if (sheet > 0) { --sheet; turnPage(); }
    }

    private void pageForward() {
        if (sheet < sheets.size() - 1) { ++sheet; turnPage(); }
    }

    private void turnPage() {
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0f));
    }
}
