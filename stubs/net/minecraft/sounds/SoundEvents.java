// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds the mod names (plain or held, as the mod uses them).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = event("block.amethyst_block.chime");
    public static final SoundEvent BEACON_ACTIVATE = event("block.beacon.activate");
    public static final SoundEvent BELL_RESONATE = event("block.bell.resonate");
    public static final SoundEvent BOOK_PAGE_TURN = event("item.book.page_turn");
    public static final SoundEvent EVOKER_PREPARE_SUMMON = event("entity.evoker.prepare_summon");
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = event("entity.firework_rocket.launch");
    /**
     * A direct holder made outside any registry, not a registry reference as in Minecraft.
     */
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(event("entity.generic.explode"));
    public static final SoundEvent GLASS_BREAK = event("block.glass.break");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = event("block.respawn_anchor.charge");
    public static final Holder<SoundEvent> RESPAWN_ANCHOR_DEPLETE = Holder.direct(event("block.respawn_anchor.deplete"));
    public static final SoundEvent STONE_BUTTON_CLICK_OFF = event("block.stone_button.click_off");

    /**
     * Builds the event without registering it, whereas Minecraft registers each vanilla sound in
     * its sound registry.
     */
    private static SoundEvent event(String path) {
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }

    private SoundEvents() {
    }
}
