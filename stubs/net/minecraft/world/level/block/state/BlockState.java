// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState: a block plus property values; one shared instance per combination.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    /** Every state of the same block, keyed by its values, so setValue hands back the shared instance. */
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> family;

    /**
     * Each call starts a fresh family, so two states made here with equal values are distinct
     * objects; Minecraft builds every state of a block once, up front.
     */
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this(owner, values, new HashMap<>());
    }

    private BlockState(Block owner, Map<Property<?>, Comparable<?>> values,
                       Map<Map<Property<?>, Comparable<?>>, BlockState> family) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        this.family = family;
        family.put(this.values, this);
    }

    public Block getBlock() {
        return owner;
    }

    public boolean is(Block block) {
        return owner == block;
    }

    public boolean isAir() {
        return owner.properties().isAir;
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.getValueClass().cast(value);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        if (value.equals(values.get(property))) {
            return this;
        }
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        // States are made lazily on first request rather than from Minecraft's precomputed
        // neighbour table, though one instance per value set is still shared within a family.
        BlockState existing = family.get(next);
        return existing != null ? existing : new BlockState(owner, next, family);
    }

    public MapColor getMapColor(BlockGetter level, BlockPos pos) {
        return owner.properties().mapColor.apply(this);
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return owner.properties().destroyTime;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public String toString() {
        if (values.isEmpty()) {
            return owner.toString();
        }
        return owner + values.entrySet().stream()
                .map(e -> e.getKey().getName() + "=" + ((Property) e.getKey()).getName((Comparable) e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }
}
