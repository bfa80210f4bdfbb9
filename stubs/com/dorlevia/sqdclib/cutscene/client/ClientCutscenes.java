// Working replacement for SqdcLib's com.dorlevia.sqdclib.cutscene.client.ClientCutscenes: whether the local player is watching a cutscene.
package com.dorlevia.sqdclib.cutscene.client;

import com.dorlevia.sqdclib.cutscene.Cutscenes;

import net.minecraft.client.Minecraft;

public final class ClientCutscenes {

    /** True while the local player (the same object as the server player) watches a cutscene. */
    public static boolean isPlaying() {
        Minecraft mc = Minecraft.getInstance();
        return mc != null && Cutscenes.isWatching(mc.player);
    }

    private ClientCutscenes() {}
}
