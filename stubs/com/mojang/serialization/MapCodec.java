// Stand-in for the codec library: one named field of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

/** A field made by {@link Codec#fieldOf} or {@link Codec#optionalFieldOf}. */
public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A defaultValue;

    MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    /** This field of a record, read from the record with {@code getter}. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this::read, (record, object) -> write(getter.apply(record), object));
    }

    private A read(JsonObject object) {
        JsonElement json = object.get(name);
        if (json == null || json.isJsonNull()) {
            if (optional) {
                return defaultValue;
            }
            throw new IllegalArgumentException("Missing field \"" + name + "\"");
        }
        try {
            return codec.decode(json);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Field \"" + name + "\": " + e.getMessage(), e);
        }
    }

    private void write(A value, JsonObject object) {
        if (value != null) {
            object.add(name, codec.encode(value));
        } else if (!optional) {
            throw new IllegalArgumentException("Missing value for field \"" + name + "\"");
        }
    }
}
