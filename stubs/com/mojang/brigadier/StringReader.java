// Stand-in for the command library: a cursor over the command text.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Function;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String getString() { return string; }
    public String getRemaining() { return string.substring(cursor); }

    /** Reads up to the next space (or the end). */
    public String readUnquotedString() {
        // Real Brigadier stops at any character other than letters, digits and _ - . +, while this
        // stub takes everything up to a space.
        int start = cursor;
        while (canRead() && peek() != ' ') skip();
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException { return readNumber("integer", Integer::valueOf); }
    public double readDouble() throws CommandSyntaxException { return readNumber("double", Double::valueOf); }

    private <N> N readNumber(String what, Function<String, N> parser) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && "-.0123456789".indexOf(peek()) >= 0) skip();
        try {
            return parser.apply(string.substring(start, cursor));
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException(new LiteralMessage("Expected " + what), string, start);
        }
    }
}
