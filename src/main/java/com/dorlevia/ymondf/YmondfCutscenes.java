/*
 * Registers the descent cutscene, four ultimate cutscenes and one dialogue with the SqdcLib
 * registries, in two passes. `init` reads the files from the jar classpath during mod
 * construction. `onServerStarted` reads the same files through the server resource manager and
 * registers them again under the same ids. Any missing file, parse error or read error is logged
 * and skipped, never thrown, so the rest of the files still load. Each pass is guarded by its own
 * static flag and runs at most once per process.
 */
package com.dorlevia.ymondf;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.dorlevia.sqdclib.cutscene.CutsceneDefinition;
import com.dorlevia.sqdclib.cutscene.Cutscenes;
import com.dorlevia.sqdclib.dialogue.DialogueDefinition;
import com.dorlevia.sqdclib.dialogue.Dialogues;
import com.dorlevia.ymondf.world.MoonAvatarRitual;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

import org.slf4j.Logger;

/**
 * 注册 SqdcLib 过场与对话定义。
 *
 * <p>本模组的切镜文件放在：
 * <pre>
 * data/ymondf/story_cutscene/avatar_descent.json
 * data/ymondf/story_cutscene/ultimate_1.json … ultimate_4.json
 * data/ymondf/story_dialogue/avatar_descent.json
 * </pre>
 * 模组构造时先从类路径读取一次；服务器启动后再经
 * {@link #onServerStarted} 从服务器资源管理器读取并重新注册一次。
 */
@EventBusSubscriber(modid = "ymondf")
public final class YmondfCutscenes {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String CUTSCENE_DIR = "story_cutscene/";
    private static final String DIALOGUE_DIR = "story_dialogue/";

    /** 四次终幕的过场文件名。 */
    private static final String[] ULTIMATES = {
            "ultimate_1", "ultimate_2", "ultimate_3", "ultimate_4"
    };

    /**
     * Static, and never reset, so `init` does work only on its first call.
     */
    private static boolean loaded = false;
    /**
     * Never reset either. A later `ServerStartedEvent` in the same process skips the server pass
     * completely.
     */
    private static boolean loadedFromServer = false;

    public static void init() {
        if (loaded) return;
        loaded = true;
        // The registry id comes from `MoonAvatarRitual.CUTSCENE`, while the file name is given
        // separately as `avatar_descent`. The two are not derived from each other.
        loadCutsceneFromClasspath(MoonAvatarRitual.CUTSCENE, "avatar_descent");
        for (int i = 0; i < ULTIMATES.length; i++) {
            loadCutsceneFromClasspath(ultimateId(i), ULTIMATES[i]);
        }
        loadDialogueFromClasspath(MoonAvatarRitual.DIALOGUE, "avatar_descent");
        LOGGER.info("[ymondf-cinematic] code registrations: {}",
                Cutscenes.registered());
    }

    /** idx 0..3 → 四次终幕的 id。 */
    public static ResourceLocation ultimateId(int idx) {
        // An index outside 0..3 throws `ArrayIndexOutOfBoundsException`. For example,
        // `ultimateId(2)` gives `ymondf:ultimate_3`.
        return ResourceLocation.fromNamespaceAndPath(Ymondf.MOD_ID, ULTIMATES[idx]);
    }

    @SubscribeEvent
    public static void onServerStarted(net.neoforged.neoforge.event.server.ServerStartedEvent event) {
        if (loadedFromServer) return;
        loadedFromServer = true;
        // Mirrors `init` file for file, so the same ids get a second registration from server
        // data.
        registerCutsceneFromServer(event, MoonAvatarRitual.CUTSCENE, "avatar_descent");
        for (int i = 0; i < ULTIMATES.length; i++) {
            registerCutsceneFromServer(event, ultimateId(i), ULTIMATES[i]);
        }
        registerDialogueFromServer(event, MoonAvatarRitual.DIALOGUE, "avatar_descent");
        LOGGER.info("[ymondf-cinematic] code registrations after server start: {}",
                Cutscenes.registered());
    }

    private static void loadCutsceneFromClasspath(ResourceLocation id, String name) {
        // The leading slash makes the lookup absolute from the classpath root. For example,
        // `ultimate_1` resolves to `/data/ymondf/story_cutscene/ultimate_1.json`.
        String path = "/data/" + Ymondf.MOD_ID + "/" + CUTSCENE_DIR + name + ".json";
        try (InputStream in = YmondfCutscenes.class.getResourceAsStream(path)) {
            // `getResourceAsStream` returns null when the file is not on the classpath, so the
            // method logs and returns without registering.
            if (in == null) {
                LOGGER.error("[ymondf-cinematic] resource missing: {}", path);
                return;
            }
            DataResult<CutsceneDefinition> dr;
            // The inner try closes the reader once parsing is done, before registration.
            try (var r = new java.io.InputStreamReader(in, StandardCharsets.UTF_8)) {
                dr = CutsceneDefinition.CODEC.parse(JsonOps.INSTANCE,
                        com.google.gson.JsonParser.parseReader(r));
            }
            if (dr.result().isPresent()) {
                // Only a successful parse registers. On failure the id stays unregistered, or
                // keeps whatever it had before.
                Cutscenes.register(id, dr.result().get());
                LOGGER.info("[ymondf-cinematic] cutscene registered: {} ({} ticks)",
                        id, dr.result().get().duration());
            } else {
                LOGGER.error("[ymondf-cinematic] cutscene parse failed: {}",
                        dr.error().map(DataResult.Error::message).orElse("?"));
            }
        } catch (Exception e) {
            // This catches IO errors and malformed JSON thrown by `parseReader`, so one bad file
            // does not stop the others.
            LOGGER.error("[ymondf-cinematic] cutscene read failed", e);
        }
    }

