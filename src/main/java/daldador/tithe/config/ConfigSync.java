/*
 * Turns the settings object from TitheConfig.get() into a JSON string inside a custom payload on
 * the config_sync channel, and turns such a payload back into a TitheConfigData. One side builds
 * the payload with current(); the other runs parse() and hands a non-null result to accept(),
 * after which received() returns it.
 */
package daldador.tithe.config;

import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import daldador.tithe.Tithe;
import daldador.tithe.TitheConfig;

/**
 * Carries the server's settings to the client, as JSON.
 */
public final class ConfigSync {

    private ConfigSync() {
    }

    private static final Gson GSON = new Gson();

    public static final Identifier CHANNEL = Tithe.id("config_sync");

    /** The most recent settings the server has sent. Null until it has. */
    private static volatile TitheConfigData received;

    public record Payload(String json) implements CustomPacketPayload {
        public static final Type<Payload> TYPE = new Type<>(CHANNEL);
        /**
         * The payload's only field is written and read as one UTF-8 string, so its size grows with
         * the JSON.
         */
        public static final StreamCodec<ByteBuf, Payload> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, Payload::json, Payload::new);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public static Payload current() {
        return new Payload(GSON.toJson(TitheConfig.get()));
    }

    public static void accept(TitheConfigData settings) {
        // The field is volatile, so a value stored from one thread is seen by readers on another;
        // passing null resets it.
        received = settings;
    }

    public static TitheConfigData received() {
        return received;
    }

    /** Reads a payload back; null when it cannot be read. */
    public static TitheConfigData parse(Payload payload) {
        try {
            // Any exception is caught and logged, and null is returned, so callers must check for
            // null before calling accept.
            return GSON.fromJson(payload.json(), TitheConfigData.class);
        } catch (Exception malformed) {
            Tithe.LOGGER.warn("Tithe: could not read the server's settings", malformed);
            return null;
        }
    }
}
