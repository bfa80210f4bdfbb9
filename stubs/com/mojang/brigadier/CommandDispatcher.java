// Working replacement for Mojang brigadier's CommandDispatcher: registers command trees and runs typed lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    /**
     * Brigadier's register returns the node it just built, even when that node was merged into an
     * earlier registration; this stub returns the node that is actually in the tree.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // After a merge with an earlier registration of the same word, hand back the node in the tree.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * Walks the tree word by word (literal children first, then argument children the source may use),
     * then runs the command of the node the last word reached.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        // Splitting on any run of whitespace accepts leading or doubled spaces and limits each
        // argument to one word. Brigadier instead reads from a StringReader and requires exactly
        // one space between arguments.
        for (int[] word : words(input)) {
            String text = input.substring(word[0], word[1]);
            CommandNode<S> next = null;
            CommandSyntaxException argumentError = null;
            CommandNode<S> literal = node.getChild(text);
            if (literal instanceof LiteralCommandNode && literal.canUse(source)) {
                next = literal;
            } else {
                for (CommandNode<S> child : node.getChildren()) {
                    if (!(child instanceof ArgumentCommandNode<S, ?> arg) || !child.canUse(source)) continue;
                    try {
                        arguments.put(arg.getName(), arg.getType().parse(text));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        if (argumentError == null) argumentError = e;
                    }
                }
            }
            if (next == null) {
                if (argumentError != null) throw new CommandSyntaxException(argumentError.getRawMessage(), input, word[1]);
                throw new CommandSyntaxException(UNKNOWN, input, word[1]);
            }
            node = next;
        }
        Command<S> command = node == root ? null : node.getCommand();
        if (command == null) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof ArgumentCommandNode<S, ?> arg && child.canUse(source)) {
                    throw new CommandSyntaxException(UNKNOWN + ", expected " + arg.getType().typeName() + " '" + arg.getName() + "'",
                            input, input.length());
                }
            }
            throw new CommandSyntaxException(UNKNOWN, input, input.length());
        }
        return command.run(new CommandContext<>(source, input, arguments));
    }

    /** Start/end offsets of each whitespace-separated word. */
    private static List<int[]> words(String input) {
        List<int[]> out = new ArrayList<>();
        int i = 0;
        int n = input.length();
        while (i < n) {
            while (i < n && Character.isWhitespace(input.charAt(i))) i++;
            int start = i;
            while (i < n && !Character.isWhitespace(input.charAt(i))) i++;
            if (i > start) out.add(new int[] {start, i});
        }
        return out;
    }
}
