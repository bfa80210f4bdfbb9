// Stand-in for Minecraft's net.minecraft.world.item.Items: only AIR, the item of an empty stack.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = new Item(new Item.Properties());

    static {
        AIR.setRegistryName(ResourceLocation.withDefaultNamespace("air"));
    }

    private Items() {
    }
}
