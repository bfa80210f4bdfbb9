/*
 * Shows one fragment received from the server: init sizes the sheet as the dossier does but with a
 * larger minimum margin, gives the item stack the payload's model data, and splits the title and
 * body into sheets. render paints the paper, the scaled item sprite, the current sheet and a
 * footer, all from geometry fixed in init. Footer clicks, the wheel and the arrow keys move the
 * page index within the sheets. When no page can be turned, a footer click or a wheel turn on a
 * screen opened from the dossier calls ClientDossier.back().
 */
package com.dorlevia.ymondf.client;

import com.dorlevia.ymondf.item.YmondfItems;
import com.dorlevia.ymondf.net.FragmentOpenPayload;
import com.dorlevia.ymondf.ui.Ink;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;

/**
 * A single fragment in close-up, on the same paper and typewriter font as the
 * dossier: the fragment item's sprite at the top, then its title and body,
 * split into sheets that flip like the dossier's. The footer shows the
 * fragment number and either a page indicator or, when opened from the
 * dossier, a way back to it.
 */
public class FragmentScreen extends Screen {

    private static final ResourceLocation PAPER = ResourceLocation.fromNamespaceAndPath("ymondf", "textures/gui/paper.png");
    private static final ResourceLocation TYPEWRITER = ResourceLocation.fromNamespaceAndPath("ymondf", "typewriter");
    private static final float A4 = 1.4142f;
    /**
     * A lower cap than the dossier's 380, so a fragment sits on a smaller sheet.
     */
    private static final int MAX_PANEL_HEIGHT = 330;
    private static final int LINE_HEIGHT = 10;
    /**
     * Side of the item sprite in GUI pixels; the item is drawn at 16 and scaled up to this.
     */
    private static final int SPRITE_SIZE = 72;

    /**
     * Source of the fragment's number, body, model data and origin flag.
     */
    private final FragmentOpenPayload payload;
    private final List<List<FormattedCharSequence>> sheets = new ArrayList<>();
    /**
     * One stack reused for every draw; init sets its model data.
     */
    private final ItemStack icon = new ItemStack(YmondfItems.FRAGMENT.get());

    /**
     * Index into sheets; kept across init calls and clamped there.
     */
    private int page;

    private int panelLeft, panelTop, panelWidth, panelHeight;
    private int textLeft, textTop, textWidth;
    private int spriteTop, footerTop;

    public FragmentScreen(FragmentOpenPayload payload) {
        // The screen title is the zero-padded fragment number.
        super(Component.literal(String.format("%03d", payload.number())));
        this.payload = payload;
    }

    static Component styled(Component text) {
        return text.copy().withStyle(Style.EMPTY.withFont(TYPEWRITER));
    }

    @Override
    protected void init() {
        super.init();
        int panelH = Math.min(height - 16, MAX_PANEL_HEIGHT);
        int panelW = Math.round(panelH / A4);
        if (panelW > width - 16) {
            panelW = width - 16;
            panelH = Math.round(panelW * A4);
        }
        this.panelWidth = panelW;
        this.panelHeight = panelH;
        this.panelLeft = (width - panelW) / 2;
        this.panelTop = (height - panelH) / 2;

        // With panelH 330, panelW is round(330 / 1.4142) = 233, and the margin is max(10, 233 /
        // 16) = 14.
        int margin = Math.max(10, panelW / 16);
        this.textLeft = panelLeft + margin;
        this.textWidth = panelW - margin * 2;
        this.spriteTop = panelTop + margin;
        this.textTop = spriteTop + SPRITE_SIZE + 12;
        // Counts the lines that fit between textTop and 16 pixels above the bottom margin, with at
        // least 3; for panelTop 0, panelH 330 and margin 14, textTop = 14 + 72 + 12 = 98 and (330
        // - 14 - 16 - 98) / 10 = 20.
        int maxLines = Math.max(3, (panelTop + panelHeight - margin - 16 - textTop) / LINE_HEIGHT);
        // The footer sits 3 pixels below the last possible line.
        this.footerTop = textTop + maxLines * LINE_HEIGHT + 3;

        // Gives the stack the payload's custom model data before it is first drawn.
        icon.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(payload.texture()));

