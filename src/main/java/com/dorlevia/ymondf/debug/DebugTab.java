/*
 * Builds a debugging creative tab that lists one dossier, every building block item and one
 * fragment for each custom model data value from 1 to 66. The deferred register creates the tab
 * lazily, and fill runs whenever the game rebuilds the tab's contents.
 */
package com.dorlevia.ymondf.debug;

import com.dorlevia.ymondf.block.YmondfBlocks;
import com.dorlevia.ymondf.item.YmondfItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * 调试专用创造模式页签。
 *
 * <p>内容：一份卷宗、全部建筑方块物品，以及每种碎片模型（CustomModelData 1..66）各一个。
 */
public final class DebugTab {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "ymondf");

    /**
     * The upper bound of the fragment loop is inclusive, so 66 fragment stacks are added.
     */
    private static final int FRAGMENT_VARIANTS = 66;

    /**
     * The icon and the contents are suppliers, so items are looked up only after registration.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB = TABS.register("debug",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.ymondf.debug"))
                    .icon(() -> new ItemStack(YmondfItems.DOSSIER.get()))
                    .displayItems(DebugTab::fill)
                    .build());

    private static void fill(CreativeModeTab.ItemDisplayParameters parameters, CreativeModeTab.Output output) {
        output.accept(new ItemStack(YmondfItems.DOSSIER.get()));
        for (DeferredItem<BlockItem> block : YmondfBlocks.BUILDING_ITEMS) {
            output.accept(new ItemStack(block.get()));
        }
        // Each stack gets its own model data value, so every texture variant shows as a separate
        // entry instead of as identical stacks.
        for (int texture = 1; texture <= FRAGMENT_VARIANTS; texture++) {
            ItemStack fragment = new ItemStack(YmondfItems.FRAGMENT.get());
            fragment.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(texture));
            output.accept(fragment);
        }
    }

    private DebugTab() {
    }
}
