package com.dorlevia.ymondf.client;

import com.dorlevia.ymondf.item.MoonPhaseDiscItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

/** GeckoLib item renderer for the moon disc. */
public class MoonPhaseItemRenderer extends GeoItemRenderer<MoonPhaseDiscItem> {
	public MoonPhaseItemRenderer(MoonPhaseGeoModel model) {
		super(model);
		// The disc item is drawn at half size.
		withScale(0.5F);
	}
}
