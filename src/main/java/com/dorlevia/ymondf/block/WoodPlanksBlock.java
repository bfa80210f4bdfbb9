/*
 * Plain full-cube block that can burn; both fire queries return constants that ignore the state,
 * position and face passed in, so all instances burn alike.
 */
package com.dorlevia.ymondf.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class WoodPlanksBlock extends Block {
    private static final int FIRE_SPREAD_SPEED = 5;
    /**
     * Four times the pillar block's value of 5, so the game treats planks as more flammable than
     * logs and wood.
     */
    private static final int FLAMMABILITY = 20;

    public WoodPlanksBlock(BlockBehaviour.Properties properties) {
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
