// Stand-in for the game: an enum stored by its serialized name.
package net.minecraft.util;

import java.util.Arrays;
import java.util.function.Supplier;

import com.mojang.serialization.Codec;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        // Unknown names throw, where the game's codec returns an error.
        return Codec.STRING.xmap(name -> Arrays.stream(values.get())
                        .filter(value -> value.getSerializedName().equals(name)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("Unknown value: " + name)),
                StringRepresentable::getSerializedName);
    }
}
