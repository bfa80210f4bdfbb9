/*
 * Holds the deferred item register for the ymondf namespace and declares five items with their
 * stack sizes and fire resistance. The register has to be attached to the mod event bus for these
 * entries to exist.
 */
package com.dorlevia.ymondf.item;

import com.dorlevia.ymondf.fragment.FragmentItem;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class YmondfItems {
	/**
	 * Each DeferredItem is only a handle until registration runs; reading its value before then
	 * fails.
	 */
	public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("ymondf");

	/**
	 * Fire resistant, so a dropped dossier survives fire and lava; it stacks to 1 like the
	 * fragment and disc.
	 */
	public static final DeferredItem<DossierItem> DOSSIER = ITEMS.registerItem("dossier",
			DossierItem::new, new Item.Properties().stacksTo(1).fireResistant());

	public static final DeferredItem<FragmentItem> FRAGMENT = ITEMS.registerItem("fragment",
			FragmentItem::new, new Item.Properties().stacksTo(1));

	public static final DeferredItem<MoonPhaseDiscItem> MOON_PHASE_DISC = ITEMS.registerItem("moon_phase_disc",
			MoonPhaseDiscItem::new, new Item.Properties().stacksTo(1));

	/**
	 * The only entry that stacks above 1, up to 16.
	 */
	public static final DeferredItem<MoonShardItem> MOON_SHARD = ITEMS.registerItem("moon_shard",
			MoonShardItem::new, new Item.Properties().stacksTo(16));

	// 阿比萨尔巨剑
	public static final DeferredItem<Item> ABYSSAL_GREATSWORD = ITEMS.registerItem("abyssal_greatsword",
			Item::new, new Item.Properties().stacksTo(1).fireResistant());

	private YmondfItems() {
	}
}
