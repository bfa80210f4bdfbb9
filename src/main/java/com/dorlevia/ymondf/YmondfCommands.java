/*
 * Registers the `/ymondf` command tree, and every subcommand requires permission level 2.
 * `cinematic` and `parse` report on the avatar descent cutscene by reading its JSON from the
 * server resource manager through `fileId` and `parseReport`. `phase`, `ultimate` and `skill` find
 * an avatar in the executor's level with `MoonAvatarRitual.anyAvatar` and call its force methods.
 * Each subcommand calls `getPlayerOrException`, so a non-player source fails. A result of 1 means
 * success; 0 means no avatar was found, playback did not happen, or an error was caught.
 */
package com.dorlevia.ymondf;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import com.dorlevia.sqdclib.cutscene.CutsceneDefinition;
import com.dorlevia.ymondf.world.MoonAvatarEntity;
import com.dorlevia.ymondf.world.MoonAvatarRitual;

import java.nio.charset.StandardCharsets;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;

/**
 * 模组调试指令：/ymondf cinematic 立即把月神降临过场放给自己，
 * 并附带过场定义的诊断信息；其余子指令用于解析检查和强制月神的
 * 阶段、终幕与技能。
 */
@EventBusSubscriber(modid = "ymondf")
public final class YmondfCommands {

