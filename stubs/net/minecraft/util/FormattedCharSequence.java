// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence: a styled run of characters (one wrapped line).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSequence {
    /** Feeds each code point with its style to the sink; false when the sink stopped early. */
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            int i = 0;
            while (i < text.length()) {
                // A lone surrogate passes unchanged; Minecraft sends U+FFFD instead.
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    /** Host convenience: the plain text of the sequence, styles dropped. */
    default String plainText() {
        StringBuilder out = new StringBuilder();
        accept((pos, style, cp) -> {
            out.appendCodePoint(cp);
            return true;
        });
        return out.toString();
    }
}
