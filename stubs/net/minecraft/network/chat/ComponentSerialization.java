// Stand-in for Minecraft's net.minecraft.network.chat.ComponentSerialization: writes and reads a whole component tree on a buffer.
package net.minecraft.network.chat;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public final class ComponentSerialization {
    private static final int LITERAL = 0;
    private static final int TRANSLATABLE = 1;

    // Argument tags of a translatable component.
    private static final int ARG_COMPONENT = 0;
    private static final int ARG_STRING = 1;
    private static final int ARG_INT = 2;
    private static final int ARG_LONG = 3;
    private static final int ARG_FLOAT = 4;
    private static final int ARG_DOUBLE = 5;
    private static final int ARG_BOOLEAN = 6;

    // Style presence bits.
    private static final int HAS_COLOR = 1;
    private static final int HAS_BOLD = 2;
    private static final int BOLD = 4;
    private static final int HAS_ITALIC = 8;
    private static final int ITALIC = 16;
    private static final int HAS_FONT = 32;

    /**
     * The byte layout is this stub's own; Minecraft encodes components as NBT through its
     * component codec, so the two cannot read each other's bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            StreamCodec.of(ComponentSerialization::write, ComponentSerialization::read);

    private ComponentSerialization() {
    }

    private static void write(ByteBuf buf, Component component) {
        MutableComponent c = component instanceof MutableComponent m ? m : Component.literal(component.getString());
        if (c.literalText() != null) {
            buf.writeByte(LITERAL);
            ByteBufCodecs.STRING_UTF8.encode(buf, c.literalText());
        } else {
            buf.writeByte(TRANSLATABLE);
            ByteBufCodecs.STRING_UTF8.encode(buf, c.translationKey());
            Object[] args = c.translationArgs();
            ByteBufCodecs.VAR_INT.encode(buf, args.length);
            for (Object arg : args) writeArg(buf, arg);
        }
        writeStyle(buf, c.getStyle());
        List<Component> siblings = c.getSiblings();
        ByteBufCodecs.VAR_INT.encode(buf, siblings.size());
        for (Component sibling : siblings) write(buf, sibling);
    }

    private static Component read(ByteBuf buf) {
        int kind = buf.readByte();
        MutableComponent c;
        if (kind == LITERAL) {
            c = Component.literal(ByteBufCodecs.STRING_UTF8.decode(buf));
        } else if (kind == TRANSLATABLE) {
            String key = ByteBufCodecs.STRING_UTF8.decode(buf);
            Object[] args = new Object[ByteBufCodecs.VAR_INT.decode(buf)];
            for (int i = 0; i < args.length; i++) args[i] = readArg(buf);
            c = Component.translatable(key, args);
        } else {
            throw new IllegalStateException("Unknown component kind " + kind);
        }
        c.setStyle(readStyle(buf));
        int siblings = ByteBufCodecs.VAR_INT.decode(buf);
        for (int i = 0; i < siblings; i++) c.append(read(buf));
        return c;
    }

    private static void writeArg(ByteBuf buf, Object arg) {
        if (arg instanceof Component c) {
            buf.writeByte(ARG_COMPONENT);
            write(buf, c);
        } else if (arg instanceof Integer || arg instanceof Short || arg instanceof Byte) {
            buf.writeByte(ARG_INT);
            buf.writeInt(((Number) arg).intValue());
        } else if (arg instanceof Long l) {
            buf.writeByte(ARG_LONG);
            buf.writeLong(l);
        } else if (arg instanceof Float f) {
            buf.writeByte(ARG_FLOAT);
            buf.writeFloat(f);
        } else if (arg instanceof Double d) {
            buf.writeByte(ARG_DOUBLE);
            buf.writeDouble(d);
        } else if (arg instanceof Boolean b) {
            buf.writeByte(ARG_BOOLEAN);
            buf.writeBoolean(b);
        } else {
            buf.writeByte(ARG_STRING);
            ByteBufCodecs.STRING_UTF8.encode(buf, String.valueOf(arg));
        }
    }

    private static Object readArg(ByteBuf buf) {
        int tag = buf.readByte();
        return switch (tag) {
            case ARG_COMPONENT -> read(buf);
            case ARG_STRING -> ByteBufCodecs.STRING_UTF8.decode(buf);
            case ARG_INT -> buf.readInt();
            case ARG_LONG -> buf.readLong();
            case ARG_FLOAT -> buf.readFloat();
            case ARG_DOUBLE -> buf.readDouble();
            case ARG_BOOLEAN -> buf.readBoolean();
            default -> throw new IllegalStateException("Unknown argument tag " + tag);
        };
    }

    /**
     * Only color, bold, italic and font travel in this stub; Minecraft's codec also carries the
     * other style fields, such as underline and click and hover events.
     */
    private static void writeStyle(ByteBuf buf, Style style) {
        int flags = 0;
        if (style.rawColor() != null) flags |= HAS_COLOR;
        if (style.rawBold() != null) flags |= HAS_BOLD | (style.rawBold() ? BOLD : 0);
        if (style.rawItalic() != null) flags |= HAS_ITALIC | (style.rawItalic() ? ITALIC : 0);
        if (style.rawFont() != null) flags |= HAS_FONT;
        buf.writeByte(flags);
        if (style.rawColor() != null) buf.writeInt(style.rawColor().getValue());
        if (style.rawFont() != null) ByteBufCodecs.STRING_UTF8.encode(buf, style.rawFont().toString());
    }

    private static Style readStyle(ByteBuf buf) {
        int flags = buf.readByte();
        TextColor color = (flags & HAS_COLOR) != 0 ? TextColor.fromRgb(buf.readInt()) : null;
        Boolean bold = (flags & HAS_BOLD) != 0 ? (flags & BOLD) != 0 : null;
        Boolean italic = (flags & HAS_ITALIC) != 0 ? (flags & ITALIC) != 0 : null;
        ResourceLocation font = (flags & HAS_FONT) != 0 ? ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buf)) : null;
        return Style.of(color, bold, italic, font);
    }
}
