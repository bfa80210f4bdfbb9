// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: 36 main slots, 4 armour slots and the offhand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    /**
     * These lists can grow and shrink here; the game's fixed-size lists reject adding or removing
     * slots.
     */
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    public final List<ItemStack> armor = new ArrayList<>(Collections.nCopies(4, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    public final Player player;
    public int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    /** Main slots 0-35, armour 36-39, offhand 40. */
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    public ItemStack getItem(int slot) {
        if (slot < 0) return ItemStack.EMPTY;
        if (slot < items.size()) return items.get(slot);
        slot -= items.size();
        if (slot < armor.size()) return armor.get(slot);
        slot -= armor.size();
        return slot < offhand.size() ? offhand.get(slot) : ItemStack.EMPTY;
    }

    public void setItem(int slot, ItemStack stack) {
        if (slot < 0) return;
        if (slot < items.size()) {
            items.set(slot, stack);
            return;
        }
        slot -= items.size();
        if (slot < armor.size()) {
            armor.set(slot, stack);
            return;
        }
        slot -= armor.size();
        if (slot < offhand.size()) offhand.set(slot, stack);
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /**
     * Moves the stack in: first onto matching stacks (selected slot, offhand, then main slots), then into free
     * main slots. The given stack keeps what did not fit; true when all of it went in.
     */
    public boolean add(ItemStack stack) {
        // The game's inventory answers true when any part moved in and lets a creative player take
        // the whole stack; this stub does neither.
        if (stack.isEmpty()) return false;
        mergeInto(items, selected, stack);
        mergeInto(offhand, 0, stack);
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) mergeInto(items, i, stack);
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) break;
            int moved = Math.min(stack.getCount(), Math.max(1, stack.getMaxStackSize()));
            items.set(free, stack.copyWithCount(moved));
            stack.shrink(moved);
        }
        return stack.isEmpty();
    }

    private static void mergeInto(List<ItemStack> slots, int index, ItemStack stack) {
        if (stack.isEmpty() || index < 0 || index >= slots.size()) return;
        ItemStack existing = slots.get(index);
        if (existing.isEmpty() || !ItemStack.isSameItemSameComponents(existing, stack)) return;
        int room = existing.getMaxStackSize() - existing.getCount();
        if (room <= 0) return;
        int moved = Math.min(room, stack.getCount());
        existing.grow(moved);
        stack.shrink(moved);
    }

    /** Adds the stack; what does not fit is dropped at the player's feet. */
    public void placeItemBackInInventory(ItemStack stack) {
        add(stack);
        if (!stack.isEmpty()) player.drop(stack.copy(), false);
        stack.setCount(0);
    }

    public void clearContent() {
        Collections.fill(items, ItemStack.EMPTY);
        Collections.fill(armor, ItemStack.EMPTY);
        Collections.fill(offhand, ItemStack.EMPTY);
    }
}
