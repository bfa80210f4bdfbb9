// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics: records every fill, blit, string and item drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    /** Everything drawn, in order, with positions already moved by the pose. */
    public final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public GuiGraphics(Minecraft minecraft) {
        this(minecraft.guiWidth(), minecraft.guiHeight());
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        record("fill", x1, y1, x2, y2, color, null, null, 0, 0);
    }

    /** Texture assumed 256 x 256. */
    public void blit(ResourceLocation texture, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
        record("blit", x, y, x + uWidth, y + vHeight, 0xFFFFFFFF, null, texture, uOffset, vOffset);
    }

    /**
     * The blitOffset depth and the texture size are ignored and the UVs are recorded unscaled,
     * whereas Minecraft uses them to place and sample the texture.
     */
    public void blit(ResourceLocation texture, int x, int y, int blitOffset, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        record("blit", x, y, x + uWidth, y + vHeight, 0xFFFFFFFF, null, texture, uOffset, vOffset);
    }

    /**
     * The uWidth, vHeight and texture size are ignored, so only the screen box and UV offset are
     * recorded; Minecraft stretches that texture region over width by height.
     */
    public void blit(ResourceLocation texture, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        record("blit", x, y, x + width, y + height, 0xFFFFFFFF, null, texture, uOffset, vOffset);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        record(dropShadow ? "text+shadow" : "text", x, y, x + font.width(text), y + font.lineHeight, color, text, null, 0, 0);
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    /** Text in a font that has no file is not drawn. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        if (!font.hasFont(text.getStyle())) return x;
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    /** Text in a font that has no file is not drawn; a line's first character gives its font. */
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        // Minecraft draws each character in its own style, while this stub checks one style for
        // the whole line and records plain text.
        Style[] style = {Style.EMPTY};
        text.accept((index, charStyle, codePoint) -> {
            style[0] = charStyle;
            return false;
        });
        if (!font.hasFont(style[0])) return x;
        return drawString(font, text.plainText(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    /**
     * Records a fixed 16 by 16 box instead of rendering the item model as Minecraft does.
     */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        record("item", x, y, x + 16, y + 16, 0xFFFFFFFF, stack.toString(), null, 0, 0);
    }

    private void record(String kind, int x1, int y1, int x2, int y2, int color, String text,
                        ResourceLocation texture, float u, float v) {
        if (texture != null) Minecraft.getInstance().getTextureManager().getTexture(texture);
        Vector3f a = pose.last().pose().transformPosition(x1, y1, 0, new Vector3f());
        Vector3f b = pose.last().pose().transformPosition(x2, y2, 0, new Vector3f());
        drawn.add(new Drawn(kind, Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y),
                color, text, texture, u, v));
    }

    /** Host helper: the text of every string drawn, in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) if (d.text() != null && d.kind().startsWith("text")) out.add(d.text());
        return out;
    }

    /** Host helper: everything drawn, one readable line each. */
    public List<String> log() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) out.add(d.toString());
        return out;
    }

    /** One recorded draw call: kind is fill, blit, text, text+shadow or item. */
    public record Drawn(String kind, int x1, int y1, int x2, int y2, int color, String text,
                        ResourceLocation texture, float u, float v) {
        public int width() {
            return x2 - x1;
        }

        public int height() {
            return y2 - y1;
        }

        @Override
        public String toString() {
            String box = x1 + "," + y1 + " " + (x2 - x1) + "x" + (y2 - y1);
            return switch (kind) {
                case "fill" -> String.format("fill %s #%08X", box, color);
                case "blit" -> String.format("blit %s %s uv(%s,%s)", texture, box, u, v);
                case "item" -> "item " + text + " " + box;
                default -> String.format("%s \"%s\" at %d,%d #%08X", kind, text, x1, y1, color);
            };
        }
    }
}
