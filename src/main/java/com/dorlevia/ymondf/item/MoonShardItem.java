package com.dorlevia.ymondf.item;

import net.minecraft.world.item.Item;

/** A shard of the moon; a moon cannon takes it as ammunition. */
public class MoonShardItem extends Item {

	/**
	 * Holds no behaviour of its own, only the given properties.
	 */
	public MoonShardItem(Item.Properties properties) {
		super(properties);
	}
}
