// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the vanilla blocks the mod names, plus a bed the host can place.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;

/**
 * Holds a few vanilla block constants, each built with the settings shown and then passed through
 * register, which here only names the block.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().air()));
    public static final Block BARRIER = register("barrier", new Block(BlockBehaviour.Properties.of()
            .strength(-1.0F, 3600000.0F)));
    public static final Block DEEPSLATE = register("deepslate", new RotatedPillarBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.DEEPSLATE).instrument(NoteBlockInstrument.BASEDRUM).strength(3.0F, 6.0F)
            .sound(SoundType.DEEPSLATE)));
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.DEEPSLATE).instrument(NoteBlockInstrument.BASEDRUM).strength(3.5F, 6.0F)
            .sound(SoundType.DEEPSLATE)));
    public static final Block POLISHED_ANDESITE = register("polished_andesite", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).strength(1.5F, 6.0F)));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).strength(1.5F, 6.0F)));
    public static final Block SMOOTH_QUARTZ = register("smooth_quartz", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.QUARTZ).instrument(NoteBlockInstrument.BASEDRUM).strength(2.0F, 6.0F)));
    public static final Block TINTED_GLASS = register("tinted_glass", new Block(BlockBehaviour.Properties.of()
            .instrument(NoteBlockInstrument.HAT).strength(0.3F).sound(SoundType.GLASS)));
    public static final Block BLACK_WOOL = register("black_wool", new Block(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_BLACK).strength(0.8F).sound(SoundType.WOOL).ignitedByLava()));
    public static final Block RED_BED = register("red_bed", new BedBlock(BlockBehaviour.Properties.of()
            .mapColor(MapColor.COLOR_RED).strength(0.2F).sound(SoundType.WOOD).ignitedByLava()));

    /**
     * Minecraft's register also adds the block to the built-in block registry; this stub only sets
     * the name.
     */
    private static Block register(String name, Block block) {
        block.setRegistryName(ResourceLocation.withDefaultNamespace(name));
        return block;
    }

    private Blocks() {
    }
}
