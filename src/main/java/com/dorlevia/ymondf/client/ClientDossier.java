package com.dorlevia.ymondf.client;

import com.dorlevia.ymondf.net.DossierOpenPayload;
import com.dorlevia.ymondf.net.FragmentOpenPayload;

import net.minecraft.client.Minecraft;

/** Client-side handling of the dossier and fragment screens. */
public final class ClientDossier {
    // the dossier screen to return to when a fragment screen is closed
    private static DossierScreen dossier;

    public static void open(DossierOpenPayload payload) {
        dossier = new DossierScreen(payload.pages(), payload.collected(), payload.canConfirm());
        Minecraft.getInstance().setScreen(dossier);
    }

    /**
     * Opens a fragment screen, remembering the dossier screen beneath it if one is open.
     */
    public static void openFragment(FragmentOpenPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        // Clears the remembered dossier when the fragment is opened from some other screen, so
        // back() then closes instead.
        dossier = mc.screen instanceof DossierScreen d ? d : null;
        mc.setScreen(new FragmentScreen(payload));
    }

    /** Returns to the remembered dossier screen, or closes the screen if there is none. */
    public static void back() {
        Minecraft mc = Minecraft.getInstance();
        // A null dossier closes the current screen.
        mc.setScreen(dossier);
    }

    private ClientDossier() {
    }
}
