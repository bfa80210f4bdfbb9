package com.dorlevia.ymondf.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Генератор арены фаз луны: круглый пол вокруг начала координат и
 * барьерная ограда по его краю, строится по чанкам при загрузке.
 */
public final class ArenaBuilder {
    public static final ResourceLocation DIMENSION =
            ResourceLocation.fromNamespaceAndPath("ymondf", "moon_phase_arena");
    public static final ResourceKey<Level> KEY = ResourceKey.create(Registries.DIMENSION, DIMENSION);

    /** Блок, в котором появляется луна. */
    public static final int MOON_X = -90;
    public static final int MOON_Y = 148;
    public static final int MOON_Z = 0;
    public static final ChunkPos MOON_CHUNK = new ChunkPos(-6, 0);

    /** Высота плоскости основания; стоять — на y=100 согласно геометрии. */
    public static final int SURFACE_Y = 100;
    public static final int BASE_Y = SURFACE_Y - 1;
    /** Ниже этой высоты — гибель от падения. */
    public static final int VOID_Y = 80;

    /** Масштаб отрисовки луны. */
    public static final double MOON_RENDER_SCALE = 5.0;
    /** Мировая высота глаз игрока в позе стоя. */
    public static final double ARENA_EYE_Y = 101.62;

    /** Верхняя граница барьерной ограды кольца. */
    public static final int FENCE_TOP = 320;
    private static final double FENCE_INNER = 30.0;
    private static final double FENCE_OUTER = 31.2;

    /**
     * Scales the moon's logical position about the standing eye height, so it keeps its on-screen
     * direction from a player at the arena centre. Example: logicalY 148 gives 101.62 + 46.38 * 5
     * = 333.52.
     */
    public static Vec3 renderCenter(final double logicalX, final double logicalY, final double logicalZ) {
        return new Vec3(
                logicalX * MOON_RENDER_SCALE,
                ARENA_EYE_Y + (logicalY - ARENA_EYE_Y) * MOON_RENDER_SCALE,
                logicalZ * MOON_RENDER_SCALE);
    }

    /** Floor inside the ring, plus a barrier wall above the ring's edge. */
    public static void buildChunk(final ServerLevel level, final ChunkPos chunk) {
        var mutable = new BlockPos.MutableBlockPos();
        var minX = chunk.getMinBlockX();
        var minZ = chunk.getMinBlockZ();
        for (var lx = 0; lx < 16; lx++) {
            for (var lz = 0; lz < 16; lz++) {
                var x = minX + lx;
                var z = minZ + lz;
                // Double casts keep the squares from overflowing int for far-off chunks; only
                // columns within 31.2 blocks of the origin get any blocks.
                var horizontal = Math.sqrt((double) x * x + (double) z * z);
                if (horizontal > FENCE_OUTER) continue;
                // The band between radius 30 and 31.2 is the ring's edge, where the barrier wall
                // stands.
                if (horizontal > FENCE_INNER) {
                    place(level, mutable.set(x, BASE_Y, z), Blocks.DEEPSLATE.defaultBlockState());
                    var surfacePos = mutable.set(x, SURFACE_Y, z);
                    var surface = surface(x, z, horizontal).defaultBlockState();
                    // place() only fills air, so a barrier left at floor height would otherwise
                    // stay there; this one case overwrites a non-air block.
                    if (level.getBlockState(surfacePos).is(Blocks.BARRIER)) {
                        // A barrier at floor level is replaced by the floor block.
                        level.setBlock(surfacePos, surface, Block.UPDATE_ALL);
                    } else {
                        place(level, surfacePos, surface);
                    }
                    // Clamped to the level's build limit, so the wall stops at whichever is lower,
                    // FENCE_TOP or the world ceiling.
                    var top = Math.min(FENCE_TOP, level.getMaxBuildHeight()) - 1;
                    for (var y = SURFACE_Y + 1; y <= top; y++) {
                        // Updating clients only skips neighbour updates for the tall barrier
                        // column.
                        placeQuiet(level, mutable.set(x, y, z), Blocks.BARRIER.defaultBlockState());
                    }
                } else {
                    place(level, mutable.set(x, BASE_Y, z), Blocks.DEEPSLATE.defaultBlockState());
                    place(level, mutable.set(x, SURFACE_Y, z), surface(x, z, horizontal).defaultBlockState());
                }
            }
        }
    }

    /** Блок пола по расстоянию от центра, с кварцевой дорожкой вдоль оси. */
    private static Block surface(final int x, final int z, final double horizontal) {
        // Quartz strip along the negative Z axis.
        if (x == 0 && z < -4 && z > -30) return Blocks.SMOOTH_QUARTZ;
        // Checked after the quartz strip, so the strip wins inside every ring; the outermost band
        // above 24 reuses the centre block.
        if (horizontal <= 4.0) return Blocks.POLISHED_DEEPSLATE;
        if (horizontal <= 13.0) return Blocks.STONE_BRICKS;
        if (horizontal <= 24.0) return Blocks.POLISHED_ANDESITE;
        return Blocks.POLISHED_DEEPSLATE;
    }

    private static void place(final ServerLevel level, final BlockPos pos, final BlockState state) {
        // Only air is replaced, so rebuilding a chunk on every load keeps whatever players or
        // earlier builds put there.
        if (level.getBlockState(pos).isAir()) level.setBlock(pos, state, Block.UPDATE_ALL);
    }

    private static void placeQuiet(final ServerLevel level, final BlockPos pos, final BlockState state) {
        if (level.getBlockState(pos).isAir()) {
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        }
    }

    private ArenaBuilder() {}
}
