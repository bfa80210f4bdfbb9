/*
 * Posts the creative-tab content event for every vanilla tab on the mod bus and compares the
 * accepted items with a fixed list per tab, then builds the debug tab directly and checks its
 * order. Only tools, ingredients and building blocks expect items; any other tab must get none.
 * The debug tab must hold 76 entries: the dossier, the nine building blocks and 66 fragment
 * variants.
 */
package com.dorlevia.ymondf;

import com.dorlevia.ymondf.block.YmondfBlocks;
import com.dorlevia.ymondf.component.YmondfComponents;
import com.dorlevia.ymondf.debug.DebugTab;
import com.dorlevia.ymondf.item.YmondfItems;
import host.Launcher;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The vanilla tabs get the mod's items from its tab listener; the debug tab builds its own list. */
class CreativeTabsTest {

    private static List<Item> items(List<ItemStack> stacks) {
        // Reduces stacks to items, so comparisons ignore counts and components.
        return stacks.stream().map(ItemStack::getItem).toList();
    }

    @Test
    void vanillaTabsAndDebugTabHoldTheModsItems() {
        Launcher game = Launcher.boot();
        // The order of BUILDING_ITEMS is the expected order both in the building-blocks tab and
        // after the dossier in the debug tab.
        List<Item> blocks = YmondfBlocks.BUILDING_ITEMS.stream().map(b -> (Item) b.get()).toList();

        for (var key : CreativeModeTabs.vanillaTabs().keySet()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key);
            game.modBus.post(event);
            // Every tab not named here expects an empty list, so an item added to the wrong tab
            // fails the check.
            List<Item> expected = key == CreativeModeTabs.TOOLS_AND_UTILITIES ? List.<Item>of(YmondfItems.DOSSIER.get())
                    : key == CreativeModeTabs.INGREDIENTS ? List.<Item>of(YmondfItems.FRAGMENT.get(),
                            YmondfItems.MOON_PHASE_DISC.get(), YmondfItems.MOON_SHARD.get())
                    : key == CreativeModeTabs.BUILDING_BLOCKS ? blocks : List.<Item>of();
            assertEquals(expected, items(event.getAccepted()), key.toString());
            // Every entry must be added with visibility in both the parent tab and the search tab.
            assertTrue(event.getVisibilities().stream()
                    .allMatch(v -> v == CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS));
        }

        CreativeModeTab debug = DebugTab.TAB.get();
        debug.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        List<ItemStack> shown = debug.getDisplayItems();
        // 76 entries: 1 dossier, 9 blocks and 66 fragments.
        assertEquals(76, shown.size());
        assertEquals(shown, debug.getSearchTabDisplayItems());
        List<Item> head = new ArrayList<>(List.<Item>of(YmondfItems.DOSSIER.get()));
        head.addAll(blocks);
        assertEquals(head, items(shown.subList(0, 10)));
        // Fragment i sits at index 9 + i, so indices 10 to 75 hold fragments 1 to 66; each is told
        // apart only by custom model data equal to i and carries no fragment-number component.
        for (int i = 1; i <= 66; i++) {
            ItemStack fragment = shown.get(9 + i);
            assertEquals(YmondfItems.FRAGMENT.get(), fragment.getItem());
            assertEquals(new CustomModelData(i), fragment.get(DataComponents.CUSTOM_MODEL_DATA));
            assertFalse(fragment.has(YmondfComponents.FRAGMENT_NUMBER.get()));
        }
        assertEquals(YmondfItems.DOSSIER.get(), debug.getIconItem().getItem());
    }
}
