// Stand-in for the game: the kind of saved data, for upgrading old saves (no upgrades here).
package net.minecraft.util.datafix;

public enum DataFixTypes { LEVEL }
