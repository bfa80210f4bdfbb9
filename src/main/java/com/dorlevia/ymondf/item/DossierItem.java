package com.dorlevia.ymondf.item;

import com.dorlevia.ymondf.archive.Archive;
import com.dorlevia.ymondf.net.DossierOpenPayload;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The dossier. Using it sends the holder the same snapshot that a confirm re-sends, which opens
 * the dossier screen on the client.
 */
public class DossierItem extends Item {

	public DossierItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		// Only a server player gets a snapshot; on the client the call falls through to success,
		// so both sides report the use as handled.
		if (player instanceof ServerPlayer sp) {
			PacketDistributor.sendToPlayer(sp,
					new DossierOpenPayload(Archive.pages(sp), Archive.collected(sp), Archive.canConfirm(sp)));
		}
		// The held stack is returned unchanged; using the dossier never consumes it.
		return InteractionResultHolder.success(player.getItemInHand(hand));
	}
}
