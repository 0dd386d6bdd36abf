// Stand-in for the command library: the source and arguments of one run.
package com.mojang.brigadier.context;

import java.lang.invoke.MethodType;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    /**
     * Values are stored bare here; Brigadier keeps ParsedArgument entries that also hold each
     * argument's input range.
     */
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) { this.source = source; this.arguments = arguments; }

    public S getSource() { return source; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Class<?> boxed = MethodType.methodType(clazz).wrap().returnType(); // int.class -> Integer.class
        if (!boxed.isInstance(value)) throw new IllegalArgumentException("Argument '" + name + "' is not " + clazz);
        return (V) value;
    }
}
