/*
 * Registers two persistent data components, an integer fragment number and dossier data, both
 * saved through their codecs. The holders resolve only once DATA_COMPONENTS is registered with the
 * mod's event bus.
 */
package com.dorlevia.ymondf.component;

import com.mojang.serialization.Codec;
import com.dorlevia.ymondf.archive.DossierData;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** 数据组件注册。 */
public final class YmondfComponents {
    /**
     * Registers the components below under the ymondf namespace, for example as
     * ymondf:fragment_number.
     */
    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "ymondf");

    /** 物品上记录的碎片编号，随存档持久保存。 */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> FRAGMENT_NUMBER =
            DATA_COMPONENTS.registerComponentType("fragment_number",
                    builder -> builder.persistent(Codec.INT));

    /** 卷宗物品上保存的档案数据，随存档持久保存。 */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<DossierData>> DOSSIER =
            DATA_COMPONENTS.registerComponentType("dossier",
                    builder -> builder.persistent(DossierData.CODEC));

    private YmondfComponents() {
    }
}
