// Stand-in for the game: a tag of structured data.
package net.minecraft.nbt;

public interface Tag {}
