// Stand-in for the game: an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    /** Five minutes at 20 ticks a second. */
    private static final int LIFETIME = 6000;

    private final ItemStack item;
    private int age;
    private int pickupDelay;
    private boolean unlimitedLifetime;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() { return item; }

    public void setUnlimitedLifetime() { unlimitedLifetime = true; }

    public void setPickUpDelay(int ticks) { pickupDelay = ticks; }

    public boolean hasPickUpDelay() { return pickupDelay > 0; }

    @Override
    public void tick() {
        super.tick();
        // Counts down even from 32767, which the game treats as never pickable and leaves
        // unchanged.
        if (pickupDelay > 0) pickupDelay--;
        if (item.isEmpty() || (!unlimitedLifetime && ++age >= LIFETIME)) discard();
    }
}
