// Stand-in for the game: a kind of data an item stack can carry.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {
    private DataComponentType() {}

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    public static final class Builder<T> {
        /** How the value would be saved with an item; items are not saved in this stand-in. */
        public Builder<T> persistent(Codec<T> codec) {
            return this;
        }

        /** Values travel to clients with this codec; this stand-in has no separate client copy. */
        public Builder<T> networkSynchronized(StreamCodec<?, T> streamCodec) {
            return this;
        }

        public DataComponentType<T> build() {
            return new DataComponentType<>();
        }
    }
}
