// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's view over the player's (shared) level.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level source;

    /** A client view of the given level: entities, blocks and time are read from it. */
    public ClientLevel(Level source) {
        super(source.dimension(), true);
        this.source = source;
    }

    /** Host helper: the level this view reads. */
    public Level source() {
        return source;
    }

    public Iterable<Entity> entitiesForRendering() {
        return source.getAllEntities();
    }

    @Override
    public List<Entity> getAllEntities() {
        return source.getAllEntities();
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return source.getBlockState(pos);
    }
}
