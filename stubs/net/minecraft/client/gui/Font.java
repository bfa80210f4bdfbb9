// Stand-in for Minecraft's net.minecraft.client.gui.Font: fixed 6-pixel glyphs, 9-pixel lines, word wrapping; a font
// other than the game's own draws only when its assets/<namespace>/font/<path>.json exists.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.slf4j.Logger;

public class Font {
    /** Advance of every glyph, in GUI pixels. */
    public static final int GLYPH_WIDTH = 6;

    private static final Logger LOGGER = LogUtils.getLogger();

    public final int lineHeight = 9;
    private final Map<ResourceLocation, Boolean> fonts = new ConcurrentHashMap<>();

    /** Whether text in the style's font can be drawn; a font with no file is logged once. */
    public boolean hasFont(Style style) {
        ResourceLocation id = style.getFont();
        if (id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)) return true;
        return fonts.computeIfAbsent(id, font -> {
            boolean found = Minecraft.getInstance().getResourceManager().getResource(
                    ResourceLocation.fromNamespaceAndPath(font.getNamespace(), "font/" + font.getPath() + ".json")).isPresent();
            if (!found) LOGGER.warn("Missing font {}: text in it is not drawn", font);
            return found;
        });
    }

    public int width(String text) {
        // Every glyph is six pixels wide here; Minecraft's Font measures each glyph's own advance.
        return text == null ? 0 : text.codePointCount(0, text.length()) * GLYPH_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /**
     * Wraps the text into lines at most maxWidth wide: newlines always break, otherwise lines break
     * at spaces, and a word wider than a line is cut. Empty text gives no lines.
     */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        Style style = text.getStyle();
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) lines.add(FormattedCharSequence.forward(line, style));
        return lines;
    }

    /** Host helper: the wrapped lines as plain strings. */
    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isEmpty()) return lines;
        int maxGlyphs = Math.max(1, maxWidth / GLYPH_WIDTH);
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            int onLine = 0;
            boolean first = true;
            for (String word : paragraph.split(" ", -1)) {
                int glyphs = word.codePointCount(0, word.length());
                if (!first) {
                    if (onLine + 1 + glyphs <= maxGlyphs) {
                        line.append(' ').append(word);
                        onLine += 1 + glyphs;
                        continue;
                    }
                    lines.add(line.toString());
                    line.setLength(0);
                }
                first = false;
                // A word wider than a whole line is cut into line-sized pieces.
                int at = 0;
                while (glyphs - at > maxGlyphs) {
                    line.append(word, word.offsetByCodePoints(0, at), word.offsetByCodePoints(0, at + maxGlyphs));
                    lines.add(line.toString());
                    line.setLength(0);
                    at += maxGlyphs;
                }
                line.append(word.substring(word.offsetByCodePoints(0, at)));
                onLine = glyphs - at;
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