    private static void registerCutsceneFromServer(net.neoforged.neoforge.event.server.ServerStartedEvent event,
                                                    ResourceLocation id, String name) {
        // The resource manager's paths are relative to the data root, so the `data/` prefix used
        // for the classpath path is dropped here.
        ResourceLocation fileId = ResourceLocation.fromNamespaceAndPath(
                Ymondf.MOD_ID, CUTSCENE_DIR + name + ".json");
        Optional<net.minecraft.server.packs.resources.Resource> res =
                event.getServer().getResourceManager().getResource(fileId);
        // A missing server resource is logged and skipped, leaving the classpath registration from
        // `init` in place.
        if (res.isEmpty()) {
            LOGGER.error("[ymondf-cinematic] server resource missing: {}", fileId);
            return;
        }
        // Parse and register follow the same rules as the classpath loader, but the file content
        // comes from server data.
        try (var reader = new java.io.InputStreamReader(res.get().open(), StandardCharsets.UTF_8)) {
            var dr = CutsceneDefinition.CODEC.parse(JsonOps.INSTANCE,
                    com.google.gson.JsonParser.parseReader(reader));
            if (dr.result().isPresent()) {
                Cutscenes.register(id, dr.result().get());
                LOGGER.info("[ymondf-cinematic] cutscene registered from server: {} ({} ticks)",
                        id, dr.result().get().duration());
            } else {
                LOGGER.error("[ymondf-cinematic] server cutscene parse failed: {}",
                        dr.error().map(DataResult.Error::message).orElse("?"));
            }
        } catch (Exception e) {
            LOGGER.error("[ymondf-cinematic] server cutscene read failed", e);
        }
    }

    private static void loadDialogueFromClasspath(ResourceLocation id, String name) {
        // Dialogue files follow the same path scheme as cutscenes, but under `story_dialogue/`.
        String resPath = "/data/" + Ymondf.MOD_ID + "/" + DIALOGUE_DIR + name + ".json";
        try (InputStream in = YmondfCutscenes.class.getResourceAsStream(resPath)) {
            if (in == null) {
                LOGGER.error("[ymondf-cinematic] resource missing: {}", resPath);
                return;
            }
            DataResult<DialogueDefinition> dr;
            try (var r = new java.io.InputStreamReader(in, StandardCharsets.UTF_8)) {
                dr = DialogueDefinition.CODEC.parse(JsonOps.INSTANCE,
                        com.google.gson.JsonParser.parseReader(r));
            }
            if (dr.result().isPresent()) {
                // Dialogues go to the separate `Dialogues` registry, not `Cutscenes`.
                Dialogues.register(id, dr.result().get());
                LOGGER.info("[ymondf-cinematic] dialogue registered: {}", id);
            } else {
                LOGGER.error("[ymondf-cinematic] dialogue parse failed: {}",
                        dr.error().map(DataResult.Error::message).orElse("?"));
            }
        } catch (Exception e) {
            LOGGER.error("[ymondf-cinematic] dialogue read failed", e);
        }
    }

    private static void registerDialogueFromServer(net.neoforged.neoforge.event.server.ServerStartedEvent event,
                                                    ResourceLocation id, String name) {
        // Builds the dialogue's data-root-relative path in the mod namespace, as the cutscene
        // loader does.
        ResourceLocation fileId = ResourceLocation.fromNamespaceAndPath(
                Ymondf.MOD_ID, DIALOGUE_DIR + name + ".json");
        Optional<net.minecraft.server.packs.resources.Resource> res =
                event.getServer().getResourceManager().getResource(fileId);
        if (res.isEmpty()) {
            LOGGER.error("[ymondf-cinematic] server resource missing: {}", fileId);
            return;
        }
        try (var reader = new java.io.InputStreamReader(res.get().open(), StandardCharsets.UTF_8)) {
            var dr = DialogueDefinition.CODEC.parse(JsonOps.INSTANCE,
                    com.google.gson.JsonParser.parseReader(reader));
            if (dr.result().isPresent()) {
                // A successful server parse re-registers the dialogue under the same id used by
                // `init`.
                Dialogues.register(id, dr.result().get());
                LOGGER.info("[ymondf-cinematic] dialogue registered from server: {}", id);
            } else {
                LOGGER.error("[ymondf-cinematic] server dialogue parse failed: {}",
                        dr.error().map(DataResult.Error::message).orElse("?"));
            }
        } catch (Exception e) {
            LOGGER.error("[ymondf-cinematic] server dialogue read failed", e);
        }
    }

    /**
     * Static-only holder; the private constructor prevents instantiation.
     */
    private YmondfCutscenes() {}
}
