// Stand-in for the game: a kind of entity, its size and base attributes, and how it spawns.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Entity> PLAYER = register("player", null, 0.6F, 1.8F, 20.0);
    public static final EntityType<ItemEntity> ITEM = register("item", null, 0.25F, 0.25F, 0);
    public static final EntityType<Projectile> ARROW = register("arrow", Projectile::new, 0.5F, 0.5F, 0);

    static {
        mob("zombie", 20.0);
        register("ender_dragon", Mob::new, 16.0F, 8.0F, 200.0);
        register("warden", Mob::new, 0.9F, 2.9F, 500.0);
        // The rest of the hostile mobs the quest pools name, alike but for their names.
        for (String name : List.of("witch", "phantom", "hoglin", "blaze", "enderman", "wither_skeleton", "vindicator",
                "guardian", "evoker", "piglin_brute", "ravager", "elder_guardian", "shulker", "skeleton", "creeper")) {
            mob(name, 24.0);
        }
    }

    private final Factory<T> factory;
    private final float width;
    private final float height;
    private final double maxHealth;

    private EntityType(Factory<T> factory, float width, float height, double maxHealth) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
    }

    private static <T extends Entity> EntityType<T> register(String name, Factory<T> factory, float width,
            float height, double maxHealth) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name),
                new EntityType<>(factory, width, height, maxHealth));
    }

    private static EntityType<Mob> mob(String name, double maxHealth) {
        return register(name, Mob::new, 0.6F, 1.95F, maxHealth);
    }

    /** Empty on purpose: calling it registers the types above. */
    public static void bootstrap() {}

    public float width() { return width; }
    public float height() { return height; }
    public double maxHealth() { return maxHealth; }

    public Component getDescription() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
    }

    /** A new entity of this type, not yet in the level; null for types nothing can summon. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /**
     * Spawns at a position: a mob is finalised with the spawn's reason before it enters the level.
     */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level);
        if (entity == null) return null;
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        }
        level.addFreshEntity(entity);
        return entity;
    }
}
