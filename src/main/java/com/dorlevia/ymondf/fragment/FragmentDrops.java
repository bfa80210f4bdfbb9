package com.dorlevia.ymondf.fragment;

import com.dorlevia.ymondf.archive.Archive;
import com.dorlevia.ymondf.archive.DossierData;
import com.dorlevia.ymondf.component.YmondfComponents;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * The ways fragments reach a player: dropped by mobs a player kills, or placed straight into the
 * inventory when breaking a block or waking up.
 */
@EventBusSubscriber(modid = "ymondf")
public final class FragmentDrops {

    /** Chance per ordinary Monster killed by a player. */
    private static final float MOB_CHANCE = 0.03f;
    /** Chance per block a player outside creative breaks. */
    private static final float BLOCK_CHANCE = 0.0005f;
    /** Chance per player who wakes without waking immediately. */
    private static final float SLEEP_CHANCE = 0.05f;
    /** Chance per {@code #ymondf:fragment_elite} mob. */
    private static final float ELITE_CHANCE = 0.45f;

    private static final TagKey<EntityType<?>> ELITE =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("ymondf", "fragment_elite"));

    private static final TagKey<EntityType<?>> BOSS =
            TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.fromNamespaceAndPath("ymondf", "fragment_boss"));

    @SubscribeEvent
    public static void onDrops(LivingDropsEvent event) {
        // Only deaths a player recently hurt count, and only on the server level where drops can
        // be spawned.
        if (!event.isRecentlyHit() || !(event.getEntity().level() instanceof ServerLevel level)) {
            return;
        }
        // The killer must be the player itself; a projectile's source entity is its owner, so
        // arrows still qualify.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }

        float chance;
        boolean key;
        // Boss is checked before elite, so a type in both tags always drops.
        if (event.getEntity().getType().is(BOSS)) {
            chance = 1.0f;
            key = true;
        } else if (event.getEntity().getType().is(ELITE)) {
            chance = ELITE_CHANCE;
            key = true;
        } else if (event.getEntity() instanceof Monster) {
            chance = MOB_CHANCE;
            key = false;
        } else {
            return;
        }

        // The chance is checked before the pool is built, so most kills skip the dossier lookup.
        if (level.random.nextFloat() >= chance) {
            return;
        }
        // The fragment drops at the mob's position alongside its normal loot.
        roll(player, key).ifPresent(article ->
                event.getDrops().add(new ItemEntity(level, event.getEntity().getX(), event.getEntity().getY(), event.getEntity().getZ(), Archive.fragmentStack(article))));
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        if (player.isCreative()) return;
        // At 0.0005 about one block in 2000 rolls.
        if (player.getRandom().nextFloat() >= BLOCK_CHANCE) return;
        // Goes straight to the inventory; placeItemBackInInventory drops it at the player if the
        // inventory is full.
        roll(player, false).ifPresent(article ->
                player.getInventory().placeItemBackInInventory(Archive.fragmentStack(article)));
    }

    @SubscribeEvent
    public static void onWakeUp(PlayerWakeUpEvent event) {
        if (event.wakeImmediately()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // At 0.05 about one qualifying wake in 20 yields a fragment.
        if (player.getRandom().nextFloat() >= SLEEP_CHANCE) return;
        roll(player, false).ifPresent(article ->
                player.getInventory().placeItemBackInInventory(Archive.fragmentStack(article)));
    }

    /**
     * Gives a stack without a number a fragment the player doesn't have yet, plus its texture if the
     * stack has none. Returns the assigned number, or null when no fragment is left to give.
     */
    static Integer assign(ServerPlayer player, ItemStack stack) {
        // Draws only from the non-key pool, so any tier can be assigned.
        return roll(player, false).map(blank -> {
            stack.set(YmondfComponents.FRAGMENT_NUMBER.get(), blank.number());
            // A texture already on the stack is kept rather than overwritten.
            if (!stack.has(DataComponents.CUSTOM_MODEL_DATA)) {
                stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(blank.texture()));
            }
            return blank.number();
        }).orElse(null);
    }

    /**
     * Picks an article the player has neither filed nor holds. Key drops (boss and elite) draw only
     * {@code boss}-tier articles and always take the lowest-numbered one.
     */
    static Optional<FragmentArticle> roll(ServerPlayer player, boolean key) {
        // Refreshed first so articles filed moments ago are excluded from the pool.
        DossierData data = Archive.refreshMain(player);
        List<FragmentArticle> pool = FragmentLibrary.all().stream()
                .filter(a -> !data.has(a.number()))
                .filter(a -> !Archive.holds(player, a.number()))
                .filter(a -> !key || "boss".equals(a.tier()))
                .toList();
        // When the player already has every eligible article nothing is given.
        if (pool.isEmpty()) return Optional.empty();
        // The pool is in ascending number order, so key drops hand out boss articles one by one,
        // lowest first.
        if (key) return Optional.of(pool.get(0));
        return Optional.of(pool.get(player.getRandom().nextInt(pool.size())));
    }

    private FragmentDrops() {
    }
}
