// Stand-in for NeoForge's net.neoforged.neoforge.event.AddReloadListenerEvent: mods add data reload listeners,
// which the host reads back and runs at server start and on reload.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.neoforged.bus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final List<SimpleJsonResourceReloadListener> listeners = new ArrayList<>();

    public AddReloadListenerEvent() {
    }

    /**
     * Accepts only JSON listeners here; NeoForge takes any PreparableReloadListener.
     */
    public void addListener(SimpleJsonResourceReloadListener listener) {
        listeners.add(listener);
    }

    /** Host: the listeners added, in order. */
    public List<SimpleJsonResourceReloadListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }
}
