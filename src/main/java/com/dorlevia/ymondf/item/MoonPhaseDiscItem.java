/*
 * Registers a GeckoLib-animated item that, when used on the server, sets off a summon effect a
 * short distance in front of the player. registerControllers loops one pointer animation, and
 * getAnimatableInstanceCache hands GeckoLib the per-item cache that holds that animation state.
 * createGeoRenderer supplies a provider that builds the item renderer only when it is first asked
 * for. use() computes the spawn point from the player's look vector and passes it to
 * MoonPhaseSummon.summon, then takes one item from survival players and starts a short cooldown.
 */
package com.dorlevia.ymondf.item;

import com.dorlevia.ymondf.client.MoonPhaseGeoModel;
import com.dorlevia.ymondf.client.MoonPhaseItemRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class MoonPhaseDiscItem extends Item implements GeoItem {
	/**
	 * Distance in blocks along the unit look vector, measured from the player's feet position;
	 * e.g. at (0, 64, 0) looking along +X the spawn point is (2.5, 64, 0).
	 */
	private static final double SPAWN_DISTANCE = 2.5D;
	/**
	 * Built once per item instance and returned by getAnimatableInstanceCache, so GeckoLib keeps
	 * the animation state here.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public MoonPhaseDiscItem(Properties properties) {
		super(properties);
	}

	@Override
	public void registerControllers(final AnimatableManager.ControllerRegistrar controllers) {
		// A transition length of 0 switches to the animation with no blend; setAndContinue keeps
		// the loop playing on every frame the predicate runs.
		controllers.add(new AnimationController<>(this, "pointer", 0,
				state -> state.setAndContinue(RawAnimation.begin().thenLoop("pointer_sweep"))));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	@Override
	public void createGeoRenderer(final Consumer<GeoRenderProvider> consumer) {
		consumer.accept(new GeoRenderProvider() {
			private BlockEntityWithoutLevelRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getGeoItemRenderer() {
				// The renderer is made on the first request and then reused, so the client
				// renderer and model classes are only built when the item is actually drawn.
				if (this.renderer == null) {
					this.renderer = new MoonPhaseItemRenderer(new MoonPhaseGeoModel());
				}
				return this.renderer;
			}
		});
	}

	@Override
	public InteractionResultHolder<ItemStack> use(final Level level, final Player player, final InteractionHand hand) {
		final ItemStack stack = player.getItemInHand(hand);
		// On the client both checks fail, so no effect, item use or cooldown happens there, yet
		// success is still returned so the swing plays on both sides.
		if (player instanceof ServerPlayer serverPlayer && level instanceof ServerLevel serverLevel) {
			// Look vector (0, 0, 1) scaled by 2.5 and added to feet (10, 70, 10) gives (10, 70,
			// 12.5).
			final Vec3 spawn = player.position().add(player.getLookAngle().scale(SPAWN_DISTANCE));
			MoonPhaseSummon.summon(serverLevel, serverPlayer, spawn, player.getYRot());
			// Players with instabuild, as in creative, keep the item; everyone else loses one from
			// the held stack.
			if (!player.getAbilities().instabuild) {
				stack.shrink(1);
			}
			// 10 ticks, half a second at 20 ticks per second, and it is applied in creative too.
			player.getCooldowns().addCooldown(this, 10);
		}
		// The same stack object is returned and may now be empty after the shrink.
		return InteractionResultHolder.success(stack);
	}
}
