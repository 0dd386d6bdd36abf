// Stand-in for the game: a player's food bar.
package net.minecraft.world.food;

public class FoodData {
    /** Nobody goes hungry in this stand-in, so the bar is always full and eating adds nothing. */
    public void eat(int nutrition, float saturationModifier) {}
}
