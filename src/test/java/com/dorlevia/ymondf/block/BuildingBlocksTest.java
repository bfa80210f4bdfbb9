/*
 * Places the chalk log in each axis and reads the map colour the world reports, then checks the
 * fire values of all nine wood blocks. Pillars, meaning logs and wood of the three kinds, are
 * checked on every side with the axis matching that side; planks are checked on the top side only.
 */
package com.dorlevia.ymondf.block;

import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.material.MapColor;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The nine wood blocks: pillar map colour by axis, one colour for planks, fire values. */
class BuildingBlocksTest {

    @Test
    void pillarColourFollowsAxisAndFireValuesHold() {
        Launcher game = Launcher.boot();
        Level level = game.player.level();
        // One position is reused, each setBlockAndUpdate replacing the block placed before.
        BlockPos pos = new BlockPos(4, 101, 4);
        Block log = YmondfBlocks.CHALK_LOG.get();
        for (Direction.Axis axis : Direction.Axis.values()) {
            level.setBlockAndUpdate(pos, log.defaultBlockState().setValue(RotatedPillarBlock.AXIS, axis));
            // An upright log (axis Y) maps as wood; lying along X or Z it maps as podzol.
            assertEquals(axis == Direction.Axis.Y ? MapColor.WOOD : MapColor.PODZOL,
                    level.getBlockState(pos).getMapColor(level, pos), axis.toString());
        }
        level.setBlockAndUpdate(pos, YmondfBlocks.CHALK_PLANKS.get().defaultBlockState());
        assertEquals(MapColor.WOOD, level.getBlockState(pos).getMapColor(level, pos));

        List<Block> pillars = List.of(log, YmondfBlocks.CHALK_WOOD.get(), YmondfBlocks.SKYRAIN_LOG.get(),
                YmondfBlocks.SKYRAIN_WOOD.get(), YmondfBlocks.ROEMOOR_LOG.get(), YmondfBlocks.ROEMOOR_WOOD.get());
        List<Block> planks = List.of(YmondfBlocks.CHALK_PLANKS.get(), YmondfBlocks.SKYRAIN_PLANKS.get(),
                YmondfBlocks.ROEMOOR_PLANKS.get());
        for (Block block : pillars) {
            for (Direction side : Direction.values()) {
                var state = block.defaultBlockState().setValue(RotatedPillarBlock.AXIS, side.getAxis());
                // Every pillar spreads fire at 5 and has flammability 5 on every side.
                assertEquals(5, block.getFireSpreadSpeed(state, level, pos, side));
                assertEquals(5, block.getFlammability(state, level, pos, side));
            }
        }
        for (Block block : planks) {
            assertEquals(5, block.getFireSpreadSpeed(block.defaultBlockState(), level, pos, Direction.UP));
            // Planks spread fire at 5 like pillars but have flammability 20.
            assertEquals(20, block.getFlammability(block.defaultBlockState(), level, pos, Direction.UP));
        }
    }
}
