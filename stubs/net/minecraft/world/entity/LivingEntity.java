// Stand-in for the game: an entity with health and attributes, that can die.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final RandomSource random = RandomSource.create();
    private float health;
    protected boolean dead;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        attributes.put(Attributes.MAX_HEALTH.value(), new AttributeInstance(type.maxHealth()));
        this.health = getMaxHealth();
    }

    /** Null when this entity lacks the attribute. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute.value());
    }

    protected void addAttribute(Holder<Attribute> attribute) {
        attributes.put(attribute.value(), new AttributeInstance(attribute.value().defaultValue()));
    }

    public float getMaxHealth() {
        return (float) getAttribute(Attributes.MAX_HEALTH).getValue();
    }

    public float getHealth() { return health; }

    public void setHealth(float value) {
        health = Math.max(0.0F, Math.min(getMaxHealth(), value));
    }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    public boolean isAlive() { return !isRemoved() && !isDeadOrDying(); }

    public RandomSource getRandom() { return random; }

    /** No effects are ever given in this stand-in, so there are none to remove. */
    public boolean removeAllEffects() {
        return false;
    }

    /** Dies once: the after-death event fires with the source; a dead mob leaves its level. */
    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        health = 0.0F;
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        if (!(this instanceof net.minecraft.world.entity.player.Player)) discard();
    }
}
