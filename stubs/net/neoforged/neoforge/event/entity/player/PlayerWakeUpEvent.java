// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent: posted when a player
// leaves a bed, before the sleeping position is cleared.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerWakeUpEvent extends PlayerEvent {
    private final boolean wakeImmediately;
    /**
     * No getter for updateLevel here, unlike NeoForge.
     */
    private final boolean updateLevel;

    public PlayerWakeUpEvent(Player player, boolean wakeImmediately, boolean updateLevel) {
        super(player);
        this.wakeImmediately = wakeImmediately;
        this.updateLevel = updateLevel;
    }

    /** True when the player left the bed without sleeping through the night. */
    public boolean wakeImmediately() {
        return wakeImmediately;
    }
}
