// Stand-in for the game: chat colours and formats (styling only; the console prints plain text).
package net.minecraft;

public enum ChatFormatting {
    DARK_RED, DARK_GREEN, DARK_AQUA, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, GREEN, AQUA, RED, YELLOW, WHITE, BOLD, ITALIC
}
