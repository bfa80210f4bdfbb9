/*
 * Cancels the first-person hand render whenever the cutscene library reports playback.
 */
package com.dorlevia.ymondf.client;

import com.dorlevia.sqdclib.cutscene.client.ClientCutscenes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderHandEvent;

/** Client-side tricks for cutscenes: hide the first-person hand while a cutscene plays. */
@EventBusSubscriber(modid = "ymondf", value = Dist.CLIENT)
public final class ClientCutsceneHooks {
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        // Checked on every hand render, so the hand reappears the frame playback ends.
        if (ClientCutscenes.isPlaying()) event.setCanceled(true);
    }

    private ClientCutsceneHooks() {
    }
}
