// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource: the kind of damage and who dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;
    /**
     * A stored flag here; vanilla reads it from the damage type's tags.
     */
    private final boolean bypassesInvulnerability;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this(msgId, directEntity, causingEntity, false);
    }

    public DamageSource(String msgId) {
        this(msgId, null, null, false);
    }

    public String getMsgId() {
        return msgId;
    }

    /** The entity responsible (a projectile's owner, the attacker). */
    public Entity getEntity() {
        return causingEntity;
    }

    /** The entity that actually hit (the projectile, or the attacker itself). */
    public Entity getDirectEntity() {
        return directEntity;
    }

    public boolean bypassesInvulnerability() {
        return bypassesInvulnerability;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
