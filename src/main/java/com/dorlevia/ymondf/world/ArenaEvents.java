/*
 * Handles the server events for the moon-phase arena dimension: it builds each chunk as it loads,
 * keeps at most one moon inside SWEEP, and turns summon deaths into shard drops or moon damage.
 * Loading the moon's chunk schedules a delayed reconcile in PENDING, which the server tick drains.
 * Player ticks add a void kill and a periodic reconcile. The server tick also drives both boss
 * bars every tick, and the cannons and ritual recovery every ten ticks, while block breaking,
 * explosions and mob griefing in the arena are blocked.
 */
package com.dorlevia.ymondf.world;

import com.dorlevia.ymondf.item.YmondfItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityMobGriefingEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "ymondf")
public final class ArenaEvents {
    /**
     * Chance, per summon killed at full moon, that a moon shard drops.
     */
    private static final float SHARD_CHANCE = 0.10F;
    /** Область поиска лун вокруг арены. */
    static final AABB SWEEP = new AABB(-140, 60, -48, 48, 200, 48);

    /** Ticks to wait after the moon chunk loads before reconciling the moons. */
    private static final int SPAWN_DELAY = 40;
    /**
     * Maps a dimension to the server tick at which its moons are reconciled. Reloading the moon
     * chunk overwrites the entry and pushes the deadline back: a load at tick 1000 sets 1040, and
     * the reconcile runs on the first post-tick whose count is at least 1040.
     */
    private static final Map<ResourceKey<Level>, Integer> PENDING = new HashMap<>();

    // ---- построение и единственность ----

    @SubscribeEvent
    public static void onChunkLoad(final ChunkEvent.Load event) {
        // Client levels fire chunk loads too; only server levels of the arena dimension get built.
        if (event.getLevel() instanceof ServerLevel level) {
            if (!level.dimension().location().equals(ArenaBuilder.DIMENSION)) return;
            var chunk = event.getChunk().getPos();
            // Every loaded arena chunk is rebuilt, but buildChunk mostly fills only air, so
            // reloading leaves existing blocks alone.
            ArenaBuilder.buildChunk(level, chunk);
            // The reconcile waits for this chunk because reconcile returns early while the moon's
            // spawn block is unloaded.
            if (chunk.equals(ArenaBuilder.MOON_CHUNK)) {
                PENDING.put(level.dimension(), level.getServer().getTickCount() + SPAWN_DELAY);
            }
        }
    }

