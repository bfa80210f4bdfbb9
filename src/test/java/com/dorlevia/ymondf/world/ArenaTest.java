/*
 * Every test instance boots its own game and uses the player's level as the arena. The single test
 * walks through the arena in order. It checks the floor bands by distance from the origin and the
 * barrier ring, then a chunk rebuild that restores some blocks. It then checks the one moon
 * spawned after 40 ticks and the pruning of extra moons, block and explosion protection, the grief
 * rule, and death below the floor.
 */
package com.dorlevia.ymondf.world;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.event.EventHooks;
import org.junit.jupiter.api.Test;

import java.util.List;

import static net.minecraft.world.level.block.Blocks.*;
import static org.junit.jupiter.api.Assertions.*;

/** The arena floor and ring, one moon, the void and the arena's protection. */
class ArenaTest {
    /**
     * A non-static field, so each test instance gets a freshly booted game.
     */
    final Launcher game = Launcher.boot();
    final ServerLevel arena = game.player.serverLevel();

    Block at(int x, int y, int z) {
        return arena.getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    List<MoonEntity> moons() {
        // Only moons inside the ArenaEvents.SWEEP box count.
        return arena.getEntitiesOfClass(MoonEntity.class, ArenaEvents.SWEEP);
    }

    @Test
    void arenaIsBuiltHoldsOneMoonKillsInTheVoidAndIsProtected() {
        // Along +x the floor runs polished deepslate to radius 4, stone bricks from 5 to 13,
        // andesite from 14 to 24, then polished deepslate from 25 to 31. Along -z, quartz spans 5
        // to 29, with deepslate at 4 and 30.
        assertEquals(List.of(DEEPSLATE, POLISHED_DEEPSLATE, STONE_BRICKS, STONE_BRICKS, POLISHED_ANDESITE, POLISHED_ANDESITE,
                POLISHED_DEEPSLATE, POLISHED_DEEPSLATE, SMOOTH_QUARTZ, SMOOTH_QUARTZ, POLISHED_DEEPSLATE, POLISHED_DEEPSLATE),
                List.of(at(0, 99, 0), at(4, 100, 0), at(5, 100, 0), at(13, 100, 0), at(14, 100, 0), at(24, 100, 0),
                        at(25, 100, 0), at(31, 100, 0), at(0, 100, -5), at(0, 100, -29), at(0, 100, -4), at(0, 100, -30)));
        // The barrier ring stands at radius 31 up to y 319; (22, -22) is about 31.1 out. Inside
        // it, at 30, is air, and so is (23, 100, 22), about 31.8 out, past the edge.
        assertEquals(List.of(BARRIER, BARRIER, AIR, AIR), List.of(at(31, 101, 0), at(22, 319, -22), at(30, 101, 0), at(23, 100, 22)));
        arena.blocks().keySet().forEach(p -> assertTrue(Math.hypot(p.getX(), p.getZ()) <= 31.2, p.toString()));
        // Three edits: wool over a brick, a barrier over an edge block, and a brick removed. The
        // rebuild afterwards restores the removed brick and the edge block but leaves the wool.
        arena.setBlock(new BlockPos(5, 100, 0), BLACK_WOOL.defaultBlockState(), 3);
        arena.setBlock(new BlockPos(31, 100, 0), BARRIER.defaultBlockState(), 3);
        arena.removeBlock(new BlockPos(6, 100, 0), false);
        ArenaBuilder.buildChunk(arena, new ChunkPos(0, 0));
        ArenaBuilder.buildChunk(arena, new ChunkPos(1, 0));
        assertEquals(List.of(BLACK_WOOL, POLISHED_DEEPSLATE, STONE_BRICKS), List.of(at(5, 100, 0), at(31, 100, 0), at(6, 100, 0)));

        // The moon appears on exactly the 40th tick, not before.
        for (int i = 0; i < 39; i++) game.tick();
        assertTrue(moons().isEmpty());
        game.tick();
        var first = moons().get(0);
        assertEquals(List.of(1, -89.5, 148.5, 0.5), List.of(moons().size(), first.getX(), first.getY(), first.getZ()));
        // Two extra moons are loaded from NBT, one at progress 0.9 and one defeated. After 100
        // ticks only the undefeated 0.9 moon remains, and the first moon at 0.5 and the defeated
        // one are gone.
        first.setProgress(0.5F);
        MoonEntity best = null;
        for (boolean defeated : new boolean[] {false, true}) {
            var moon = ArenaEntities.MOON.get().create(arena);
            var tag = new CompoundTag();
            tag.putFloat("Progress", defeated ? 1F : 0.9F);
            tag.putBoolean("Defeated", defeated);
            moon.load(tag);
            moon.moveTo(0.5, 148.5, 0.5);
            arena.addFreshEntity(moon);
            if (!defeated) best = moon;
        }
        for (int i = 0; i < 100; i++) game.tick();
        assertEquals(List.of(best), moons());

        var bricks = new BlockPos(7, 100, 0);
        // Breaking the floor is refused, while wool and tinted glass placed on top of it can be
        // broken.
        assertFalse(game.player.gameMode.destroyBlock(bricks));
        for (Block open : List.of(BLACK_WOOL, TINTED_GLASS)) {
            arena.setBlock(bricks.above(), open.defaultBlockState(), 3);
            assertTrue(game.player.gameMode.destroyBlock(bricks.above()));
        }
        var zombie = EntityType.ZOMBIE.create(arena);
        zombie.moveTo(8.5, 101, 0.5);
        arena.addFreshEntity(zombie);
        // The blast beside the zombie removes the zombie but leaves the floor brick under it.
        arena.explode(null, 7.5, 101, 0.5, 4F);
        assertTrue(at(7, 100, 0) == STONE_BRICKS && zombie.isRemoved());
        // Griefing is refused for the moon in the arena, while the same check for a zombie in the
        // overworld returns true.
        assertFalse(EventHooks.canEntityGrief(arena, best));
        var overworld = game.server.overworld();
        assertTrue(EventHooks.canEntityGrief(overworld, EntityType.ZOMBIE.create(overworld)));

        // Y 79.5 lies below the floor; within 5 ticks the player dies.
        game.player.setPos(0.5, 79.5, 0.5);
        for (int i = 0; i < 5; i++) game.tick();
        assertTrue(game.player.isDeadOrDying());
    }
}
