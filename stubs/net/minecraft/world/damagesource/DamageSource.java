// Stand-in for the game: what killed an entity: its attacker and the entity that struck.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String getMsgId() { return msgId; }

    /** The entity that struck: the attacker itself or its projectile. */
    public Entity getDirectEntity() { return directEntity; }

    /** The attacker the death is credited to. */
    public Entity getEntity() { return causingEntity; }
}
