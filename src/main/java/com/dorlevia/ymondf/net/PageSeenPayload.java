/*
 * Client-to-server notice carrying a page index, which the server records as read for the sender
 * through Archive.markPageSeen on its main thread.
 */
package com.dorlevia.ymondf.net;

import com.dorlevia.ymondf.archive.Archive;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** 客户端 → 服务端：玩家翻页回执，标记已阅。 */
public record PageSeenPayload(int pageIndex) implements CustomPacketPayload {
	public static final Type<PageSeenPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ymondf", "page_seen"));
	/**
	 * One VarInt field; 0 to 127 fits in one byte, while a negative index takes five.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, PageSeenPayload> STREAM_CODEC =
			StreamCodec.composite(ByteBufCodecs.VAR_INT, PageSeenPayload::pageIndex, PageSeenPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(final PageSeenPayload payload, final IPayloadContext context) {
		context.enqueueWork(() -> {
			// Only server players are handled; others are ignored with no reply.
			if (context.player() instanceof ServerPlayer player) {
				// The index goes to Archive.markPageSeen exactly as received.
				Archive.markPageSeen(player, payload.pageIndex());
			}
		});
	}
}
