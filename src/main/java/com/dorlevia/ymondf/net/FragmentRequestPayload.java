/*
 * Client-to-server request to reread one fragment by its number. On the server thread the handler
 * checks that the sender's dossier data already holds that number and that the library knows it.
 * Only then does it answer with a FragmentOpenPayload marked as opened from the dossier.
 */
package com.dorlevia.ymondf.net;

import com.dorlevia.ymondf.archive.Archive;
import com.dorlevia.ymondf.fragment.FragmentLibrary;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 客户端 → 服务端：从档案中重读一篇已收录的fragment。校验仅向已有者下发。
 */
public record FragmentRequestPayload(int number) implements CustomPacketPayload {
	public static final Type<FragmentRequestPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ymondf", "fragment_request"));
	/**
	 * A single VarInt carrying the fragment number.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, FragmentRequestPayload> STREAM_CODEC =
			StreamCodec.composite(ByteBufCodecs.VAR_INT, FragmentRequestPayload::number,
					FragmentRequestPayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(final FragmentRequestPayload payload, final IPayloadContext context) {
		context.enqueueWork(() -> {
			if (!(context.player() instanceof ServerPlayer player)) return;
			// Numbers the player has not collected are dropped with no reply, so only collected
			// fragments are ever sent back.
			if (!Archive.data(Archive.dossier(player)).has(payload.number())) return;
			// An unknown number yields an empty Optional and nothing is sent.
			FragmentLibrary.byNumber(payload.number())
					.ifPresent(article -> FragmentOpenPayload.send(player, article, true));
		});
	}
}
