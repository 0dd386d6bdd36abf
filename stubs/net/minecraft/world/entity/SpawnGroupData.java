// Stand-in for the game: data shared by a group of spawning mobs.
package net.minecraft.world.entity;

public interface SpawnGroupData {}
