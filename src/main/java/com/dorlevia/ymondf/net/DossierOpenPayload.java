/*
 * Server-to-client packet carrying a full dossier snapshot: the page texts, the collected numbers
 * and whether confirm is allowed. ConfirmPayload.handle sends it after a confirm, and the client
 * passes it to ClientDossier.open on its main thread.
 */
package com.dorlevia.ymondf.net;

import com.dorlevia.ymondf.client.ClientDossier;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 服务端 → 客户端：打开客户端档案并注入渲染所需快照。
 * pages 为全部正文，collected 为已收录的编号，canConfirm 为当前是否可确认。
 */
public record DossierOpenPayload(List<Component> pages, List<Integer> collected, boolean canConfirm)
		implements CustomPacketPayload {
	public static final Type<DossierOpenPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ymondf", "dossier_open"));
	/**
	 * Fields are written and read in this order: a count-prefixed list of components, a
	 * count-prefixed list of VarInt numbers, then one boolean; an empty list is just a count of 0.
	 * Reordering changes the wire format for both sides.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, DossierOpenPayload> STREAM_CODEC =
			StreamCodec.composite(
					ComponentSerialization.STREAM_CODEC.apply(ByteBufCodecs.list()), DossierOpenPayload::pages,
					ByteBufCodecs.VAR_INT.apply(ByteBufCodecs.list()), DossierOpenPayload::collected,
					ByteBufCodecs.BOOL, DossierOpenPayload::canConfirm,
					DossierOpenPayload::new
			);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(final DossierOpenPayload payload, final IPayloadContext context) {
		// Opening the screen is queued onto the client main thread rather than done on the network
		// thread.
		context.enqueueWork(() -> ClientDossier.open(payload));
	}
}
