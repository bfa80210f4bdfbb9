// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.EntityMobGriefingEvent: asks whether a mob may
// change the world (break or place blocks); listeners can forbid it.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class EntityMobGriefingEvent extends EntityEvent {
    private final Level level;
    /**
     * Starts true here; NeoForge starts from the level's mobGriefing game rule.
     */
    private boolean canGrief = true;

    public EntityMobGriefingEvent(Level level, Entity entity) {
        super(entity);
        this.level = level;
    }

    public boolean canGrief() {
        return canGrief;
    }

    public void setCanGrief(boolean canGrief) {
        this.canGrief = canGrief;
    }
}
