// Stand-in for the command library: an integer argument with bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min, max;

    private IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }

    public static IntegerArgumentType integer() { return integer(Integer.MIN_VALUE); }
    public static IntegerArgumentType integer(int min) { return integer(min, Integer.MAX_VALUE); }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, Integer.class); }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // A number that fails to parse, such as 1.5, fails here with "Expected integer", while
        // real Brigadier reports "Invalid integer".
        int value = reader.readInt();
        String bound = value < min ? "less than " + min : value > max ? "more than " + max : null;
        if (bound == null) return value;
        reader.setCursor(start);
        throw new CommandSyntaxException(new LiteralMessage("Integer must not be " + bound + ", found " + value),
                reader.getString(), start);
    }
}
