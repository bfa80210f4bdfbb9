// Stand-in for GeckoLib's software.bernie.geckolib.animatable.GeoItem: an animated item that supplies its renderer.
package software.bernie.geckolib.animatable;

import java.util.function.Consumer;

import software.bernie.geckolib.animatable.client.GeoRenderProvider;

public interface GeoItem extends GeoAnimatable {
    /** The item hands its render provider to the consumer; the default supplies none. */
    default void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
    }
}
