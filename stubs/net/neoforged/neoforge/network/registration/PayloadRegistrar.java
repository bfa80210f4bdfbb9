// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.PayloadRegistrar: remembers, per payload
// type and direction, the stream codec and the handler of the receiving side.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Host: one payload type's codec and handler, and the protocol version it was registered under. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_SERVER = new HashMap<>();

    /**
     * Stored with each registration but never compared; NeoForge checks that both sides registered
     * the same version.
     */
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    /** Server to client: the handler runs on the client. A later registration of the same type replaces it. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_CLIENT.put(type, new Registration<>(type, codec, handler, version));
        return this;
    }

    /** Client to server: the handler runs on the server. A later registration of the same type replaces it. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        TO_SERVER.put(type, new Registration<>(type, codec, handler, version));
        return this;
    }

    /** Host: the client-bound registration of a type, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Registration<T> toClient(CustomPacketPayload.Type<T> type) {
        return (Registration<T>) TO_CLIENT.get(type);
    }

    /** Host: the server-bound registration of a type, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> Registration<T> toServer(CustomPacketPayload.Type<T> type) {
        return (Registration<T>) TO_SERVER.get(type);
    }
}
