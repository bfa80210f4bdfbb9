/*
 * Plays a chime and a burst of end-rod particles at a given point for the disc's summon; a
 * stateless utility whose private constructor blocks instances.
 */
package com.dorlevia.ymondf.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public final class MoonPhaseSummon {
	public static boolean summon(final ServerLevel level, final ServerPlayer player, final Vec3 position, final float yaw) {
		// containing floors each axis, so (2.5, 64.0, -0.3) becomes (2, 64, -1).
		final BlockPos pos = BlockPos.containing(position);
		// A null player means every nearby client hears it, the user included.
		level.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.9F, 0.7F);
		// 28 particles spread 0.45 on each axis, centred one block above the point, sent to nearby
		// clients.
		level.sendParticles(ParticleTypes.END_ROD, position.x, position.y + 1.0D, position.z, 28, 0.45D, 0.45D, 0.45D, 0.01D);
		// Every call in this code returns true.
		return true;
	}

	private MoonPhaseSummon() {
	}
}
