/*
 * Bootstraps the mod. At construction it first loads the cutscene and dialogue definitions from
 * the classpath. It then queues the deferred registers for items, blocks, data components, sounds,
 * the debug tab and entities, and hooks the payload, attribute, creative-tab and reload callbacks.
 * Client-only hooks for rendering, music, HUD and skill effects are added only when running on a
 * client. None of these callbacks run inside the constructor; they fire later when the matching
 * event arrives, so this order of `addListener` and `register` calls does not decide when each
 * step runs.
 */
package com.dorlevia.ymondf;

import com.dorlevia.ymondf.block.YmondfBlocks;
import com.dorlevia.ymondf.client.AvatarBarRenderer;
import com.dorlevia.ymondf.client.MoonAvatarHud;
import com.dorlevia.ymondf.client.MoonBarRenderer;
import com.dorlevia.ymondf.client.MoonPhaseClientEvents;
import com.dorlevia.ymondf.client.MoonPhaseMusic;
import com.dorlevia.ymondf.client.SkillFxManager;
import com.dorlevia.ymondf.component.YmondfComponents;
import com.dorlevia.ymondf.debug.DebugTab;
import com.dorlevia.ymondf.fragment.FragmentReloadListener;
import com.dorlevia.ymondf.item.YmondfItems;
import com.dorlevia.ymondf.net.ConfirmPayload;
import com.dorlevia.ymondf.net.DossierOpenPayload;
import com.dorlevia.ymondf.net.FragmentOpenPayload;
import com.dorlevia.ymondf.net.FragmentRequestPayload;
import com.dorlevia.ymondf.net.PageSeenPayload;
import com.dorlevia.ymondf.net.SkillFxPayload;
import com.dorlevia.ymondf.sound.YmondfSounds;
import com.dorlevia.ymondf.world.ArenaEntities;
import com.dorlevia.ymondf.world.MoonAvatarEntity;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredItem;

/*
 * Ymondf 模组的入口。
 *
 * 我们在这里把所有“注册物”登记到 NeoForge 的延迟注册表里，
 * 再把网络包、属性、创造模式标签等事件挂好。NeoForge 会在合适
 * 的时机把它们真正写进游戏，我们只需要登记，不需要自己管时机。
 */
@Mod(Ymondf.MOD_ID)
public final class Ymondf {
    public static final String MOD_ID = "ymondf";

    public Ymondf(IEventBus modEventBus, ModContainer modContainer) {
        // Runs before any registry is touched, so the cutscene and dialogue definitions already
        // exist by the time other setup runs. It reads JSON straight from the jar. A flag inside
        // `init` makes any repeat call return at once.
        YmondfCutscenes.init();
        /*
         * 各个注册器只是排队登记，不会立刻写入，
         * 等 NeoForge 真正进入注册阶段才统一执行。
         */
        // 物品
        YmondfItems.ITEMS.register(modEventBus);
        // 方块（建材）
        YmondfBlocks.BLOCKS.register(modEventBus);
        // 数据组件类型
        YmondfComponents.DATA_COMPONENTS.register(modEventBus);
        // 音效
        YmondfSounds.SOUNDS.register(modEventBus);
        // 调试用创造模式标签页
        DebugTab.TABS.register(modEventBus);

        /*
         * 接下来把事件监听器挂好。“modEventBus.addListener” 挂在
         * 模组总线上，“NeoForge.EVENT_BUS.addListener” 挂在游戏
         * 自身的总线上。都是注册回调，未来事件触发时自动调用，
         * 不会立刻执行。
         */
        modEventBus.addListener(this::registerPayloads);         // 网络包注册
        // The avatar's entity type is only read through `ArenaEntities.AVATAR.get()` inside the
        // callback. That is why `ArenaEntities.ENTITIES` can be registered on a later line without
        // breaking this.
        modEventBus.addListener(this::registerAttributes); // 属性（生命值、攻击力等）注册
        modEventBus.addListener(this::addToCreativeTab);   // 创造模式标签
        // The reload hook goes on the game bus, not the mod bus, because `AddReloadListenerEvent`
        // is fired on the game bus.
        NeoForge.EVENT_BUS.addListener(this::addReloadListeners); // 数据包重载监听

        // 实体（月神）。
        ArenaEntities.ENTITIES.register(modEventBus);

        /*
         * 客户端才需要的内容单独包在这个 if 里。专用服务器只跑逻辑、
         * 不渲染，把渲染相关代码挡在外面，避免在服务器上加载贴图或
         * 粒子类而崩溃。
         */
        if (FMLEnvironment.dist.isClient()) {
            // 维度效果与渲染器注册。
            modEventBus.addListener(MoonPhaseClientEvents::registerDimensions);
            // Both dimension effects and renderers are mod-bus events. Everything below them
            // listens on the game bus.
            modEventBus.addListener(MoonPhaseClientEvents::registerRenderers);
            // Music needs two hooks: one runs every client tick, and the other answers the game's
            // music selection event.
            NeoForge.EVENT_BUS.addListener(MoonPhaseMusic::onClientTick);
            NeoForge.EVENT_BUS.addListener(MoonPhaseMusic::onSelectMusic);
            // 自定义 Boss 血条渲染。
            NeoForge.EVENT_BUS.addListener(MoonBarRenderer::onBossBar);
            // Both boss-bar renderers receive the same boss-bar event.
            NeoForge.EVENT_BUS.addListener(AvatarBarRenderer::onBossBar);
            NeoForge.EVENT_BUS.addListener(SkillFxManager::onClientTick);
            // Skill effects are driven by two hooks, one advancing them each client tick and one
            // drawing them during level rendering.
            NeoForge.EVENT_BUS.addListener(SkillFxManager::onRenderLevel);
            // The HUD hook is registered only on the client, like the rest of this block.
            NeoForge.EVENT_BUS.addListener(MoonAvatarHud::onRenderGui);
        }
    }

