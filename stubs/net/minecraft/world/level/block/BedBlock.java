// Stand-in for Minecraft's net.minecraft.world.level.block.BedBlock: a placeable bed block (no sleeping logic here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class BedBlock extends Block {
    /**
     * Takes no colour, unlike the game's BedBlock, whose constructor takes a DyeColor before the
     * properties.
     */
    public BedBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
