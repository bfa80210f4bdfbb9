// Stand-in for Minecraft's net.minecraft.client.renderer.GameRenderer: owns the camera and walks one world frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private int renderTick;
    private int entitiesRendered;
    private int handsRendered;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /**
     * Host frame: the shared buffer source is emptied (it keeps one frame's vertices for a run to count);
     * the camera goes to the player's eyes; every other entity with a registered
     * renderer that the frustum sees is drawn into the shared buffer source; the level stages are
     * posted in order; then each hand is drawn unless its RenderHandEvent is cancelled.
     */
    public void renderLevel(DeltaTracker deltaTracker) {
        Player player = minecraft.player;
        ClientLevel level = minecraft.level;
        if (player == null || level == null) return;
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        mainCamera.setup(player.getEyePosition(), player.getYRot(), player.getXRot());
        Vec3 cam = mainCamera.getPosition();
        Frustum frustum = new Frustum();
        frustum.prepare(cam.x, cam.y, cam.z);
        EntityRenderDispatcher dispatcher = minecraft.getEntityRenderDispatcher();
        dispatcher.prepare(mainCamera);
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        buffers.reset();
        PoseStack poseStack = new PoseStack();

        // Cutout and tripwire stages are not posted here, unlike NeoForge.
        stage(RenderLevelStageEvent.Stage.AFTER_SKY, poseStack, deltaTracker, frustum);
        stage(RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS, poseStack, deltaTracker, frustum);
        for (Entity entity : level.entitiesForRendering()) {
            // The player is always skipped, even where Minecraft would draw it in third person.
            if (entity == player || entity.isRemoved()) continue;
            if (!dispatcher.shouldRender(entity, frustum, cam.x, cam.y, cam.z)) continue;
            dispatcher.render(entity, entity.getX() - cam.x, entity.getY() - cam.y, entity.getZ() - cam.z,
                    entity.getYRot(), partialTick, poseStack, buffers, dispatcher.getPackedLightCoords(entity, partialTick));
            entitiesRendered++;
        }
        stage(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, deltaTracker, frustum);
        stage(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES, poseStack, deltaTracker, frustum);
        stage(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, poseStack, deltaTracker, frustum);
        stage(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, deltaTracker, frustum);
        stage(RenderLevelStageEvent.Stage.AFTER_WEATHER, poseStack, deltaTracker, frustum);
        stage(RenderLevelStageEvent.Stage.AFTER_LEVEL, poseStack, deltaTracker, frustum);

        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            // Hands get full brightness here, where Minecraft passes the player's packed light.
            RenderHandEvent event = NeoForge.EVENT_BUS.post(
                    new RenderHandEvent(hand, poseStack, buffers, LightTexture.FULL_BRIGHT, partialTick, stack));
            if (event.isCanceled()) continue;
            handsRendered++;
            dispatcher.getItemInHandRenderer().renderItem(player, stack, poseStack, buffers, LightTexture.FULL_BRIGHT);
        }
        buffers.endBatch();
        renderTick++;
    }

    private void stage(RenderLevelStageEvent.Stage stage, PoseStack poseStack, DeltaTracker deltaTracker, Frustum frustum) {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, deltaTracker, renderTick, mainCamera, frustum));
    }

    /** Host helper: first-person hands drawn (not cancelled) over all frames so far. */
    public int handsRendered() {
        return handsRendered;
    }
}
