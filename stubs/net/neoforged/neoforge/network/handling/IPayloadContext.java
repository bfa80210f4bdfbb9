// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext: what a payload handler knows
// about the packet it got.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/**
 * NeoForge's context also has reply, flow and disconnect; this stub has none of them.
 */
public interface IPayloadContext {
    /** The player of the receiving side: the sender on the server, the local player on the client. */
    Player player();

    /** Runs the work on the main thread; here everything already is on it, so it runs at once. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
