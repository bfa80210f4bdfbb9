/*
 * Registers nine wood blocks and one plain block item for each, building every block through one
 * of two shared property helpers: pillars pick their map color by axis, while planks use one
 * color. All of it runs in static field initializers, which execute top to bottom. The items go
 * into the items class's register rather than the block register here.
 */
package com.dorlevia.ymondf.block;

import com.dorlevia.ymondf.item.YmondfItems;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Building blocks: three wood families, each with a log, a wood and planks. */
public final class YmondfBlocks {
    /**
     * Every block ID gets this namespace, so "chalk_log" becomes ymondf:chalk_log.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("ymondf");

    // --- Chalk ---
    public static final DeferredBlock<Block> CHALK_LOG = pillar("chalk_log",
            MapColor.WOOD, MapColor.PODZOL);          // bark on sides, pale end grain on top

    public static final DeferredBlock<Block> CHALK_WOOD = pillar("chalk_wood",
            MapColor.WOOD, MapColor.WOOD);

    public static final DeferredBlock<Block> CHALK_PLANKS = planks("chalk_planks", MapColor.WOOD);

    // --- Skyrain ---
    public static final DeferredBlock<Block> SKYRAIN_LOG = pillar("skyrain_log",
            MapColor.COLOR_LIGHT_GRAY, MapColor.COLOR_LIGHT_GRAY);

    /**
     * Unlike the chalk log, both colors match here, so the map color stays the same on every axis.
     */
    public static final DeferredBlock<Block> SKYRAIN_WOOD = pillar("skyrain_wood",
            MapColor.COLOR_LIGHT_GRAY, MapColor.COLOR_LIGHT_GRAY);

    public static final DeferredBlock<Block> SKYRAIN_PLANKS = planks("skyrain_planks",
            MapColor.COLOR_LIGHT_GRAY);

    // --- Roemoor ---
    public static final DeferredBlock<Block> ROEMOOR_LOG = pillar("roemoor_log",
            MapColor.COLOR_BROWN, MapColor.COLOR_BROWN);

    public static final DeferredBlock<Block> ROEMOOR_WOOD = pillar("roemoor_wood",
            MapColor.COLOR_BROWN, MapColor.COLOR_BROWN);

    public static final DeferredBlock<Block> ROEMOOR_PLANKS = planks("roemoor_planks",
            MapColor.COLOR_BROWN);

    /**
     * Map color follows the axis: an upright pillar (AXIS Y) uses top, and one lying along X or Z
     * uses side. For CHALK_LOG, upright maps as WOOD and sideways as PODZOL. The one-argument
     * strength sets both hardness and blast resistance to 2.0.
     */
    private static DeferredBlock<Block> pillar(String name, MapColor top, MapColor side) {
        return BLOCKS.registerBlock(name, WoodPillarBlock::new, BlockBehaviour.Properties.of()
                .mapColor(state -> state.getValue(RotatedPillarBlock.AXIS) == Direction.Axis.Y
                        ? top : side)
                .instrument(NoteBlockInstrument.BASS)
                .strength(2.0F)
                .sound(SoundType.WOOD)
                .ignitedByLava());
    }

    /**
     * Same sound, instrument and lava ignition as pillar, but with one fixed map color and a blast
     * resistance of 3.0 against a hardness of 2.0.
     */
    private static DeferredBlock<Block> planks(String name, MapColor color) {
        return BLOCKS.registerBlock(name, WoodPlanksBlock::new, BlockBehaviour.Properties.of()
                .mapColor(color)
                .instrument(NoteBlockInstrument.BASS)
                .strength(2.0F, 3.0F)
                .sound(SoundType.WOOD)
                .ignitedByLava());
    }

    // Block items for each of the blocks above.
    public static final DeferredItem<BlockItem> CHALK_LOG_ITEM = blockItem(CHALK_LOG);
    public static final DeferredItem<BlockItem> CHALK_WOOD_ITEM = blockItem(CHALK_WOOD);
    public static final DeferredItem<BlockItem> CHALK_PLANKS_ITEM = blockItem(CHALK_PLANKS);
    public static final DeferredItem<BlockItem> SKYRAIN_LOG_ITEM = blockItem(SKYRAIN_LOG);
    public static final DeferredItem<BlockItem> SKYRAIN_WOOD_ITEM = blockItem(SKYRAIN_WOOD);
    public static final DeferredItem<BlockItem> SKYRAIN_PLANKS_ITEM = blockItem(SKYRAIN_PLANKS);
    public static final DeferredItem<BlockItem> ROEMOOR_LOG_ITEM = blockItem(ROEMOOR_LOG);
    public static final DeferredItem<BlockItem> ROEMOOR_WOOD_ITEM = blockItem(ROEMOOR_WOOD);
    public static final DeferredItem<BlockItem> ROEMOOR_PLANKS_ITEM = blockItem(ROEMOOR_PLANKS);

    /** All building block items, in order. */
    public static final List<DeferredItem<BlockItem>> BUILDING_ITEMS =
            List.of(CHALK_LOG_ITEM, CHALK_WOOD_ITEM, CHALK_PLANKS_ITEM,
                    SKYRAIN_LOG_ITEM, SKYRAIN_WOOD_ITEM, SKYRAIN_PLANKS_ITEM,
                    ROEMOOR_LOG_ITEM, ROEMOOR_WOOD_ITEM, ROEMOOR_PLANKS_ITEM);

    /**
     * Registers the item under its block's name. Declaration order matters: each item field reads
     * a block field set above it, and BUILDING_ITEMS comes after the items, so it sees no nulls,
     * which List.of would reject.
     */
    private static DeferredItem<BlockItem> blockItem(DeferredBlock<Block> block) {
        return YmondfItems.ITEMS.registerSimpleBlockItem(block, new Item.Properties());
    }

    private YmondfBlocks() {
    }
}
