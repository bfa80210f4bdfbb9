// Stand-in for Minecraft's net.minecraft.world.item.CreativeModeTabs: keys of the vanilla tabs the mod adds to, and empty vanilla tabs for them.
package net.minecraft.world.item;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private static final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> VANILLA = new LinkedHashMap<>();

    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = vanilla("building_blocks", "itemGroup.buildingBlocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = vanilla("tools_and_utilities", "itemGroup.tools");
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = vanilla("ingredients", "itemGroup.ingredients");

    private static ResourceKey<CreativeModeTab> vanilla(String name, String titleKey) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace(name));
        VANILLA.put(key, CreativeModeTab.builder().title(Component.translatable(titleKey)).build());
        return key;
    }

    /** Host: the vanilla tabs (no vanilla items of their own) by key, in creative-menu order. */
    public static Map<ResourceKey<CreativeModeTab>, CreativeModeTab> vanillaTabs() {
        return Collections.unmodifiableMap(VANILLA);
    }

    private CreativeModeTabs() {
    }
}
