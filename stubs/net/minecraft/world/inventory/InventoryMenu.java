// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu: the player's own inventory screen handler (counts syncs only).
package net.minecraft.world.inventory;

public class InventoryMenu {
    private int broadcasts;

    /** Would send changed slots to the client; the stand-in's client reads the same stacks, so it only counts. */
    public void broadcastChanges() {
        broadcasts++;
    }
}
