/*
 * Server-to-client packet that shows one fragment article in the client notebook. send turns an
 * article's number, texture index and translation keys into a payload, wrapping the keys as
 * translatable components so each client renders them in its own language. handle passes the
 * decoded payload to ClientDossier.openFragment on the client main thread. fromDossier marks
 * whether the open came from the dossier; FragmentRequestPayload always sets it to true.
 */
package com.dorlevia.ymondf.net;

import com.dorlevia.ymondf.client.ClientDossier;
import com.dorlevia.ymondf.fragment.FragmentArticle;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 服务端 → 客户端：打开客户端笔记本展示具体一篇fragment。
 * fromDossier 标记是否从档案中打开。
 */
public record FragmentOpenPayload(int number, int texture, Component title, Component body,
								  boolean fromDossier) implements CustomPacketPayload {
	public static final Type<FragmentOpenPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ymondf", "fragment_open"));
	/**
	 * Order is number, texture, title, body, fromDossier; the two ints are VarInts, so small
	 * values such as 3 take a single byte.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, FragmentOpenPayload> STREAM_CODEC =
			StreamCodec.composite(
					ByteBufCodecs.VAR_INT, FragmentOpenPayload::number,
					ByteBufCodecs.VAR_INT, FragmentOpenPayload::texture,
					ComponentSerialization.STREAM_CODEC, FragmentOpenPayload::title,
					ComponentSerialization.STREAM_CODEC, FragmentOpenPayload::body,
					ByteBufCodecs.BOOL, FragmentOpenPayload::fromDossier,
					FragmentOpenPayload::new
			);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	/** 服务端发送：翻译键在服务端包装为Component再下发。 */
	public static void send(final ServerPlayer player, final FragmentArticle article,
							final boolean fromDossier) {
		// Only the keys travel; the client looks the text up in its own language files.
		PacketDistributor.sendToPlayer(player, new FragmentOpenPayload(
				article.number(), article.texture(),
				Component.translatable(article.titleKey()),
				Component.translatable(article.bodyKey()), fromDossier));
	}

	public static void handle(final FragmentOpenPayload payload, final IPayloadContext context) {
		// Notebook display is queued onto the client main thread.
		context.enqueueWork(() -> ClientDossier.openFragment(payload));
	}
}