    /**
     * 月神的基础属性：血量、移速、攻击力与追踪距离。
     */
    private void registerAttributes(EntityAttributeCreationEvent event) {
        // Max health is `MoonAvatarEntity.PHASE_HEALTH` rather than a literal here. Speed 0.22,
        // damage 9 and a follow range of 64 blocks are layered over the default monster attribute
        // set. Any attribute not overridden keeps the monster default.
        event.put(ArenaEntities.AVATAR.get(),
                Monster.createMonsterAttributes().add(Attributes.MAX_HEALTH, MoonAvatarEntity.PHASE_HEALTH).add(Attributes.MOVEMENT_SPEED, 0.22D).add(Attributes.ATTACK_DAMAGE, 9.0D).add(Attributes.FOLLOW_RANGE, 64.0D).build());
    }

    /**
     * 把碎片配置登记进数据包重载链。加进这里之后，玩家执行
     * /reload 时这份配置也会被重新读取。
     */
    private void addReloadListeners(AddReloadListenerEvent event) {
        // A fresh listener is created each time the event fires, so every reload cycle gets a new
        // instance.
        event.addListener(new FragmentReloadListener());
    }

    /**
     * 网络包注册回调。注册器必须锁定一个具体的协议版本号，
     * 这样如果将来包结构改了，客户端和服务器会拒绝互相连接，
     * 而不是悄悄收到不一样的数据。当前版本号为 "1"。
     */
    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // All six payloads below share this single registrar. Changing the version string
        // therefore affects every one of them at once.
        PayloadRegistrar registrar = event.registrar("1");
        // 服务器 → 客户端：打开档案
        registrar.playToClient(DossierOpenPayload.TYPE, DossierOpenPayload.STREAM_CODEC, (payload, ctx) -> DossierOpenPayload.handle(payload, ctx));
        // 服务器 → 客户端：打开碎片
        registrar.playToClient(FragmentOpenPayload.TYPE, FragmentOpenPayload.STREAM_CODEC, (payload, ctx) -> FragmentOpenPayload.handle(payload, ctx));
        // 客户端 → 服务端：请求打开指定碎片
        registrar.playToServer(FragmentRequestPayload.TYPE, FragmentRequestPayload.STREAM_CODEC, (payload, ctx) -> FragmentRequestPayload.handle(payload, ctx));
        // 客户端 → 服务端：玩家确认
        registrar.playToServer(ConfirmPayload.TYPE, ConfirmPayload.STREAM_CODEC, (payload, ctx) -> ConfirmPayload.handle(payload, ctx));
        // 客户端 → 服务端：玩家翻页后告知服务器
        registrar.playToServer(PageSeenPayload.TYPE, PageSeenPayload.STREAM_CODEC, (payload, ctx) -> PageSeenPayload.handle(payload, ctx));
        // 服务器 → 客户端：月神技能特效
        registrar.playToClient(SkillFxPayload.TYPE, SkillFxPayload.STREAM_CODEC, (payload, ctx) -> SkillFxPayload.handle(payload, ctx));
    }

    /**
     * 创造模式的物品列表：把档案丢进“实用工具”页，
     * 碎片、唱片和月之碎片丢进“材料”页，建材丢进“建筑方块”页。
     */
    private void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The three checks are independent. One event call targets a single tab, so at most one
        // branch adds items. `PARENT_AND_SEARCH_TABS` makes each item appear both in that tab and
        // in search.
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(new ItemStack(YmondfItems.DOSSIER.get()), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            event.accept(new ItemStack(YmondfItems.FRAGMENT.get()), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
            event.accept(new ItemStack(YmondfItems.MOON_PHASE_DISC.get()), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
            event.accept(new ItemStack(YmondfItems.MOON_SHARD.get()), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
        }
        // Block items are added in the order of the `BUILDING_ITEMS` list.
        if (event.getTabKey() == CreativeModeTabs.BUILDING_BLOCKS) {
            // 建材页。增减建材只改 YmondfBlocks 列表，这里跟着走。
            for (DeferredItem<BlockItem> b : YmondfBlocks.BUILDING_ITEMS) {
                // `b.get()` resolves the deferred item. Creative tabs are built after registration
                // has finished, so the item exists by then.
                event.accept(new ItemStack(b.get()), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
            }
        }
    }
}
