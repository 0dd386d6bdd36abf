// Stand-in for the game: game modes.
package net.minecraft.world.level;

public enum GameType { SURVIVAL, SPECTATOR }
