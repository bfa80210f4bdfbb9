/*
 * Gives GeckoLib the geometry, texture and animation locations for the moon cannon. Each getter
 * ignores the entity it is given and returns one fixed location, so every cannon shares the same
 * assets.
 */
package com.dorlevia.ymondf.client;

import com.dorlevia.ymondf.world.MoonCannonEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/** The GeckoLib model for the moon cannon. */
public class MoonCannonModel extends GeoModel<MoonCannonEntity> {
	/**
	 * All three locations sit in the ymondf namespace and are built once, so renaming an asset
	 * file only means changing its path here.
	 */
	private static final ResourceLocation MODEL =
			ResourceLocation.fromNamespaceAndPath("ymondf", "geo/moon_cannon.geo.json");
	private static final ResourceLocation TEXTURE =
			ResourceLocation.fromNamespaceAndPath("ymondf", "textures/entity/moon_cannon.png");
	private static final ResourceLocation ANIMATION =
			ResourceLocation.fromNamespaceAndPath("ymondf", "animations/moon_cannon.animation.json");

	@Override
	public ResourceLocation getModelResource(MoonCannonEntity animatable) {
		return MODEL;
	}

	@Override
	public ResourceLocation getTextureResource(MoonCannonEntity animatable) {
		return TEXTURE;
	}

	/**
	 * The same animation location is returned for every cannon, whatever entity is passed in.
	 */
	@Override
	public ResourceLocation getAnimationResource(MoonCannonEntity animatable) {
		return ANIMATION;
	}
}
