// Stand-in for the game: a sound (sounds do nothing here).
package net.minecraft.sounds;

public record SoundEvent(String name) {}
