// Stand-in for the codec library: builds a codec for a record from its fields.
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.Codec;

/**
 * One part of a record of type {@code O} that reads an {@code F} from the record's JSON object
 * and writes its share of a record into it. Use as
 * {@code RecordCodecBuilder.create(i -> i.group(a.forGetter(..), b.forGetter(..)).apply(i, Rec::new))}.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> read;
    private final BiConsumer<O, JsonObject> write;

    public RecordCodecBuilder(Function<JsonObject, F> read, BiConsumer<O, JsonObject> write) {
        this.read = read;
        this.write = write;
    }

    /** A codec for {@code O} as a JSON object holding each grouped field. */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> whole = builder.apply(new Instance<>());
        return new Codec<>() {
            @Override
            public JsonElement encode(O value) {
                JsonObject object = new JsonObject();
                whole.write.accept(value, object);
                return object;
            }

            @Override
            public O decode(JsonElement json) {
                if (!(json instanceof JsonObject object)) {
                    throw new IllegalArgumentException("Not an object: " + json);
                }
                // A missing or bad field throws IllegalArgumentException at the first failure,
                // where DataFixerUpper reports errors through a DataResult.
                return whole.read.apply(object);
            }
        };
    }

    /**
     * DataFixerUpper keeps these function shapes in com.mojang.datafixers.util; here they are
     * nested types of this class.
     */
    public interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }

    public interface Function7<T1, T2, T3, T4, T5, T6, T7, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7);
    }

    public interface Function9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9);
    }

    /** Handed to the builder function; groups the fields of {@code O}. */
    public static final class Instance<O> {
        private Instance() {}

        /**
         * Only arities 2, 4, 7 and 9 exist in this stub; DataFixerUpper's Instance.group takes
         * from one to sixteen fields.
         */
        public <F1, F2> Group2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new Group2<>(List.of(f1, f2));
        }

        public <F1, F2, F3, F4> Group4<O, F1, F2, F3, F4> group(RecordCodecBuilder<O, F1> f1,
                RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4) {
            return new Group4<>(List.of(f1, f2, f3, f4));
        }

        public <F1, F2, F3, F4, F5, F6, F7> Group7<O, F1, F2, F3, F4, F5, F6, F7> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7) {
            return new Group7<>(List.of(f1, f2, f3, f4, f5, f6, f7));
        }

        public <F1, F2, F3, F4, F5, F6, F7, F8, F9> Group9<O, F1, F2, F3, F4, F5, F6, F7, F8, F9> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6,
                RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8, RecordCodecBuilder<O, F9> f9) {
            return new Group9<>(List.of(f1, f2, f3, f4, f5, f6, f7, f8, f9));
        }
    }

    /** Reads every field in order into an array, then makes the record from it. */
    private static <O> RecordCodecBuilder<O, O> combine(List<RecordCodecBuilder<O, ?>> fields,
            Function<Object[], O> make) {
        return new RecordCodecBuilder<>(
                object -> make.apply(fields.stream().map(field -> field.read.apply(object)).toArray()),
                (record, object) -> fields.forEach(field -> field.write.accept(record, object)));
    }

    @SuppressWarnings("unchecked")
    public record Group2<O, F1, F2>(List<RecordCodecBuilder<O, ?>> fields) {
        /**
         * The instance argument is ignored here; field order comes only from the list handed to
         * group.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> make) {
            return combine(fields, a -> make.apply((F1) a[0], (F2) a[1]));
        }
    }

    @SuppressWarnings("unchecked")
    public record Group4<O, F1, F2, F3, F4>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<F1, F2, F3, F4, O> make) {
            return combine(fields, a -> make.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3]));
        }
    }

    @SuppressWarnings("unchecked")
    public record Group7<O, F1, F2, F3, F4, F5, F6, F7>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function7<F1, F2, F3, F4, F5, F6, F7, O> make) {
            return combine(fields, a -> make.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4],
                    (F6) a[5], (F7) a[6]));
        }
    }

    @SuppressWarnings("unchecked")
    public record Group9<O, F1, F2, F3, F4, F5, F6, F7, F8, F9>(List<RecordCodecBuilder<O, ?>> fields) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance,
                Function9<F1, F2, F3, F4, F5, F6, F7, F8, F9, O> make) {
            return combine(fields, a -> make.apply((F1) a[0], (F2) a[1], (F3) a[2], (F4) a[3], (F5) a[4],
                    (F6) a[5], (F7) a[6], (F8) a[7], (F9) a[8]));
        }
    }
}
