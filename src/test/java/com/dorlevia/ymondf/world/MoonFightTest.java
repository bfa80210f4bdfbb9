/*
 * Runs one long fight through the moon phases new moon, first quarter, full moon and last quarter,
 * each entered by direct damage. At each step it checks which summons spawn and how, how summon
 * deaths and cannon hits move the moon's progress, and the boss bar's progress and colour. It also
 * drives the cannon through its idle, loaded, firing and cooldown states by player interaction and
 * ticks. Progress carries over between steps, so each expected value depends on every hit before
 * it. Phase changes are collected from the NeoForge bus into a list read in posting order.
 */
package com.dorlevia.ymondf.world;

import com.dorlevia.ymondf.item.YmondfItems;
import host.Launcher;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent.BossBarColor;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static com.dorlevia.ymondf.world.MoonCannonEntity.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

/** Summons per phase, their deaths, phase changes, the moon bar and the cannon cycle. */
class MoonFightTest {
    final Launcher game = Launcher.boot();
    final ServerPlayer player = game.player;
    final ServerLevel arena = player.serverLevel();

    void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    List<Mob> summons() {
        return arena.getEntitiesOfClass(Mob.class, ArenaEvents.SWEEP, m -> m.getTags().contains(MoonEntity.SUMMON_TAG));
    }

    /**
     * Fails unless the player sees exactly one boss bar with the given progress and colour;
     * comparing two lists checks all three values at once.
     */
    void assertBar(float progress, BossBarColor colour) {
        var bar = player.bossBars.get(0);
        assertEquals(List.of(1, progress, colour), List.of(player.bossBars.size(), bar.getProgress(), bar.getColor()));
    }

    @Test
    void summonsWearTheMoonPhasesChangeAndCannonsStrike() {
        List<MoonPhaseChangeEvent> changes = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(MoonPhaseChangeEvent.class, changes::add);
        ticks(300);
        var moon = MoonEntity.active();
        var old = summons();
        for (var mob : old) {
            // Horizontal distance from x 0.5, z 0.5: a mob at x 10.5, z 0.5 gives r = 10, inside
            // the 5 to 25 ring asserted below.
            double r = Math.hypot(mob.getX() - 0.5, mob.getZ() - 0.5);
            assertTrue(old.size() > 5 && MoonPhase.NEW_MOON.summons().contains(mob.getType()) && mob.isPersistenceRequired()
                    && mob.getActiveEffects().isEmpty() && mob.getY() == 101 && r > 5 && r < 25);
        }
        assertBar(1F, BossBarColor.BLUE);
        // One summon's death must cost the moon 0.008, so 1.0 becomes 0.992.
        old.get(0).hurt(arena.damageSources().generic(), 1000F);
        assertEquals(0.992F, moon.getProgress(), 1e-6);

        // 0.992 − 0.25 = 0.742, which must post the first phase change, to the first quarter.
        moon.damage(0.25F);
        assertEquals(MoonPhase.FIRST_QUARTER, changes.get(0).getTo());
        // After 30 ticks some old summons must remain, but by 60 all are gone and first-quarter
        // summons have replaced them.
        ticks(30);
        assertFalse(old.stream().allMatch(Mob::isRemoved));
        ticks(30);
        assertTrue(old.stream().allMatch(Mob::isRemoved) && !summons().isEmpty());
        for (var mob : summons()) {
            assertTrue(MoonPhase.FIRST_QUARTER.summons().contains(mob.getType())
                    && mob.getEffect(MobEffects.DAMAGE_BOOST).getAmplifier() == 0
                    && mob.getHealth() == mob.getAttributeValue(Attributes.MAX_HEALTH) + 4);
        }
        assertBar(moon.getProgress(), BossBarColor.PURPLE);

        // 0.742 − 0.342 leaves 0.4, checked after the zombie loop.
        moon.damage(0.342F);
        assertEquals(MoonPhase.FULL_MOON, changes.get(1).getTo());
        // 150 tagged deaths at 0.008 each would cost 1.2, yet progress must stay at 0.4 in this
        // phase. The loop must also leave at least one moon shard on the ground.
        for (int i = 0; i < 150; i++) {
            var zombie = EntityType.ZOMBIE.create(arena);
            zombie.addTag(MoonEntity.SUMMON_TAG);
            zombie.moveTo(3.5, 101, 3.5);
            arena.addFreshEntity(zombie);
            zombie.hurt(arena.damageSources().generic(), 1000F);
        }
        assertEquals(0.4F, moon.getProgress(), 1e-6);
        assertFalse(arena.getEntitiesOfClass(ItemEntity.class, ArenaEvents.SWEEP,
                item -> item.getItem().is(YmondfItems.MOON_SHARD.get())).isEmpty());

        ticks(10);
        var cannons = arena.getEntitiesOfClass(MoonCannonEntity.class, ArenaEvents.SWEEP);
        // Exactly two cannons are expected, both at x 24.5, y 101, listed with z −9.5 first and
        // then 9.5.
        assertEquals(List.of(24.5, 101.0, -9.5, 24.5, 101.0, 9.5), cannons.stream()
                .flatMap(c -> List.of(c.getX(), c.getY(), c.getZ()).stream()).toList());
        var cannon = cannons.get(0);
        player.interactOn(cannon, MAIN_HAND);
        assertTrue(player.messages.contains(Component.translatable("message.ymondf.cannon.empty")));
        var shards = new ItemStack(YmondfItems.MOON_SHARD.get(), 2);
        player.setItemInHand(MAIN_HAND, shards);
        // Two uses with two shards must take only one, because a cannon that is already loaded
        // takes no second shard.
        player.interactOn(cannon, MAIN_HAND);
        player.interactOn(cannon, MAIN_HAND);
        assertEquals(List.of(1, STATE_LOADED), List.of(shards.getCount(), cannon.getState()));
        // The cannon must be firing 15 ticks after loading. Ten ticks later the shot has landed:
        // 0.4 − 0.01 = 0.39, with a full hit flash.
        ticks(15);
        assertEquals(STATE_FIRING, cannon.getState());
        ticks(10);
        assertEquals(0.39F, moon.getProgress(), 1e-6);
        assertEquals(List.of(MoonEntity.HIT_FLASH_TICKS, STATE_COOLDOWN), List.of(moon.hitFlash(), cannon.getState()));
        // Cooldown must return to idle within these 100 ticks.
        ticks(100);
        assertEquals(STATE_IDLE, cannon.getState());
        // In creative mode, loading must leave the stack at 1.
        player.setGameMode(GameType.CREATIVE);
        player.interactOn(cannon, MAIN_HAND);
        assertEquals(List.of(1, STATE_LOADED), List.of(shards.getCount(), cannon.getState()));

        // 0.39 − 0.15 = 0.24 must enter the last quarter. Within 10 ticks both cannons must be
        // removed and the bar must turn red.
        moon.damage(0.15F);
        assertEquals(MoonPhase.LAST_QUARTER, changes.get(2).getTo());
        ticks(10);
        assertTrue(cannons.stream().allMatch(MoonCannonEntity::isRemoved));
        assertBar(moon.getProgress(), BossBarColor.RED);
    }
}
