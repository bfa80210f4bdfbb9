// Stand-in for Minecraft's net.minecraft.world.level.block.Block: settings, default state, id, fire values and its item.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = UPDATE_NEIGHBORS | UPDATE_CLIENTS;

    private BlockState defaultState;
    private ResourceLocation registryName;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        this.defaultState = new BlockState(this, Map.of());
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    /** How readily this block burns away once alight; 0 means it does not burn. */
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // Both fire values are always 0 in this stub, even for wool; NeoForge looks them up in the
        // fire block's tables.
        return 0;
    }

    /** How readily this block catches fire from a neighbouring fire. */
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    @Override
    public Item asItem() {
        Item item = Item.BY_BLOCK.get(this);
        return item != null ? item : Items.AIR;
    }

    /** Set when the block is registered (vanilla constants are named at creation). */
    public void setRegistryName(ResourceLocation id) {
        this.registryName = id;
    }

    @Override
    public String toString() {
        return "Block{" + (registryName == null ? "unregistered" : registryName) + "}";
    }
}
