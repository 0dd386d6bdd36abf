// Stand-in for the codec library: codecs to and from Gson's JSON.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Turns values into JSON and back; decode throws IllegalArgumentException on bad input. */
public interface Codec<A> {

    JsonElement encode(A value);

    A decode(JsonElement json);

    Codec<String> STRING = of(JsonPrimitive::new, json -> {
        if (json instanceof JsonPrimitive p && p.isString()) {
            return p.getAsString();
        }
        throw new IllegalArgumentException("Not a string: " + json);
    });

    Codec<Integer> INT = of(JsonPrimitive::new, json -> {
        try {
            return number(json).intValueExact();
        } catch (ArithmeticException e) {
            throw new IllegalArgumentException("Not an int: " + json);
        }
    });

    Codec<Long> LONG = of(JsonPrimitive::new, json -> {
        try {
            return number(json).longValueExact();
        } catch (ArithmeticException e) {
            throw new IllegalArgumentException("Not a long: " + json);
        }
    });

    Codec<Double> DOUBLE = of(JsonPrimitive::new, json -> {
        if (json instanceof JsonPrimitive p && p.isNumber()) {
            return p.getAsDouble();
        }
        throw new IllegalArgumentException("Not a number: " + json);
    });

    Codec<Boolean> BOOL = of(JsonPrimitive::new, json -> {
        if (json instanceof JsonPrimitive p && p.isBoolean()) {
            return p.getAsBoolean();
        }
        throw new IllegalArgumentException("Not a boolean: " + json);
    });

    /** A JSON array of this codec's values; decodes to an unmodifiable list. */
    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray array = new JsonArray();
            list.forEach(value -> array.add(encode(value)));
            return array;
        }, json -> {
            if (!(json instanceof JsonArray array)) {
                throw new IllegalArgumentException("Not a list: " + json);
            }
            List<A> list = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                list.add(within("Element " + i, this, array.get(i)));
            }
            return Collections.unmodifiableList(list);
        });
    }

    /** A JSON object; keys must encode to JSON strings. Decodes to an unmodifiable map in file order. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(map -> {
            JsonObject object = new JsonObject();
            map.forEach((key, value) -> {
                JsonElement name = keyCodec.encode(key);
                if (!(name instanceof JsonPrimitive p && p.isString())) {
                    throw new IllegalArgumentException("Map key does not encode to a string: " + name);
                }
                object.add(name.getAsString(), elementCodec.encode(value));
            });
            return object;
        }, json -> {
            if (!(json instanceof JsonObject object)) {
                throw new IllegalArgumentException("Not an object: " + json);
            }
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                String where = "Key \"" + entry.getKey() + "\"";
                map.put(within(where, keyCodec, new JsonPrimitive(entry.getKey())),
                        within(where, elementCodec, entry.getValue()));
            }
            return Collections.unmodifiableMap(map);
        });
    }

    /** The same JSON, seen as another type: {@code to} after decoding, {@code from} before encoding. */
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), json -> to.apply(decode(json)));
    }

    /** A required field of a record. */
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, false, null);
    }

    /** A field that decodes to {@code defaultValue} when absent or null; it is always written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, true, defaultValue);
    }

    private static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }

    private static BigDecimal number(JsonElement json) {
        try {
            if (json instanceof JsonPrimitive p && p.isNumber()) {
                return p.getAsBigDecimal();
            }
        } catch (NumberFormatException e) {
            // NaN or an infinity: not a whole number either.
        }
        throw new IllegalArgumentException("Not a number: " + json);
    }

    /** Decodes one part, prefixing any error with where it happened. */
    private static <A> A within(String where, Codec<A> codec, JsonElement json) {
        try {
            return codec.decode(json);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(where + ": " + e.getMessage(), e);
        }
    }
}
