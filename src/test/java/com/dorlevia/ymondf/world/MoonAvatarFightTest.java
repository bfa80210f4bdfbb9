/*
 * Checks the avatar fight with one shared game and player. Max health is 1000, so dmg() reads
 * damage taken as 1000 minus current health. Before every test, all avatars are removed and the
 * player is reset to full health, with no effects, at (0.5, 101, -5.5). Tests spawn avatars
 * directly and often turn off their AI, so that only /ymondf commands cast. The tests cover phase
 * breaks and immunity; every skill and ultimate with its damage, effects, temporary blocks and
 * cutscene; the boss bar's progress; and how long client skill effects render. A bus listener
 * records each cutscene id seen in tick events.
 */
package com.dorlevia.ymondf.world;

import com.dorlevia.sqdclib.cutscene.event.CutsceneTickEvent;
import com.dorlevia.ymondf.client.SkillFxManager;
import com.dorlevia.ymondf.net.SkillFxPayload;
import host.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** The avatar's phases, skills, ultimates, bar and effects, and /ymondf phase, ultimate, skill. */
class MoonAvatarFightTest {
    static Launcher game;
    static ServerPlayer player;
    static ServerLevel level;
    static final List<ResourceLocation> cutscenes = new ArrayList<>();

    @BeforeAll
    static void boot() {
        game = Launcher.boot();
        player = game.player;
        level = player.serverLevel();
        // A large health pool lets several skills hit without killing, so damage stays measurable.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
        NeoForge.EVENT_BUS.addListener(CutsceneTickEvent.class, e -> cutscenes.add(e.getCutscene()));
    }

    @BeforeEach
    void clear() {
        // Avatars left by an earlier test are removed, clones included.
        level.getEntitiesOfClass(MoonAvatarEntity.class, ArenaEvents.SWEEP).forEach(MoonAvatarEntity::discard);
        reset(101, -5.5);
    }

    static void reset(double y, double z) {
        player.setHealth(1000);
        player.removeAllEffects();
        // Yaw 0 and pitch 0; the 'behind' position in the skill checks depends on this facing.
        player.moveTo(0.5, y, z, 0, 0);
    }

    static MoonAvatarEntity avatar(double z) {
        MoonAvatarEntity a = ArenaEntities.AVATAR.get().create(level);
        // The avatar faces the same way at x 0.5 and y 101 (standing on the floor); only z varies.
        a.moveTo(0.5, 101, z, 0, 0);
        level.addFreshEntity(a);
        return a;
    }

    static float dmg() { return 1000 - player.getHealth(); }

    static void tick(int n) { for (int i = 0; i < n; i++) game.tick(); }

    static String cmd(String line) {
        StringBuilder out = new StringBuilder();
        // The command runs through the game, and its feedback is joined into one string for exact
        // comparison.
        game.command(line, r -> out.append(r.getString()));
        return out.toString();
    }

    static int clones() { return level.getEntitiesOfClass(MoonAvatarEntity.class, ArenaEvents.SWEEP, MoonAvatarEntity::isClone).size(); }

