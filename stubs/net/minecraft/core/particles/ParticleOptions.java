// Stand-in for the game: a particle kind (particles do nothing here).
package net.minecraft.core.particles;

public interface ParticleOptions {}
