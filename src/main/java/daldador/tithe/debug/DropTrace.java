package daldador.tithe.debug;

import java.util.function.Supplier;

import daldador.tithe.Tithe;

/**
 * Explains every mob-drop decision in the server log while switched on, by {@code /tithe debug
 * trace}. Off by default, and the messages are then never built.
 */
public final class DropTrace {

    private DropTrace() {}

    private static volatile boolean enabled;

    public static boolean enabled() {
        return enabled;
    }

    public static void enabled(boolean on) {
        enabled = on;
    }

    /** Logs the message, marked for grep, only while tracing is on. */
    public static void log(Supplier<String> message) {
        if (enabled) {
            Tithe.LOGGER.info("(tithe trace) {}", message.get());
        }
    }
}
