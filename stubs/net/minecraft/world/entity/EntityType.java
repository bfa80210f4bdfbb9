// Stand-in for Minecraft's net.minecraft.world.entity.EntityType: a factory with size, category, id and entity-type tags.
package net.minecraft.world.entity;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.PlainMonster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class EntityType<T extends Entity> {
    private static final Map<ResourceLocation, EntityType<?>> VANILLA = new LinkedHashMap<>();
    /** Tag id to the entity ids it lists (nested "#tag" entries resolved), read once from the classpath. */
    private static final Map<ResourceLocation, Set<ResourceLocation>> TAGS = new HashMap<>();

    public static final EntityType<PlainMonster> ZOMBIE = monster("zombie", 0.6F, 1.95F, false);
    public static final EntityType<PlainMonster> SKELETON = monster("skeleton", 0.6F, 1.99F, false);
    public static final EntityType<PlainMonster> SPIDER = monster("spider", 1.4F, 0.9F, false);
    public static final EntityType<PlainMonster> CREEPER = monster("creeper", 0.6F, 1.7F, false);
    public static final EntityType<PlainMonster> BLAZE = monster("blaze", 0.6F, 1.8F, true);
    public static final EntityType<PlainMonster> WITHER_SKELETON = monster("wither_skeleton", 0.7F, 2.4F, true);
    public static final EntityType<PlainMonster> ENDERMAN = monster("enderman", 0.6F, 2.9F, false);
    public static final EntityType<PlainMob> MAGMA_CUBE = vanilla("magma_cube", Builder.of(PlainMob::new, MobCategory.MONSTER).sized(2.04F, 2.04F).fireImmune());
    public static final EntityType<PlainMonster> HUSK = monster("husk", 0.6F, 1.95F, false);
    public static final EntityType<PlainMonster> STRAY = monster("stray", 0.6F, 1.99F, false);
    public static final EntityType<PlainMonster> WITCH = monster("witch", 0.6F, 1.95F, false);
    public static final EntityType<PlainMob> PHANTOM = vanilla("phantom", Builder.of(PlainMob::new, MobCategory.MONSTER).sized(0.9F, 0.5F));
    public static final EntityType<PlainMonster> ZOMBIFIED_PIGLIN = monster("zombified_piglin", 0.6F, 1.95F, true);
    public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean fireImmune;
    /**
     * This stub stores the tracking range and update interval but has no getters for them, unlike
     * Minecraft's clientTrackingRange() and updateInterval().
     */
    private final int clientTrackingRange;
    private final int updateInterval;
    private final String buildId;
    private ResourceLocation id;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune,
            int clientTrackingRange, int updateInterval, String buildId) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.buildId = buildId;
    }

    private static EntityType<PlainMonster> monster(String name, float width, float height, boolean fireImmune) {
        Builder<PlainMonster> builder = Builder.of(PlainMonster::new, MobCategory.MONSTER).sized(width, height);
        if (fireImmune) builder.fireImmune();
        return vanilla(name, builder);
    }

    private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
        EntityType<T> type = builder.build(name);
        type.id = ResourceLocation.withDefaultNamespace(name);
        VANILLA.put(type.id, type);
        return type;
    }

    /** A new entity of this type in the level (not yet added to it); null for types with no factory. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** The registry id: vanilla constants know theirs; mod types are found among the registered entries. */
    public static ResourceLocation getKey(EntityType<?> type) {
        // This stub caches the found id on the type, and a type it cannot find falls back to its
        // build id; Minecraft's entity type registry has a default and gives the pig id for a type
        // it doesn't know.
        if (type.id == null) {
            for (DeferredHolder<?, ?> holder : DeferredRegister.entries(Registries.ENTITY_TYPE)) {
                if (holder.isBound() && holder.get() == type) {
                    type.id = holder.getId();
                    break;
                }
            }
        }
        return type.id != null ? type.id : ResourceLocation.parse(type.buildId);
    }

    public boolean is(TagKey<EntityType<?>> tag) {
        return tagValues(tag.location()).contains(getKey(this));
    }

    /**
     * This stub reads the tag JSON straight from the classpath on first use and keeps it for good;
     * Minecraft loads tags from data packs when the server starts. The required flag on entries is
     * ignored, so a missing entry raises no error, and a tag that includes itself gives no error,
     * unlike Minecraft.
     */
    private static synchronized Set<ResourceLocation> tagValues(ResourceLocation tag) {
        Set<ResourceLocation> cached = TAGS.get(tag);
        if (cached != null) return cached;
        Set<ResourceLocation> values = new HashSet<>();
        TAGS.put(tag, values); // placed first so a tag that includes itself stops here
        String path = "data/" + tag.getNamespace() + "/tags/entity_type/" + tag.getPath() + ".json";
        try {
            var urls = EntityType.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream();
                        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
                    if (!json.has("values")) continue;
                    for (JsonElement element : json.getAsJsonArray("values")) {
                        String entry = element.isJsonObject() ? element.getAsJsonObject().get("id").getAsString() : element.getAsString();
                        if (entry.startsWith("#")) values.addAll(tagValues(ResourceLocation.parse(entry.substring(1))));
                        else values.add(ResourceLocation.parse(entry));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read entity type tag " + path, e);
        }
        return values;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean fireImmune() {
        return fireImmune;
    }

    public String getDescriptionId() {
        ResourceLocation key = getKey(this);
        return "entity." + key.getNamespace() + "." + key.getPath().replace('/', '.');
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return getKey(this).toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private boolean fireImmune;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, category, width, height, fireImmune, clientTrackingRange, updateInterval, id);
        }
    }
}
