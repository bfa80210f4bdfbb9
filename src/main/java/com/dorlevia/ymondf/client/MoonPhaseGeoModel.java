/*
 * Gives GeckoLib the geometry, texture and animation locations for the moon disc item. Each getter
 * returns the same fixed location for any item passed in, so every disc shares one set of assets.
 */
package com.dorlevia.ymondf.client;

import com.dorlevia.ymondf.item.MoonPhaseDiscItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/** The GeckoLib model for the moon disc item. */
public class MoonPhaseGeoModel extends GeoModel<MoonPhaseDiscItem> {
	/**
	 * Built once as constants; each path must match a file under the ymondf assets.
	 */
	private static final ResourceLocation MODEL =
			ResourceLocation.fromNamespaceAndPath("ymondf", "geo/moon_phase.geo.json");
	/**
	 * The texture comes from the item textures folder, unlike the cannon model's entity texture.
	 */
	private static final ResourceLocation TEXTURE =
			ResourceLocation.fromNamespaceAndPath("ymondf", "textures/item/moon_phase.png");
	private static final ResourceLocation ANIMATION =
			ResourceLocation.fromNamespaceAndPath("ymondf", "animations/moon_phase.animation.json");

	@Override
	public ResourceLocation getModelResource(MoonPhaseDiscItem animatable) {
		return MODEL;
	}

	@Override
	public ResourceLocation getTextureResource(MoonPhaseDiscItem animatable) {
		return TEXTURE;
	}

	@Override
	public ResourceLocation getAnimationResource(MoonPhaseDiscItem animatable) {
		return ANIMATION;
	}
}
