/*
 * Makes a log-style block that can burn. It keeps its vanilla parent's axis handling and overrides
 * only the two fire queries with fixed values. Every placed instance therefore burns alike,
 * whatever its axis, position or exposed face.
 */
package com.dorlevia.ymondf.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class WoodPillarBlock extends RotatedPillarBlock {
    /**
     * Same pair of values as the planks class except flammability, which is lower here (5 against
     * 20).
     */
    private static final int FIRE_SPREAD_SPEED = 5;
    private static final int FLAMMABILITY = 5;

    public WoodPillarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return FIRE_SPREAD_SPEED;
    }

    @Override
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return FLAMMABILITY;
    }
}
