/*
 * Boots a game, lets the moon fight begin, deals the killing damage, then steps the world one tick
 * or a fixed count at a time. At each step it checks the defeat events caught from the NeoForge
 * bus, the summons, an untagged zombie, the moon bar and the dying and defeated flags.
 */
package com.dorlevia.ymondf.world;

import host.Launcher;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** At progress 0 the moon dies over 90 ticks, posts MoonDefeatedEvent and ends defeated. */
class MoonDefeatTest {
    final Launcher game = Launcher.boot();
    final ServerLevel arena = game.player.serverLevel();

    void ticks(int n) {
        for (int i = 0; i < n; i++) game.tick();
    }

    boolean moonBarShown() {
        return game.player.bossBars.stream().anyMatch(b -> b.getName().equals(Component.translatable("ymondf.moon.bar")));
    }

    @Test
    void theMoonDiesOverNinetyTicksAndEndsDefeated() {
        List<MoonDefeatedEvent> defeats = new ArrayList<>();
        NeoForge.EVENT_BUS.addListener(MoonDefeatedEvent.class, defeats::add);
        // 150 ticks must be enough for the active moon, its tagged summons and its boss bar to
        // exist.
        ticks(150);
        var moon = MoonEntity.active();
        var summons = arena.getEntitiesOfClass(Mob.class, ArenaEvents.SWEEP, m -> m.getTags().contains(MoonEntity.SUMMON_TAG));
        assertTrue(!summons.isEmpty() && moonBarShown());
        // This zombie has no summon tag, so it shows whether the death sequence also reaches other
        // mobs in the arena: it is lifted after one tick and gone by tick 89.
        var stray = EntityType.ZOMBIE.create(arena);
        stray.moveTo(10.5, 101, 0.5);
        arena.addFreshEntity(stray);

        // The event must be posted during this call, before any further tick.
        moon.damage(1F);
        assertEquals(List.of(moon), defeats.stream().map(MoonDefeatedEvent::getMoon).toList());
        assertTrue(moon.isDying() && !moon.isDefeated());
        moon.strike(0.5F);
        assertTrue(summons.stream().allMatch(Mob::isRemoved) && moon.hitFlash() == 0);
        ticks(1);
        assertTrue(!moonBarShown() && stray.getY() > 101);
        // Counting from the killing damage, the moon is still dying after 1 + 88 = 89 ticks and is
        // defeated after the 90th.
        ticks(88);
        assertTrue(moon.isDying() && stray.isRemoved());
        ticks(1);
        assertTrue(moon.isDefeated() && !moon.isDying());

        // A hundred more ticks must post no second defeat, add no other moon and bring no bar
        // back.
        ticks(100);
        assertEquals(List.of(moon), arena.getEntitiesOfClass(MoonEntity.class, ArenaEvents.SWEEP));
        assertTrue(defeats.size() == 1 && !moonBarShown());
    }
}
