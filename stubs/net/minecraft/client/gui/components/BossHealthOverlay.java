// Stand-in for Minecraft's net.minecraft.client.gui.components.BossHealthOverlay: the client's boss bars, drawn top-centre.
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.BossEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.common.NeoForge;

public class BossHealthOverlay {
    private static final int BAR_WIDTH = 182;
    private static final int BAR_HEIGHT = 5;

    private final Minecraft minecraft;
    private final Map<UUID, LerpingBossEvent> events = new LinkedHashMap<>();

    public BossHealthOverlay(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Each bar posts a BossEventProgress; a listener may cancel it and draw its own bar. Bars stack
     * downwards by the event's increment until a third of the screen height is used.
     */
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        int y = 12;
        for (LerpingBossEvent event : events.values()) {
            int x = graphics.guiWidth() / 2 - BAR_WIDTH / 2;
            CustomizeGuiOverlayEvent.BossEventProgress progress = NeoForge.EVENT_BUS.post(
                    new CustomizeGuiOverlayEvent.BossEventProgress(graphics, deltaTracker, event, x, y,
                            10 + minecraft.font.lineHeight));
            if (!progress.isCanceled()) {
                ResourceLocation background = sprite(event.getColor().getName() + "_background");
                // The overlay's notches are never drawn here; Minecraft draws them over the bar
                // for notched overlays.
                graphics.blit(background, x, y, 0, 0, BAR_WIDTH, BAR_HEIGHT);
                int filled = (int) (event.getProgress() * BAR_WIDTH);
                if (filled > 0) graphics.blit(sprite(event.getColor().getName() + "_progress"), x, y, 0, 0, filled, BAR_HEIGHT);
                graphics.drawCenteredString(minecraft.font, event.getName(), graphics.guiWidth() / 2, y - 9, 0xFFFFFFFF);
            }
            y += progress.getIncrement();
            if (y >= graphics.guiHeight() / 3) break;
        }
    }

    private static ResourceLocation sprite(String name) {
        return ResourceLocation.withDefaultNamespace("textures/gui/sprites/boss_bar/" + name + ".png");
    }

    /** Host helper: show (or refresh) a boss bar as the server reports it. */
    public LerpingBossEvent update(BossEvent source) {
        LerpingBossEvent event = events.get(source.getId());
        if (event == null) {
            event = LerpingBossEvent.copyOf(source);
            events.put(source.getId(), event);
        } else {
            event.update(source);
        }
        return event;
    }

    /** Host helper: mirror the bars the server shows this player (new ones added, gone ones removed). */
    public void sync(Collection<? extends BossEvent> shown) {
        Set<UUID> ids = new HashSet<>();
        for (BossEvent source : shown) {
            ids.add(source.getId());
            update(source);
        }
        events.keySet().retainAll(ids);
    }

    public void add(LerpingBossEvent event) {
        events.put(event.getId(), event);
    }
}
