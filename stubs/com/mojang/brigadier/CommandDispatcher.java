// Stand-in for the command library: a small working parser and dispatcher.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.*;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";
    private static final String INCORRECT = "Incorrect argument for command";
    private static final String REFUSED = "You do not have permission to use this command";
    private final CommandNode<S> root = new LiteralCommandNode<>("", null, source -> true);

    public CommandDispatcher() { }

    /** Adds a top-level literal; one with the same name is merged into the existing node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return (LiteralCommandNode<S>) root.addChild(command.build());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        // A leading slash is skipped here, whereas real Brigadier's dispatcher does not strip it.
        if (reader.canRead() && reader.peek() == '/') reader.skip();
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) reader.skip(); // the single space after the previous word
            node = next(node, reader, source, arguments);
        }
        if (node.getCommand() == null) throw error(UNKNOWN, reader, reader.getCursor());
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Finds the usable child matching the text at the cursor: literals first, then arguments. */
    private CommandNode<S> next(CommandNode<S> node, StringReader reader, S source,
            Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        LiteralCommandNode<S> literal = node.getLiteral(reader.readUnquotedString());
        if (literal != null && literal.canUse(source)) return literal;
        boolean refused = literal != null;
        CommandSyntaxException failure = null;
        for (ArgumentCommandNode<S, ?> argument : node.getArguments()) {
            reader.setCursor(start);
            try {
                Object value = argument.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') throw error(INCORRECT, reader, start);
                if (argument.canUse(source)) {
                    arguments.put(argument.getName(), value);
                    return argument;
                }
                refused = true;
            } catch (CommandSyntaxException e) {
                if (failure == null) failure = e;
            }
        }
        // A node the source cannot use gives a permission error here, whereas real Brigadier skips
        // it and reports an unknown command.
        if (refused) throw error(REFUSED, reader, start);
        if (failure != null) throw new CommandSyntaxException(failure.getRawMessage(), reader.getString(), start);
        throw error(node.getCommand() != null ? INCORRECT : UNKNOWN, reader, start);
    }

    private static CommandSyntaxException error(String message, StringReader reader, int cursor) {
        return new CommandSyntaxException(new LiteralMessage(message), reader.getString(), cursor);
    }
}