        /* Title and body are split separately, so the body starts on a sheet
         * of its own. The whole sheet is typewriter. */
        List<Component> content = new ArrayList<>();
        content.add(Component.translatable(titleKey()).withStyle(Style.EMPTY.withFont(TYPEWRITER)));
        content.add(payload.body().copy().withStyle(Style.EMPTY.withFont(TYPEWRITER)));
        sheets.clear();
        for (Component part : content) {
            List<FormattedCharSequence> lines = font.split(part, textWidth);
            // An empty part adds no sheet, so with an empty body the title is the only sheet.
            if (lines.isEmpty()) continue;
            for (int start = 0; start < lines.size(); start += maxLines)
                sheets.add(List.copyOf(lines.subList(start, Math.min(start + maxLines, lines.size()))));
        }
        // A re-init, such as after a resize, can yield fewer sheets, so the page index is brought
        // back in range.
        page = Math.min(page, Math.max(sheets.size() - 1, 0));
    }

    private String titleKey() {
        // Builds the key from the number, so fragment 12 gives ymondf.fragment.12.title.
        return "ymondf.fragment." + payload.number() + ".title";
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);

        int right = panelLeft + panelWidth;
        int bottom = panelTop + panelHeight;
        for (int y = panelTop; y < bottom; y += 256)
            for (int x = panelLeft; x < right; x += 256)
                g.blit(PAPER, x, y, 0, 0, Math.min(256, right - x), Math.min(256, bottom - y));
        g.fill(panelLeft, panelTop, right, panelTop + 1, Ink.PAPER_EDGE);
        g.fill(panelLeft, bottom - 1, right, bottom, Ink.PAPER_EDGE);
        g.fill(panelLeft, panelTop, panelLeft + 1, bottom, Ink.PAPER_EDGE);
        g.fill(right - 1, panelTop, right, bottom, Ink.PAPER_EDGE);

        /* The fragment item, scaled from 16px up to SPRITE_SIZE, heads the sheet. */
        float scale = SPRITE_SIZE / 16f;
        // Centres the sprite horizontally on the sheet.
        int spriteX = panelLeft + (panelWidth - SPRITE_SIZE) / 2;
        // Pushed and popped so the scaling does not affect the text drawn afterwards.
        g.pose().pushPose();
        g.pose().translate(spriteX, spriteTop, 0);
        g.pose().scale(scale, scale, 1f);
        g.renderItem(icon, 0, 0);
        g.pose().popPose();

        // A one-pixel rule 4 pixels below the sprite.
        g.fill(textLeft, spriteTop + SPRITE_SIZE + 4, textLeft + textWidth, spriteTop + SPRITE_SIZE + 5, Ink.SEPARATOR);

        if (!sheets.isEmpty()) {
            int y = textTop;
            // Only the first line of the first sheet uses title ink; any further title lines use
            // body ink.
            boolean first = page == 0;
            for (FormattedCharSequence line : sheets.get(page)) {
                g.drawString(font, line, textLeft, y, first ? Ink.TITLE : Ink.BODY, false);
                y += LINE_HEIGHT;
                first = false;
            }
        }
        Component label = Component.literal(String.format("%03d", payload.number()));
        g.drawString(font, label, textLeft, footerTop, Ink.LABEL, false);
        // With more than one sheet, the page indicator takes the footer's right side; otherwise a
        // fragment opened from the dossier shows the back label centred.
        if (sheets.size() > 1) {
            Component indicator = Component.literal((page + 1) + " / " + sheets.size());
            g.drawString(font, indicator, textLeft + textWidth - font.width(indicator), footerTop, Ink.LABEL, false);
        } else if (payload.fromDossier()) {
            Component back = Component.translatable("ymondf.dossier.back");
            g.drawString(font, back, textLeft + (textWidth - font.width(back)) / 2, footerTop, Ink.LABEL, false);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The footer band runs from 2 pixels above footerTop down to one line height below it.
        if (button == 0 && mouseY >= footerTop - 2 && mouseY < footerTop + LINE_HEIGHT) {
            boolean left = mouseX < textLeft + textWidth / 2;
            if (left && page > 0) { --page; turnPage(); return true; }
            if (!left && page < sheets.size() - 1) { ++page; turnPage(); return true; }
            // Reached only when the click turns no page, such as the left half on the first sheet
            // or the right half on the last.
            if (payload.fromDossier()) { ClientDossier.back(); return true; }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel-up pages back, and on the first sheet it goes back to the dossier when opened from
        // there.
        if (scrollY > 0) {
            if (page > 0) { --page; turnPage(); }
            else if (payload.fromDossier()) ClientDossier.back();
            return true;
        }
        if (scrollY < 0) {
            if (page < sheets.size() - 1) { ++page; turnPage(); }
            else if (payload.fromDossier()) ClientDossier.back();
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // The arrow keys only page and never leave the screen.
        if (keyCode == 263 && page > 0) { --page; turnPage(); return true; }
        if (keyCode == 262 && page < sheets.size() - 1) { ++page; turnPage(); return true; }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void turnPage() {
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0f));
    }
}
