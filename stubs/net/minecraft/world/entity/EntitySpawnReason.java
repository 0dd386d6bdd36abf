// Stand-in for the game: why a mob spawned.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, SPAWNER, BREEDING, MOB_SUMMONED, JOCKEY, CONVERSION, REINFORCEMENT,
    BUCKET, SPAWN_ITEM_USE, COMMAND, DISPENSER, TRIAL_SPAWNER, LOAD, DIMENSION_TRAVEL
}
