// Stand-in for the game: a server-side view of a level, as spawning code sees it.
package net.minecraft.world.level;

public interface ServerLevelAccessor {}
