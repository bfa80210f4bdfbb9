/*
 * Builds the dossier's three book pages as styled chat components for the archive screen. Each
 * public page method starts from a header component and appends rules, labelled fields and a
 * footer to it in reading order. Every appended piece begins with its own newline, so pieces stack
 * as separate lines. The private helpers only choose colours and styles, and all text except
 * player data, coordinates and the fixed line number comes from translation keys.
 */
package com.dorlevia.ymondf.archive;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The written pages of the dossier screen, built from translatable
 * {@code ymondf.dossier.*} keys with labelled fields and rules between sections.
 */
public final class ArchivePages {
    private ArchivePages() {}

    /**
     * Opaque ARGB colours: INK for values, INK_HEADER for titles, INK_DIM for labels, INK_FAINT
     * for footers and INK_SUBTLE for rules.
     */
    private static final int INK = 0xFF3A342C;
    private static final int INK_HEADER = 0xFF2E2A26;
    private static final int INK_DIM = 0xFF6E6456;
    private static final int INK_FAINT = 0xFF8A8072;
    private static final int INK_SUBTLE = 0xFFB8AE9C;

    /**
     * Twenty U+2500 box-drawing characters, drawn as a horizontal divider.
     */
    private static final String RULE = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";

    /** Transfer page, always present. */
    public static Component transfer(BlockPos reception) {
        MutableComponent page = header(key("transfer.title"));
        page.append(rule());

        // The line number is a literal, so it stays the same in every language.
        page.append(field("line.no", literal("YMONDF-01")));
        page.append(field("line.source", key("transfer.redacted")));
        page.append(field("line.receiver", key("transfer.receiver")));
        page.append(field("line.status", key("transfer.status")));
        page.append(field("line.manifest", key("transfer.manifest")));
        page.append(rule());
        // Shows the bed position recorded at grant time, not the player's current position.
        page.append(field("line.point", literal(coords(reception))));
        page.append(rule());
        page.append(footer(key("transfer.footer")));

        return page;
    }

    /** Receiver status page, appended once reception is confirmed. */
    public static Component receiverStatus(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        MutableComponent page = header(key("status.title"));
        page.append(rule());

        page.append(field("line.name", literal(player.getName().getString())));
        // The day is whole days of level time, e.g. a day time of 50000 ticks gives 50000 / 24000
        // = day 2, passed as the argument of the day translation.
        page.append(field("line.day", Component.translatable("ymondf.dossier.value.day",
                ink(Component.literal(Long.toString(level.getDayTime() / 24000L)), INK))));
        page.append(field("line.position", literal(coords(player.blockPosition()))));
        // The difficulty name is the game's own translatable component, so it follows the client
        // language.
        page.append(field("line.difficulty", level.getDifficulty().getDisplayName()));
        page.append(rule());
        page.append(footer(key("status.footer")));

        return page;
    }

    /** First checkpoint page, with blank fields. */
    public static Component checkpointOne() {
        MutableComponent page = header(key("checkpoint.title"));
        page.append(rule());

        page.append(labelOnly("checkpoint.shape.label"));
        page.append(valueLine("checkpoint.shape"));
        page.append(valueLine("checkpoint.shape.2"));
        page.append(rule());

        page.append(field("line.gap", key("checkpoint.blank")));
        page.append(field("line.checker", key("checkpoint.blank")));
        page.append(rule());
        page.append(footer(key("checkpoint.footer")));

        return page;
    }

    /**
     * Space-separated block coordinates, e.g. (10, 64, -3) gives "10 64 -3".
     */
    private static String coords(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }

    /**
     * Copies first so the caller's component keeps its own style and only the copy is recoloured.
     */
    private static Component ink(Component text, int color) {
        return text.copy().withStyle(Style.EMPTY.withColor(color));
    }

    private static MutableComponent header(Component text) {
        return text.copy().withStyle(Style.EMPTY.withColor(INK_HEADER).withBold(true));
    }

    private static MutableComponent rule() {
        return Component.literal("\n" + RULE + "\n").withStyle(Style.EMPTY.withColor(INK_SUBTLE));
    }

    private static MutableComponent footer(Component text) {
        return text.copy().withStyle(Style.EMPTY.withColor(INK_FAINT).withItalic(true));
    }

    /**
     * A label with no value, used above the multi-line shape text of the checkpoint page.
     */
    private static MutableComponent labelOnly(String path) {
        MutableComponent line = Component.literal("\n");
        line.append(Component.translatable("ymondf.dossier." + path).withStyle(Style.EMPTY.withColor(INK_DIM)));
        return line;
    }

    private static MutableComponent valueLine(String path) {
        MutableComponent line = Component.literal("\n");
        line.append(Component.translatable("ymondf.dossier." + path).withStyle(Style.EMPTY.withColor(INK)));
        return line;
    }

    private static MutableComponent key(String path) {
        return Component.translatable("ymondf.dossier." + path);
    }

    private static MutableComponent literal(String text) {
        return Component.literal(text);
    }

    /**
     * The value is passed as a translation argument, so each language places it within the label
     * text; the value stays INK while the surrounding label is INK_DIM.
     */
    private static MutableComponent field(String line, Component value) {
        MutableComponent result = Component.literal("\n");
        result.append(Component.translatable("ymondf.dossier." + line, ink(value, INK))
                .withStyle(Style.EMPTY.withColor(INK_DIM)));
        return result;
    }
}