    static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("ymondf", path); }

    /**
     * Counts every stored block in the level with the given type, used for glass cages and wool
     * walls.
     */
    static long count(Block block) { return level.blocks().values().stream().filter(s -> s.is(block)).count(); }

    static boolean is(int x, int y, int z, Block block) { return level.getBlockState(new BlockPos(x, y, z)).is(block); }

    @Test
    void phaseRules() {
        MoonAvatarEntity a = avatar(12.5);
        tick(5);
        assertSame(player, a.getTarget());
        assertTrue(a.getZ() < 12.4, "hovers toward the player");
        var hit = level.damageSources().playerAttack(player);
        assertTrue(a.hurt(hit, 50));
        // A fresh avatar has 375 health; a bare-handed hit of 50 lands as 2, leaving 373.
        assertEquals(373, a.getHealth(), "an empty-handed hit deals 2");
        // In phases 0 to 2, dropping to 2 health and then hitting breaks into the next phase and
        // refills to 375. A second hit straight after is refused.
        for (int p = 0; p < 3; p++) {
            a.forcePhase(p);
            a.setHealth(2);
            assertTrue(a.hurt(hit, 50));
            assertEquals(p + 1, a.getPhase());
            assertEquals(375, a.getHealth());
            assertFalse(a.hurt(hit, 50));
        }
        // The immunity after the last break lasts 60 ticks: a hit is refused after 59 and accepted
        // after 60.
        tick(59);
        assertFalse(a.hurt(hit, 50), "60 ticks without damage after a phase break");
        tick(1);
        assertTrue(a.hurt(hit, 50));
        a.setHealth(2);
        assertTrue(a.hurt(hit, 50));
        assertTrue(a.isRemoved(), "a lethal hit in phase 3 kills");

        avatar(3.5).becomeClone(160);
        avatar(4.5).setDormant(true);
        // Neither a clone nor a dormant avatar takes damage.
        assertTrue(level.getEntitiesOfClass(MoonAvatarEntity.class, ArenaEvents.SWEEP).stream().noneMatch(c -> c.hurt(hit, 50)));
    }

    @Test
    void skillsAndUltimatesThroughCommands() {
        for (String c : List.of("/ymondf phase 1", "/ymondf ultimate", "/ymondf skill 0")) {
            // With no avatar, each command answers the same fixed message.
            assertEquals("[ymondf] 场里没有月神", cmd(c));
        }
        MoonAvatarEntity a = avatar(1.5);
        a.setNoAi(true); // only the commands cast
        BlockPos floor = new BlockPos(0, 100, -6);
        var floorState = level.getBlockState(floor);
        for (int p = 0; p < 4; p++) {
            // Phase 0 has skills 0 to 5; phases 1 to 3 have skills 0 to 4.
            for (int n = 0; n < (p == 0 ? 6 : 5); n++) {
                reset(101, -5.5);
                a.teleportTo(0.5, 101, 1.5);
                // Health is set low so that the phase command's refill to 375 is visible.
                a.setHealth(9);
                assertEquals("[ymondf] phase=" + p + " (回满该段血)", cmd("/ymondf phase " + p));
                assertEquals(375, a.getHealth());
                level.sent.clear();
                assertEquals("[ymondf] skill=" + n + " phase=" + p, cmd("/ymondf skill " + n));
                boolean effect = !player.getActiveEffects().isEmpty();
                // The case key is phase * 10 + skill, so phase 2 skill 3 becomes 23.
                switch (p * 10 + n) {
                    case 0 -> { // teleports behind the target and strikes
                        // The player stands at z -5.5 facing +z, and the avatar lands at z -7.5,
                        // two blocks behind.
                        assertEquals(new Vec3(0.5, 101, -7.5), a.position());
                        assertEquals(12, dmg());
                    }
                    case 1 -> { // at most two clones, gone after 160 ticks
                        // A second cast still leaves two clones, which bears out the cap.
                        cmd("/ymondf skill 1");
                        tick(159);
                        assertEquals(2, clones());
                        tick(1);
                        assertEquals(0, clones());
                    }
                    case 2 -> { // the widest ring lands 16 ticks later
                        tick(15);
                        assertEquals(0, dmg());
                        tick(1);
                        assertEquals(8, dmg());
                    }
                    case 4 -> { // slowness and a pull toward the avatar
                        assertTrue(player.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
                        tick(1);
                        assertTrue(player.getZ() > -5.5);
                    }
                    case 21 -> { // blindness, then pillars strike 30 ticks later
                        assertTrue(player.hasEffect(MobEffects.BLINDNESS));
                        tick(29);
                        assertFalse(level.sent.stream().anyMatch(s -> s.contains("explosion")));
                        tick(1);
                        assertTrue(level.sent.stream().anyMatch(s -> s.contains("explosion")));
                    }
                    // Case 23 builds a cage of 24 tinted glass blocks; case 31 clears the floor
                    // under the target. Both last 79 ticks and are gone on the 80th.
                    case 23, 31 -> { // a glass cage / a hole under the target, put back after 80 ticks
                        assertTrue(p == 2 ? count(Blocks.TINTED_GLASS) == 24 : level.getBlockState(floor).isAir());
                        tick(79);
                        assertTrue(p == 2 ? count(Blocks.TINTED_GLASS) == 24 : level.getBlockState(floor).isAir());
                        tick(1);
                        assertTrue(count(Blocks.TINTED_GLASS) == 0 && level.getBlockState(floor) == floorState);
                    }
                    default -> { }
                }
                // 81 ticks let delayed hits land and temporary blocks return before the effect
                // check and the next cast.
                tick(81);
                if (!List.of(1, 23, 30).contains(p * 10 + n)) { // clones, cage and random meteors aside
                    assertTrue(dmg() > 0 || effect, "phase " + p + " skill " + n + " affects the player");
                }
            }
        }

        // The block count before the ultimates; each ultimate must leave it unchanged.
        int blocks = level.blocks().size();
        for (int p = 0; p < 4; p++) {
            // Start spots per phase: z 20.5, 0.5, 10.5 and -9.5, with phase 2 at y 108, the beams'
            // height.
            reset(p == 2 ? 108 : 101, new double[]{20.5, 0.5, 10.5, -9.5}[p]);
            cutscenes.clear();
            // The client packet log is cleared so the phase-1 strike count covers this ultimate
            // only.
            PacketDistributor.RECEIVED_BY_CLIENT.clear();
            cmd("/ymondf phase " + p);
            // A single brick at (0, 109, 5) is the wall that the phase-2 case counts on to block
            // the beams.
            if (p == 2) level.setBlock(new BlockPos(0, 109, 5), Blocks.STONE_BRICKS.defaultBlockState(), 2);
            assertEquals("[ymondf] ultimate phase=" + p, cmd("/ymondf ultimate"));
            assertTrue(a.isDormant() && a.isUltimateActive());
            // total is reduced by the ticks each branch has already run, so tick(total) ends
            // exactly when the ultimate does. Phase 0 runs 51 + 60 = 111 ticks, phase 2 runs 120
            // and phase 3 runs 81 + 80 + 40 = 201.
            int total = MoonAvatarCombat.ultimateDuration(p);
            if (p == 0) { // the wool wall at radius 16 shuts the player out, then shrinks
                tick(51);
                assertTrue(is(1, 101, 17, Blocks.BLACK_WOOL));
                tick(60);
                // After 111 ticks, the wall at radius 16 has opened while wool remains closer in,
                // so the ring has shrunk.
                assertTrue(is(1, 101, 17, Blocks.AIR) && count(Blocks.BLACK_WOOL) > 0 && dmg() > 0);
                total -= 111;
            } else if (p == 2) { // at the beams' height (y 108): blindness, and a wall blocks the turning beams
                tick(120);
                assertTrue(player.hasEffect(MobEffects.BLINDNESS) && dmg() == 0);
                // The brick is removed so the final block count matches the baseline.
                level.setBlock(new BlockPos(0, 109, 5), Blocks.AIR.defaultBlockState(), 2);
                total -= 120;
            } else if (p == 3) { // the floor ring goes at 80, 60 damage at 160 beyond 5 blocks, floor back at 200
                tick(81);
                assertTrue(is(0, 100, -10, Blocks.AIR) && is(0, 100, -9, Blocks.SMOOTH_QUARTZ));
                tick(80);
                assertEquals(60, dmg());
                tick(40);
                assertEquals(blocks, level.blocks().size());
                total -= 201;
            }
            tick(total);
            // Every cutscene tick seen during the ultimate belongs to ultimate_1 to ultimate_4,
            // matching phases 0 to 3.
            assertEquals(List.of(id("ultimate_" + (p + 1))), cutscenes.stream().distinct().toList());
            if (p == 1) { // strikes from the sky every 5 ticks from tick 25
                // 35 payloads of kind 5 reach the client.
                assertEquals(35, PacketDistributor.RECEIVED_BY_CLIENT.stream().filter(x -> x instanceof SkillFxPayload f && f.kind() == 5).count());
            }
            assertTrue(p != 2 || dmg() > 0);
            // Afterwards the avatar is awake, back at the center, all wool is gone and the block
            // count is restored.
            assertFalse(a.isDormant() || a.isUltimateActive());
            assertEquals(new Vec3(0.5, 101, 0.5), a.position());
            assertEquals(0, count(Blocks.BLACK_WOOL));
            assertEquals(blocks, level.blocks().size());
        }
    }

    static BossEvent bar() {
        String name = Component.translatable("ymondf.avatar.bar").getString();
        // The bar is found by its translated name; null means the player sees no such bar.
        return player.bossBars.stream().filter(b -> b.getName().getString().equals(name)).findFirst().orElse(null);
    }

    @Test
    void avatarBarProgressOverFourPhases() {
        MoonAvatarEntity a = avatar(7.5);
        a.setNoAi(true);
        a.forcePhase(1);
        // Phase 1 at 75% of 375: two later phases stay full, so (2 + 0.75) / 4 = 0.6875.
        a.setHealth(375 * 0.75F);
        tick(1);
        assertEquals(0.6875F, bar().getProgress(), 1e-6);
        assertEquals(BossEvent.BossBarColor.PURPLE, bar().getColor());
        a.setDormant(true);
        tick(1);
        assertNull(bar(), "a dormant avatar outside an ultimate has no bar");
        // Forcing an ultimate brings the bar back even though the avatar is still dormant.
        a.forceUltimate(level);
        tick(1);
        assertNotNull(bar());
        a.discard();
        avatar(3.5).becomeClone(100);
        tick(1);
        assertNull(bar(), "clones get no bar");
    }

    @Test
    void skillEffectsReachTheClientAndLiveTheirTicks() {
        MoonAvatarEntity a = avatar(1.5);
        a.setNoAi(true);
        tick(100);
        PacketDistributor.RECEIVED_BY_CLIENT.clear();
        cmd("/ymondf skill 3"); // a rune (life 20) and three mist orbs (life 40)
        a.discard();
        // One kind-6 payload (the rune) comes first, followed by three of kind 0 (the mist orbs).
        assertEquals(List.of(6, 0, 0, 0), PacketDistributor.RECEIVED_BY_CLIENT.stream().map(x -> ((SkillFxPayload) x).kind()).toList());
        var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        RenderType ring = RenderType.entityTranslucentEmissive(id("textures/environment/fx_ring.png"));
        RenderType glow = RenderType.entityTranslucentEmissive(id("textures/environment/fx_glow.png"));
        // Ticks are cumulative: frames at 0, 19, 20, 39, 40 and 40. The rune's 4 ring vertices
        // last to tick 19; the three orbs give 4 glow vertices each and last to 39. At step 5, 600
        // added orbs are capped at 512, which makes 2048 glow vertices.
        int[][] expected = {{4, 12}, {4, 12}, {0, 12}, {0, 12}, {0, 0}, {0, 2048}}; // 512 kept at most
        int[] ticks = {0, 19, 1, 19, 1, 0};
        for (int i = 0; i < ticks.length; i++) {
            tick(ticks[i]);
            // Only step 5 adds the 600 orb payloads, each with a life of 20.
            for (int k = 0; i == 5 && k < 600; k++) SkillFxManager.add(new SkillFxPayload(0, Vec3.ZERO, Vec3.ZERO, 0, 1, 20, 0));
            // The buffers are reset before each frame, so every count comes from that frame alone.
            buffers.reset();
            Minecraft.getInstance().renderFrame(0);
            assertArrayEquals(expected[i], new int[]{buffers.vertexCount(ring), buffers.vertexCount(glow)}, "step " + i);
        }
    }
}
