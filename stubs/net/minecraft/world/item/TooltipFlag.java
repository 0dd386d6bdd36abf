// Stand-in for the game: whether advanced tooltips are shown.
package net.minecraft.world.item;

public enum TooltipFlag { NORMAL }
