/*
 * Server-to-client packet describing one skill visual: a kind code, two positions, a colour, size,
 * lifetime and an extra parameter. The client queues it in SkillFxManager. The codec is written
 * out by hand, with both positions going through a private three-double Vec3 codec.
 */
package com.dorlevia.ymondf.net;

import com.dorlevia.ymondf.client.SkillFxManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 服务端 → 客户端：播放单条技能视觉效果。
 */
public record SkillFxPayload(int kind, Vec3 at, Vec3 to, int color, float size, int life, float param)
		implements CustomPacketPayload {
	public static final Type<SkillFxPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("ymondf", "skill_fx"));

	/**
	 * Each position takes three full doubles, 24 bytes, so no precision is lost.
	 */
	private static final StreamCodec<RegistryFriendlyByteBuf, Vec3> VEC_CODEC = StreamCodec.composite(
			ByteBufCodecs.DOUBLE, Vec3::x,
			ByteBufCodecs.DOUBLE, Vec3::y,
			ByteBufCodecs.DOUBLE, Vec3::z,
			(x, y, z) -> new Vec3(x, y, z));

	/**
	 * The decoder must read in the same order the encoder writes; Java evaluates constructor
	 * arguments left to right, so the argument order below is the read order.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, SkillFxPayload> STREAM_CODEC = StreamCodec.of(
			(buf, p) -> {
				buf.writeVarInt(p.kind());
				VEC_CODEC.encode(buf, p.at());
				VEC_CODEC.encode(buf, p.to());
				// A fixed four-byte int: a colour with high bits set, such as an opaque ARGB
				// value, would take five bytes as a VarInt.
				buf.writeInt(p.color());
				buf.writeFloat(p.size());
				buf.writeVarInt(p.life());
				buf.writeFloat(p.param());
			},
			buf -> new SkillFxPayload(buf.readVarInt(), VEC_CODEC.decode(buf), VEC_CODEC.decode(buf),
					buf.readInt(), buf.readFloat(), buf.readVarInt(), buf.readFloat()));

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	public static void handle(final SkillFxPayload payload, final IPayloadContext context) {
		// The effect is queued onto the client main thread before SkillFxManager sees it.
		context.enqueueWork(() -> SkillFxManager.add(payload));
	}
}
