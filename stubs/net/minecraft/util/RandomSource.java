// Stand-in for the game: a random source.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random = new Random();

    public static RandomSource create() {
        return new RandomSource();
    }

    public float nextFloat() { return random.nextFloat(); }

    public long nextLong() { return random.nextLong(); }
}
