/*
 * Registers the arena's three entity types under "ymondf": a moon, a cannon and an avatar. All are
 * fire-immune and tracked by clients within sixteen chunks.
 */
package com.dorlevia.ymondf.world;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ArenaEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "ymondf");

    /**
     * The moon's collision box is a one-block cube.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MoonEntity>> MOON =
            ENTITIES.register("moon", () -> EntityType.Builder.of(MoonEntity::new, MobCategory.MISC)
                    .sized(1F, 1F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .build("moon"));

    /**
     * Only the cannon sets an update interval, sending position updates every two ticks. Its box
     * is also larger than the others'.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MoonCannonEntity>> CANNON =
            ENTITIES.register("moon_cannon", () -> EntityType.Builder.of(MoonCannonEntity::new, MobCategory.MISC)
                    .sized(1.6F, 2.2F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .updateInterval(2)
                    .build("moon_cannon"));

    /**
     * The avatar is the only type in the monster category. Its 0.6 by 1.8 box matches a standing
     * player's size.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MoonAvatarEntity>> AVATAR =
            ENTITIES.register("moon_avatar", () -> EntityType.Builder.of(MoonAvatarEntity::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.8F)
                    .fireImmune()
                    .clientTrackingRange(16)
                    .build("moon_avatar"));

    private ArenaEntities() {}
}
