// Stand-in for FML's net.neoforged.fml.loading.FMLEnvironment: runs are a singleplayer client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Fixed to CLIENT here; in FML the loader sets it from the physical side.
     */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
