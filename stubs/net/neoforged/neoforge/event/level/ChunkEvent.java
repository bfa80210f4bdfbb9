// Stand-in for NeoForge's net.neoforged.neoforge.event.level.ChunkEvent: an event about one chunk of a level.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;

public abstract class ChunkEvent extends LevelEvent {
    private final ChunkAccess chunk;

    protected ChunkEvent(Level level, ChunkAccess chunk) {
        super(level);
        this.chunk = chunk;
    }

    public ChunkAccess getChunk() {
        return chunk;
    }

    /** Posted when a chunk of the level is loaded. */
    public static class Load extends ChunkEvent {
        public Load(Level level, int chunkX, int chunkZ) {
            // Builds a fresh chunk from coordinates; NeoForge passes the loaded chunk itself.
            super(level, new ChunkAccess(new ChunkPos(chunkX, chunkZ)));
        }
    }
}
