// Stand-in for Minecraft's net.minecraft.network.chat.Style: immutable colour/bold/italic/font, unset fields inherit.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null);
    public static final ResourceLocation DEFAULT_FONT = ResourceLocation.withDefaultNamespace("default");

    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final ResourceLocation font;

    private Style(TextColor color, Boolean bold, Boolean italic, ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.font = font;
    }

    public Style withColor(int rgb) {
        return withColor(TextColor.fromRgb(rgb));
    }

    public Style withColor(TextColor color) {
        // Each with* here always builds a new Style, whereas Minecraft's returns this when the
        // value is unchanged.
        return new Style(color, bold, italic, font);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, italic, font);
    }

    public Style withItalic(Boolean italic) {
        return new Style(color, bold, italic, font);
    }

    public Style withFont(ResourceLocation font) {
        return new Style(color, bold, italic, font);
    }

    /** The font, the game's default when unset. */
    public ResourceLocation getFont() {
        return font != null ? font : DEFAULT_FONT;
    }

    public boolean isEmpty() {
        return this == EMPTY || (color == null && bold == null && italic == null && font == null);
    }

    /** This style's set fields over the given parent's. */
    public Style applyTo(Style parent) {
        if (this.isEmpty()) return parent;
        if (parent.isEmpty()) return this;
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, font != null ? font : parent.font);
    }

    // Raw (possibly unset) fields, for the stream codec.
    TextColor rawColor() { return color; }
    Boolean rawBold() { return bold; }
    Boolean rawItalic() { return italic; }
    ResourceLocation rawFont() { return font; }

    static Style of(TextColor color, Boolean bold, Boolean italic, ResourceLocation font) {
        Style s = new Style(color, bold, italic, font);
        return s.isEmpty() ? EMPTY : s;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, font);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", font=" + font + "}";
    }
}
