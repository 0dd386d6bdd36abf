// Stand-in for the game: the registries command arguments may look up (none need it here).
package net.minecraft.commands;

public interface CommandBuildContext {}
