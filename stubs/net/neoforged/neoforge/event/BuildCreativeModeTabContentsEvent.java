// Stand-in for NeoForge's net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent: posted once per
// creative tab; mods add stacks to it, which the host reads back.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> accepted = new ArrayList<>();
    private final List<CreativeModeTab.TabVisibility> visibilities = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
        if (stack.isEmpty()) throw new IllegalArgumentException("Cannot add an empty stack to a creative tab");
        accepted.add(stack);
        visibilities.add(visibility);
    }

    /** Host: the stacks added, in order. */
    public List<ItemStack> getAccepted() {
        return Collections.unmodifiableList(accepted);
    }

    /** Host: the visibility each added stack was given, in the same order. */
    public List<CreativeModeTab.TabVisibility> getVisibilities() {
        return Collections.unmodifiableList(visibilities);
    }
}
