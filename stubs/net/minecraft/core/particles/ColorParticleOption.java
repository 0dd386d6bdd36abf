// Stand-in for the game: a tinted particle.
package net.minecraft.core.particles;

public record ColorParticleOption(SimpleParticleType type, float red, float green, float blue) implements ParticleOptions {
    public static ColorParticleOption create(SimpleParticleType type, float red, float green, float blue) {
        return new ColorParticleOption(type, red, green, blue);
    }
}
