// Stand-in for NeoForge's net.neoforged.neoforge.event.EventHooks: the hooks the game calls to post an event and read its answer.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;

public final class EventHooks {
    /** Asked before a mob changes blocks (a creeper's blast, an enderman's pick-up); true unless a listener forbids it. */
    public static boolean canEntityGrief(Level level, Entity entity) {
        return NeoForge.EVENT_BUS.post(new EntityMobGriefingEvent(level, entity)).canGrief();
    }

    private EventHooks() {
    }
}
