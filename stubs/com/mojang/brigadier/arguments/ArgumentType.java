// Working replacement for Mojang brigadier's ArgumentType: turns one word of a command line into a value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Parses one whitespace-free word; throws with a readable message when it does not fit. */
    T parse(String word) throws CommandSyntaxException;

    /** What a missing value of this type is called in the "incomplete command" message. */
    default String typeName() {
        return "argument";
    }
}