    @SubscribeEvent
    public static void onServerTick(final ServerTickEvent.Post event) {
        var server = event.getServer();
        if (!PENDING.isEmpty()) {
            // An explicit iterator lets due entries be removed while walking the map.
            for (var it = PENDING.entrySet().iterator(); it.hasNext(); ) {
                var entry = it.next();
                if (server.getTickCount() < entry.getValue()) continue;
                it.remove();
                // If the level no longer exists, the due entry is simply dropped.
                var level = server.getLevel(entry.getKey());
                if (level != null) reconcile(level);
            }
        }
        MoonBattleBar.tick(server);
        AvatarBattleBar.tick(server);
        // Cannons and ritual recovery run every tenth tick, and both are skipped while the arena
        // level is absent.
        if (server.getTickCount() % 10 == 0) {
            var arena = server.getLevel(ArenaBuilder.KEY);
            if (arena != null) {
                MoonCannons.tick(arena);
                MoonAvatarRitual.recover(arena);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(final PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Each player's own tick counter gates the checks to every fifth tick, so players are
        // staggered.
        if (player.tickCount % 5 != 0) return;
        if (!player.serverLevel().dimension().location().equals(ArenaBuilder.DIMENSION)) return;
        // Falling below VOID_Y deals 1000 out-of-world damage.
        if (player.getY() < ArenaBuilder.VOID_Y) {
            player.hurt(player.level().damageSources().fellOutOfWorld(), 1000F);
        }
        // Распределённый перезасев: страховка на случай предельных
        // состояний единственности между полными зачистками.
        if (player.tickCount % 100 == 0) reconcile(player.serverLevel());
    }

    // ---- подчинённый ----

    @SubscribeEvent
    public static void onSummonDeath(final LivingDeathEvent event) {
        // Only moon-tagged summons count, and the active moon must share the dead summon's level.
        if (!event.getEntity().getTags().contains(MoonEntity.SUMMON_TAG)) return;
        var moon = MoonEntity.active();
        if (moon == null || moon.level() != event.getEntity().level()) return;
        // At full moon each kill only rolls the 10% shard chance. In every other phase, each kill
        // damages the moon by PER_KILL_DAMAGE.
        var phase = moon.getPhase();
        if (phase == MoonPhase.FULL_MOON) {
            // Полнолуние: лёгкое вознаграждение.
            if (event.getEntity().getRandom().nextFloat() < SHARD_CHANCE) {
                event.getEntity().spawnAtLocation(new ItemStack(YmondfItems.MOON_SHARD.get()));
            }
        } else {
            // Фаза: прогресс подчинения напрямую.
            moon.damage(MoonPhase.PER_KILL_DAMAGE);
        }
    }

    @SubscribeEvent
    public static void onMoonDefeated(final MoonDefeatedEvent event) {
        // Forwarded unchanged to the avatar ritual.
        MoonAvatarRitual.onMoonDefeated(event);
    }

    // ---- защита арены ----

    @SubscribeEvent
    public static void onBlockBreak(final BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!isArena(level)) return;
        var block = event.getState().getBlock();
        // Black wool and tinted glass stay breakable. Every other block break in the arena is
        // cancelled.
        if (block == Blocks.BLACK_WOOL || block == Blocks.TINTED_GLASS) return;
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onExplosion(final ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Clearing the affected list keeps the explosion but stops it from destroying blocks.
        if (isArena(level)) event.getAffectedBlocks().clear();
    }

    @SubscribeEvent
    public static void onMobGriefing(final EntityMobGriefingEvent event) {
        // The event may carry no entity, and its level could not be read then.
        if (event.getEntity() == null) return;
        if (!(event.getEntity().level() instanceof ServerLevel level)) return;
        if (isArena(level)) event.setCanGrief(false);
    }

    private static boolean isArena(final ServerLevel level) {
        return level.dimension().location().equals(ArenaBuilder.DIMENSION);
    }

    @SubscribeEvent
    public static void onLogin(final PlayerEvent.PlayerLoggedInEvent event) {
        // Only server-side players reach the ritual's login handling.
        if (event.getEntity() instanceof ServerPlayer player) MoonAvatarRitual.onLogin(player);
    }

    // ---- поиск луны ----

    /** Живая луна с наибольшим прогрессом, или null. */
    public static MoonEntity primaryMoon(final ServerLevel level) {
        // Returns null while the spawn block is unloaded. Defeated or dying moons are skipped, and
        // on equal progress the first one found is kept.
        if (!level.isLoaded(moonPos())) return null;
        MoonEntity best = null;
        for (var moon : level.getEntitiesOfClass(MoonEntity.class, SWEEP)) {
            if (moon.isDefeated() || moon.isDying()) continue;
            if (best == null || moon.getProgress() > best.getProgress()) best = moon;
        }
        return best;
    }

    /**
     * Spawns a moon when SWEEP holds none; otherwise it keeps the best by better() and discards
     * the rest. If every moon is defeated, one defeated moon is kept and no new one spawns.
     */
    private static void reconcile(final ServerLevel level) {
        if (!level.isLoaded(moonPos())) return;
        var moons = new ArrayList<>(level.getEntitiesOfClass(MoonEntity.class, SWEEP));
        if (moons.isEmpty()) {
            spawnMoon(level);
            return;
        }
        MoonEntity keep = null;
        for (var moon : moons) {
            if (keep == null || better(moon, keep)) keep = moon;
        }
        for (var moon : moons) if (moon != keep) moon.discard();
    }

    /** Непобеждённая луна предпочтительнее; затем — с большим прогрессом. */
    private static boolean better(final MoonEntity candidate, final MoonEntity current) {
        // When exactly one is defeated, the undefeated one wins regardless of progress. Otherwise
        // only strictly higher progress wins, so ties keep the earlier moon.
        if (candidate.isDefeated() != current.isDefeated()) return !candidate.isDefeated();
        return candidate.getProgress() > current.getProgress();
    }

    private static void spawnMoon(final ServerLevel level) {
        // If create returns null nothing spawns, and a later reconcile tries again.
        Entity moon = ArenaEntities.MOON.get().create(level);
        if (moon == null) return;
        // Adding 0.5 centres the moon in its block, giving (-89.5, 148.5, 0.5).
        moon.moveTo(ArenaBuilder.MOON_X + 0.5, ArenaBuilder.MOON_Y + 0.5,
                ArenaBuilder.MOON_Z + 0.5, 0F, 0F);
        level.addFreshEntity(moon);
    }

    /**
     * The moon's spawn block, whose loaded state gates both primaryMoon and reconcile.
     */
    private static BlockPos moonPos() {
        return new BlockPos(ArenaBuilder.MOON_X, ArenaBuilder.MOON_Y, ArenaBuilder.MOON_Z);
    }

    private ArenaEvents() {}
}
