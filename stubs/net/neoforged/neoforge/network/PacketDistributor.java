// Stand-in for NeoForge's net.neoforged.neoforge.network.PacketDistributor: sends payloads between the one local
// client and the server. Each payload really goes through its STREAM_CODEC into a buffer and the other side's
// handler gets the decoded copy.
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Host: every decoded payload handed to the client's handlers, in order. */
    public static final List<CustomPacketPayload> RECEIVED_BY_CLIENT = new ArrayList<>();
    /** Host: every decoded payload handed to the server's handlers, in order. */
    public static final List<CustomPacketPayload> RECEIVED_BY_SERVER = new ArrayList<>();

    private PacketDistributor() {
    }

    /**
     * Sends to one player's client. Only the local client's player has a client here; for any other player
     * the payload is still encoded and decoded, then dropped.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player local = Minecraft.getInstance().player;
        deliverToClient(player, local, payload);
        for (CustomPacketPayload p : payloads) deliverToClient(player, local, p);
    }

    /** Sends from the local client to the server; the server handler's player is the local player. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Player local = Minecraft.getInstance().player;
        if (local == null) throw new IllegalStateException("No local player to send " + payload.type() + " from");
        deliverToServer(local, payload);
        for (CustomPacketPayload p : payloads) deliverToServer(local, p);
    }

    private static void deliverToClient(ServerPlayer target, Player local, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> reg = PayloadRegistrar.toClient(payload.type());
        if (reg == null) throw new IllegalStateException("Payload " + payload.type() + " is not registered to the client");
        CustomPacketPayload copy = transfer(reg, payload);
        if (local == null || local != target) return;
        RECEIVED_BY_CLIENT.add(copy);
        handle(reg, copy, local);
    }

    private static void deliverToServer(Player sender, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> reg = PayloadRegistrar.toServer(payload.type());
        if (reg == null) throw new IllegalStateException("Payload " + payload.type() + " is not registered to the server");
        CustomPacketPayload copy = transfer(reg, payload);
        RECEIVED_BY_SERVER.add(copy);
        handle(reg, copy, sender);
    }

    /** Encodes the payload with its codec and decodes a copy from the written bytes, which must all be read. */
    private static <T extends CustomPacketPayload> T transfer(PayloadRegistrar.Registration<T> reg, CustomPacketPayload payload) {
        T typed = reg.type().equals(payload.type()) ? castPayload(payload) : null;
        if (typed == null) throw new IllegalStateException("Payload type mismatch: " + payload.type());
        RegistryFriendlyByteBuf wire = new RegistryFriendlyByteBuf(Unpooled.buffer());
        reg.codec().encode(wire, typed);
        RegistryFriendlyByteBuf received = new RegistryFriendlyByteBuf(wire.copy());
        T copy = reg.codec().decode(received);
        if (received.isReadable()) {
            throw new IllegalStateException("Payload " + payload.type() + " left " + received.readableBytes()
                    + " bytes unread after decoding");
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T castPayload(CustomPacketPayload payload) {
        return (T) payload;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.Registration<T> reg, CustomPacketPayload copy, Player player) {
        // The handler runs inside the send call, so the sender sees its effects on return;
        // NeoForge delivers over the connection later.
        reg.handler().handle((T) copy, new Context(player));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
