// Stand-in for the game client: the font text is drawn with (nothing is drawn here).
package net.minecraft.client.gui;

public class Font {}
