// Stand-in for the game: the difficulty where a mob spawns.
package net.minecraft.world;

public record DifficultyInstance(Difficulty difficulty) {}
