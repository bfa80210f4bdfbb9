// Working replacement for SqdcLib's com.dorlevia.sqdclib.dialogue.Dialogues: registered dialogues, shown line by line to a player as system messages over server ticks.
package com.dorlevia.sqdclib.dialogue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class Dialogues {

    private static final Map<ResourceLocation, DialogueDefinition> DEFINITIONS = new LinkedHashMap<>();
    private static final Map<ServerPlayer, Talk> TALKING = new LinkedHashMap<>();
    private static boolean listening = false;

    private static final class Talk {
        final DialogueDefinition definition;
        int tick;
        int nextLine;

        Talk(DialogueDefinition definition) {
            this.definition = definition;
        }
    }

    public static synchronized void register(ResourceLocation id, DialogueDefinition definition) {
        ensureListening();
        DEFINITIONS.put(id, definition);
    }

    /** Starts the dialogue for the player (the first line at once); false for an unknown id. */
    public static boolean start(ServerPlayer player, ResourceLocation id) {
        Talk talk;
        synchronized (Dialogues.class) {
            ensureListening();
            DialogueDefinition def = DEFINITIONS.get(id);
            if (def == null || player == null) return false;
            talk = new Talk(def);
            TALKING.put(player, talk);
        }
        advance(player, talk);
        return true;
    }

    public static synchronized boolean isTalking(ServerPlayer player) {
        return player != null && TALKING.containsKey(player);
    }

    private static synchronized void ensureListening() {
        if (listening) return;
        listening = true;
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, e -> tickAll());
    }

    private static void tickAll() {
        List<Map.Entry<ServerPlayer, Talk>> snapshot;
        synchronized (Dialogues.class) {
            if (TALKING.isEmpty()) return;
            snapshot = new ArrayList<>(TALKING.entrySet());
        }
        for (Map.Entry<ServerPlayer, Talk> entry : snapshot) {
            Talk talk = entry.getValue();
            synchronized (Dialogues.class) {
                if (TALKING.get(entry.getKey()) != talk) continue;
                talk.tick++;
            }
            advance(entry.getKey(), talk);
        }
    }

    /** Sends every line whose start tick has come; ends the talk once the last line's time is over. */
    private static void advance(ServerPlayer player, Talk talk) {
        List<DialogueDefinition.Line> lines = talk.definition.lines();
        int lineStart = 0;
        for (int i = 0; i < talk.nextLine; i++) lineStart += Math.max(1, lines.get(i).duration());
        while (talk.nextLine < lines.size() && talk.tick >= lineStart) {
            DialogueDefinition.Line line = lines.get(talk.nextLine);
            player.sendSystemMessage(Component.literal(
                    line.speaker().isEmpty() ? line.text() : "<" + line.speaker() + "> " + line.text()));
            lineStart += Math.max(1, line.duration());
            talk.nextLine++;
        }
        if (talk.tick >= talk.definition.totalTicks()) {
            synchronized (Dialogues.class) {
                if (TALKING.get(player) == talk) TALKING.remove(player);
            }
        }
    }

    private Dialogues() {}
}
