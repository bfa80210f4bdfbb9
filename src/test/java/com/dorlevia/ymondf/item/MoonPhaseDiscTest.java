/*
 * Checks the moon phase disc item on the server and on the client. A server-side use sends one
 * sound and one particle burst ahead of the player, spends the disc in survival and starts a
 * 10-tick cooldown. In creative the use keeps the disc but still cools down, and a call on the
 * client level returns success without effects. The second test checks the GeckoLib render
 * provider: that it builds its renderer once, the scale and model resources, that a render writes
 * vertices, and the looping "pointer" animation controller. GAME is shared by both tests, so game
 * mode and cooldowns carry from step to step.
 */
package com.dorlevia.ymondf.item;

import com.dorlevia.ymondf.client.MoonPhaseGeoModel;
import com.dorlevia.ymondf.client.MoonPhaseItemRenderer;
import com.mojang.blaze3d.vertex.PoseStack;
import host.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Using the moon disc summons its effect ahead of the player; its GeckoLib renderer. */
class MoonPhaseDiscTest {
    /**
     * Booted when the class loads and shared by both tests; each step sets its own hand stack.
     */
    private static final Launcher GAME = Launcher.boot();

    /** Right-click in the air with the held disc, as the server runs the client's packet. */
    private static InteractionResult use() {
        // Goes through the player's game mode, the same server-side path that a use packet takes.
        return GAME.player.gameMode.useItem(GAME.player, GAME.player.serverLevel(),
                GAME.player.getItemInHand(InteractionHand.MAIN_HAND), InteractionHand.MAIN_HAND);
    }

    @Test
    void useSummonsAheadSpendsTheDiscAndCoolsDown() {
        MoonPhaseDiscItem disc = YmondfItems.MOON_PHASE_DISC.get();
        ServerLevel level = GAME.player.serverLevel();
        GAME.player.setYRot(-90.0F); // facing east, level: 2.5 blocks from the feet at (0.5, 101, 0.5)
        GAME.player.setXRot(0.0F);
        GAME.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(disc));
        // Packets sent before this use are cleared, so only this use's sound and particle are
        // compared.
        level.sent.clear();

        assertEquals(InteractionResult.SUCCESS, use());
        // The particle sits 2.5 blocks east of the feet and one block up, at (3.0, 102.0, 0.5).
        // The sound is half a block further east and half a block up from the feet, at (3.5,
        // 101.5, 0.5).
        assertEquals(List.of(
                "sound minecraft:block.amethyst_block.chime PLAYERS 3.50 101.50 0.50 vol=0.90 pitch=0.70",
                "particle minecraft:end_rod 3.00 102.00 0.50 count=28"), level.sent);
        assertTrue(GAME.player.getItemInHand(InteractionHand.MAIN_HAND).isEmpty());
        // The cooldown lasts exactly 10 ticks: it is still active after 9 and gone after the 10th.
        for (int i = 0; i < 9; i++) GAME.tick();
        assertTrue(GAME.player.getCooldowns().isOnCooldown(disc));
        GAME.tick();
        assertFalse(GAME.player.getCooldowns().isOnCooldown(disc));

        // Creative: the disc stays, the cooldown still applies.
        GAME.player.setGameMode(GameType.CREATIVE);
        GAME.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(disc));
        // The creative use succeeds and starts the cooldown that blocks the next use.
        assertEquals(InteractionResult.SUCCESS, use());
        level.sent.clear();
        assertEquals(InteractionResult.PASS, use()); // cooling down: not used again
        assertEquals(1, GAME.player.getItemInHand(InteractionHand.MAIN_HAND).getCount());
        assertEquals(List.of(), level.sent);
        // Ten ticks let the creative cooldown run out before the client-side check.
        for (int i = 0; i < 10; i++) GAME.tick();

        // Client side: success only, nothing sent, spent or cooled down.
        GAME.player.setGameMode(GameType.SURVIVAL);
        level.sent.clear();
        ItemStack held = GAME.player.getItemInHand(InteractionHand.MAIN_HAND);
        // The client level is passed, so use returns SUCCESS without spending, cooling down or
        // sending anything.
        assertEquals(InteractionResult.SUCCESS,
                disc.use(Minecraft.getInstance().level, GAME.player, InteractionHand.MAIN_HAND).getResult());
        assertEquals(1, held.getCount());
        assertFalse(GAME.player.getCooldowns().isOnCooldown(disc));
        assertEquals(List.of(), level.sent);
    }

    @Test
    void geckoRendererIsBuiltOnceAtHalfScaleWithAPointerLoop() {
        MoonPhaseDiscItem disc = YmondfItems.MOON_PHASE_DISC.get();
        List<GeoRenderProvider> providers = new ArrayList<>();
        // The renderer comes through a provider handed to a consumer; the list captures that
        // provider.
        disc.createGeoRenderer(providers::add);
        BlockEntityWithoutLevelRenderer first = providers.get(0).getGeoItemRenderer();
        // A second call returns the same instance, so the renderer is built only once.
        assertSame(first, providers.get(0).getGeoItemRenderer());
        MoonPhaseItemRenderer renderer = assertInstanceOf(MoonPhaseItemRenderer.class, first);
        // Width and height are both scaled by half.
        assertEquals(List.of(0.5F, 0.5F), List.of(renderer.getScaleWidth(), renderer.getScaleHeight()));
        MoonPhaseGeoModel model = assertInstanceOf(MoonPhaseGeoModel.class, renderer.getGeoModel());
        assertEquals("ymondf:geo/moon_phase.geo.json", model.getModelResource(disc).toString());
        assertEquals("ymondf:textures/item/moon_phase.png", model.getTextureResource(disc).toString());
        assertEquals("ymondf:animations/moon_phase.animation.json", model.getAnimationResource(disc).toString());

        var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        // 0xF000F0 is full packed light and 0 is the overlay. Any vertices in the buffer show that
        // the model rendered.
        renderer.renderByItem(new ItemStack(disc), new PoseStack(), buffers, 0xF000F0, 0);
        assertTrue(buffers.totalVertexCount() > 0);
        // The item's animation manager is looked up under id 0L, and its "pointer" controller is
        // fetched by name.
        AnimationController<MoonPhaseDiscItem> pointer = disc.getAnimatableInstanceCache()
                .<MoonPhaseDiscItem>getManagerForId(0L).getAnimationControllers().get("pointer");
        // A transition length of 0 makes the controller switch to its loop at once, with no blend.
        assertEquals(0, pointer.getTransitionLength());
        assertEquals(RawAnimation.begin().thenLoop("pointer_sweep"), pointer.getCurrentRawAnimation());
    }
}
