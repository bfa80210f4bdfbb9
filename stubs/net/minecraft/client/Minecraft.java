// Stand-in for Minecraft's net.minecraft.client.Minecraft: the local client (player, level view, screen, HUD, sounds).
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.SelectMusicEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Music MENU_MUSIC = music("music.menu", 20, 600, true);
    private static final Music GAME_MUSIC = music("music.game", 12000, 24000, false);
    private static Minecraft instance;

    /** The local player (set by the host). */
    @Nullable
    public Player player;
    /** The client view over the player's level (set by the host, followed on each tick). */
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui;
    public final GameRenderer gameRenderer;

    private final ResourceManager resourceManager = new ResourceManager("assets");
    private final TextureManager textureManager = new TextureManager(resourceManager);
    private final SoundManager soundManager = new SoundManager(resourceManager);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher;
    /** The music manager's current track. */
    @Nullable
    private SoundInstance currentMusic;
    private int guiWidth = 427;
    private int guiHeight = 240;

    private Minecraft() {
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(this);
        this.entityRenderDispatcher = new EntityRenderDispatcher(gameRenderer.getMainCamera(), font);
    }

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Replaces the screen; the new one is initialised with the GUI size. Null closes the screen. */
    public void setScreen(@Nullable Screen newScreen) {
        if (screen != null && screen != newScreen) screen.removed();
        // Null closes here even with no level; the game opens the title screen then.
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, guiWidth, guiHeight);
    }

    /** The client's resources: assets/<namespace>/<path> on the classpath. */
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** The background music for now, after mods had their say through SelectMusicEvent; null is silence. */
    @Nullable
    public Music getSituationalMusic() {
        // Only two tracks here; the game also picks by dimension, biome, creative mode and being
        // underwater.
        Music music = player == null ? MENU_MUSIC : GAME_MUSIC;
        return NeoForge.EVENT_BUS.post(new SelectMusicEvent(music, null)).getMusic();
    }

    // ---- host members ----

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    /** Changes the GUI size; an open screen is laid out again. */
    public void setGuiSize(int width, int height) {
        this.guiWidth = width;
        this.guiHeight = height;
        if (screen != null) screen.resize(this, width, height);
    }

    /**
     * One client tick: ClientTickEvent.Pre, the level view follows the player's level, boss bars follow
     * the ones the server shows the player, HUD and screen tick, sounds tick, the music manager starts the
     * situational music when none plays or stops it when that is none, then ClientTickEvent.Post.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (player != null && (level == null || level.source() != player.level())) level = new ClientLevel(player.level());
        if (player instanceof ServerPlayer local) gui.getBossOverlay().sync(local.bossBars);
        gui.tick();
        if (screen != null) screen.tick();
        soundManager.tick();
        Music music = getSituationalMusic();
        if (music == null) {
            if (currentMusic != null) soundManager.stop(currentMusic);
            currentMusic = null;
        } else if (currentMusic == null || !soundManager.isActive(currentMusic)) {
            soundManager.play(currentMusic = SimpleSoundInstance.forMusic(music.getEvent().value()));
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One frame with the mouse outside the window. */
    public GuiGraphics renderFrame(float partialTick) {
        return renderFrame(partialTick, -1, -1);
    }

    /** One frame: the world (into renderBuffers()), then the HUD and the open screen; returns what the GUI drew. */
    public GuiGraphics renderFrame(float partialTick, int mouseX, int mouseY) {
        DeltaTracker deltaTracker = DeltaTracker.of(partialTick);
        gameRenderer.renderLevel(deltaTracker);
        GuiGraphics graphics = new GuiGraphics(this);
        if (player != null) gui.render(graphics, deltaTracker);
        if (screen != null) screen.render(graphics, mouseX, mouseY, partialTick);
        return graphics;
    }

    private static Music music(String path, int minDelay, int maxDelay, boolean replace) {
        return new Music(Holder.direct(SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path))),
                minDelay, maxDelay, replace);
    }
}