    private static final Logger LOGGER = LogUtils.getLogger();

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Only `cinematic` is wrapped in a catch-all. Any `Throwable` is logged and reported back
        // to the executor instead of escaping to the dispatcher.
        event.getDispatcher().register(Commands.literal("ymondf").then(Commands.literal("cinematic").requires(src -> src.hasPermission(2)).executes(ctx -> {
            try {
                return runCinematic(ctx);
            } catch (Throwable t) {
                LOGGER.error("[ymondf] /ymondf cinematic failed", t);
                String frames = java.util.Arrays.stream(t.getStackTrace()).limit(3).map(e -> e.getClassName().substring(e.getClassName().lastIndexOf('.') + 1) + "#" + e.getMethodName() + ":" + e.getLineNumber()).collect(java.util.stream.Collectors.joining(" <- "));
                ctx.getSource().sendFailure(Component.literal("[ymondf] 出错: " + t + "  @  " + frames));
                return 0;
            }
        })).then(Commands.literal("parse").requires(src -> src.hasPermission(2)).executes(ctx -> {
            // `parse` always re-reads the server copy of the file, whether or not that cutscene is
            // currently registered.
            Optional<net.minecraft.server.packs.resources.Resource> res = ctx.getSource().getServer().getResourceManager().getResource(fileId(MoonAvatarRitual.CUTSCENE));
            String msg = parseReport(res);
            // 附上服务器侧过场注册表的条目数与前几个 id。
            var reg = com.dorlevia.sqdclib.cutscene.Cutscenes.registry(ctx.getSource().getPlayerOrException());
            // Appends the registry size and up to the first eight ids, in the key set's iteration
            // order.
            msg += "  |  注册表=" + reg.keySet().size() + " 条 " + reg.keySet().stream().limit(8).map(Object::toString).toList();
            // The copy is needed because `msg` is reassigned above, and the lambda below can only
            // capture an effectively final variable.
            String finalMsg = msg;
            ctx.getSource().sendSuccess(() -> Component.literal(finalMsg), false);
            return 1;
        }))
        // /ymondf phase N：强制把场上月神切到指定阶段(本阶血回满)。
        .then(Commands.literal("phase").requires(src -> src.hasPermission(2)).then(Commands.argument("value", IntegerArgumentType.integer(0, 3)).executes(ctx -> {
            // Brigadier enforces the 0..3 range, so an out-of-range value is rejected before this
            // body runs.
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            // The cast relies on commands running server-side, where a player's level is a
            // `ServerLevel`.
            MoonAvatarEntity a = MoonAvatarRitual.anyAvatar((ServerLevel) p.level());
            if (a == null) {
                ctx.getSource().sendFailure(Component.literal("[ymondf] 场里没有月神"));
                return 0;
            }
            int v = IntegerArgumentType.getInteger(ctx, "value");
            // Per the command's own comment, forcing a phase also refills that phase's health.
            a.forcePhase(v);
            ctx.getSource().sendSuccess(() -> Component.literal("[ymondf] phase=" + v + " (回满该段血)"), false);
            return 1;
        })))
        // /ymondf ultimate：强制场上月神进入终幕。
        .then(Commands.literal("ultimate").requires(src -> src.hasPermission(2)).executes(ctx -> {
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            MoonAvatarEntity a = MoonAvatarRitual.anyAvatar((ServerLevel) p.level());
            if (a == null) {
                ctx.getSource().sendFailure(Component.literal("[ymondf] 场里没有月神"));
                return 0;
            }
            a.forceUltimate((ServerLevel) p.level());
            // The reported phase is read after `forceUltimate`, so it shows the state that call
            // left behind.
            ctx.getSource().sendSuccess(() -> Component.literal("[ymondf] ultimate phase=" + a.getPhase()), false);
            return 1;
        }))
        // /ymondf skill N：强制场上月神对执行者放第 N 号技能。
        .then(Commands.literal("skill").requires(src -> src.hasPermission(2)).then(Commands.argument("index", IntegerArgumentType.integer(0, 20)).executes(ctx -> {
            // Brigadier limits the index to 0..20, but what each index does is decided by
            // `forceSkill`.
            ServerPlayer p = ctx.getSource().getPlayerOrException();
            MoonAvatarEntity a = MoonAvatarRitual.anyAvatar((ServerLevel) p.level());
            if (a == null) {
                ctx.getSource().sendFailure(Component.literal("[ymondf] 场里没有月神"));
                return 0;
            }
            int idx = IntegerArgumentType.getInteger(ctx, "index");
            // The executing player is passed as the target of the skill.
            a.forceSkill((ServerLevel) p.level(), p, idx);
            ctx.getSource().sendSuccess(() -> Component.literal("[ymondf] skill=" + idx + " phase=" + a.getPhase()), false);
            return 1;
        }))));
    }

    /**
     * Registration is checked before `debugPlay`, so `definition=` reflects the state before
     * playback. The slower file re-parse runs only when the definition is missing.
     */
    private static int runCinematic(com.mojang.brigadier.context.CommandContext<CommandSourceStack> ctx) throws Exception {
        ServerPlayer p = ctx.getSource().getPlayerOrException();
        boolean defined = com.dorlevia.sqdclib.cutscene.Cutscenes.definition(p, MoonAvatarRitual.CUTSCENE).isPresent();
        boolean ok = MoonAvatarRitual.debugPlay(p);
        String diag = "";
        if (!defined) {
            Optional<net.minecraft.server.packs.resources.Resource> res = ctx.getSource().getServer().getResourceManager().getResource(fileId(MoonAvatarRitual.CUTSCENE));
            diag = "  |  " + parseReport(res);
        }
        String registered = "  |  code=" + com.dorlevia.sqdclib.cutscene.Cutscenes.registered();
        // Evaluates to false when the player's level is not a `ServerLevel`, without casting.
        boolean avatarOk = p.level() instanceof ServerLevel sl && MoonAvatarRitual.hasAvatar(sl);
        String finalLine = "[ymondf] definition=" + defined + " played=" + ok
                + " avatar=" + avatarOk + registered + diag;
        LOGGER.info(finalLine);
        ctx.getSource().sendSuccess(() -> Component.literal(finalLine), false);
        // Returns 1 only when `debugPlay` reports that playback happened.
        return ok ? 1 : 0;
    }

    private static ResourceLocation fileId(ResourceLocation id) {
        // Always builds the path under this mod's namespace, whatever the input id's namespace is.
        // For example, an id with path `x` becomes `ymondf:story_cutscene/x.json`.
        return ResourceLocation.fromNamespaceAndPath(Ymondf.MOD_ID, "story_cutscene/" + id.getPath() + ".json");
    }

    /** 直接走 CutsceneDefinition.CODEC 跑一遍解析，把成功 / 失败原样回报。 */
    private static String parseReport(Optional<net.minecraft.server.packs.resources.Resource> res) {
        // An empty Optional returns a message without opening or parsing anything.
        if (res.isEmpty()) return "[ymondf] 文件不存在：" + fileId(MoonAvatarRitual.CUTSCENE);
        try (java.io.InputStreamReader r = new java.io.InputStreamReader(res.get().open(), StandardCharsets.UTF_8)) {
            // `parseReader` throws on malformed JSON; that is caught below and reported as a read
            // failure rather than a codec error.
            DataResult<CutsceneDefinition> dr = CutsceneDefinition.CODEC.parse(JsonOps.INSTANCE, com.google.gson.JsonParser.parseReader(r));
            if (dr.result().isPresent()) {
                CutsceneDefinition d = dr.result().get();
                return "[ymondf] 解析成功 duration=" + d.duration() + " camera=" + d.camera().size() + " events=" + d.events().size();
            }
            // The codec error message is reported verbatim, with a fallback text when none is
            // present.
            return "[ymondf] 解析失败：" + dr.error().map(DataResult.Error::message).orElse("未知错误");
        } catch (Exception e) {
            // Any IO or JSON exception is turned into text, so this method returns a string
            // instead of throwing.
            return "[ymondf] 读取失败：" + e;
        }
    }

    /**
     * Static-only holder; the private constructor prevents instantiation.
     */
    private YmondfCommands() {}
}
