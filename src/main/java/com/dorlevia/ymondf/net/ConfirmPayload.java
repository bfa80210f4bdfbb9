/*
 * Empty client-to-server packet that asks the server to run the archive confirm step for the
 * sender at their current block position. The server then replies with a fresh DossierOpenPayload
 * built from the updated archive, so the open client view reflects the result.
 */
package com.dorlevia.ymondf.net;

import com.dorlevia.ymondf.archive.Archive;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客户端 → 服务端：点击客户端档案的“确认”。
 * 服务端处理确认后重新下发档案快照。
 */
public record ConfirmPayload() implements CustomPacketPayload {
	public static final ConfirmPayload INSTANCE = new ConfirmPayload();
	public static final Type<ConfirmPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ymondf", "confirm"));
	/**
	 * unit writes no bytes and always decodes to the shared INSTANCE.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ConfirmPayload> STREAM_CODEC =
			StreamCodec.unit(INSTANCE);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(final ConfirmPayload payload, final IPayloadContext context) {
		// Packets arrive on the network thread; enqueueWork moves the archive work onto the main
		// server thread.
		context.enqueueWork(() -> {
			// Any sender that is not a server player is ignored and gets no reply.
			if (!(context.player() instanceof ServerPlayer player)) return;
			// Confirm runs before the snapshot is read, so pages, collected and canConfirm already
			// include its changes.
			Archive.confirm(player, player.blockPosition());
			PacketDistributor.sendToPlayer(player,
					new DossierOpenPayload(
							Archive.pages(player),
							Archive.collected(player),
							Archive.canConfirm(player)
					));
		});
	}
}
