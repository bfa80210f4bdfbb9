// Working replacement for Mojang brigadier's CommandSyntaxException: a readable parse/run error with its position.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message without the position part. */
    public String getRawMessage() {
        return rawMessage;
    }

    @Override
    public String getMessage() {
        if (input == null || cursor < 0) return rawMessage;
        int at = Math.min(cursor, input.length());
        // Shows up to 24 characters before the cursor; Brigadier's context shows 10.
        String before = input.substring(Math.max(0, at - 24), at);
        return rawMessage + " at position " + at + ": " + (at > 24 ? "..." : "") + before + "<--[HERE]";
    }
}
