// Stand-in for Minecraft's net.minecraft.core.component.DataComponents: the vanilla component types the mod uses.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomModelData;

public final class DataComponents {
    /**
     * This type is built with no codecs here, while in Minecraft it is both saved and synced.
     */
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA =
            DataComponentType.<CustomModelData>builder().build();

    private DataComponents() {
    }
}
