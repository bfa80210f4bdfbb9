// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: an entity's synched values by accessor id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SynchedEntityData {
    /** Next free id per class, continuing from the ids its superclasses took. */
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Object owner;
    private final Map<Integer, Object> values;
    private boolean dirty;

    private SynchedEntityData(Object owner, Map<Integer, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    /**
     * No upper bound on ids here, whereas Minecraft's defineId throws once an id exceeds 254.
     */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        int id = nextId(clazz);
        NEXT_ID.put(clazz, id + 1);
        return new EntityDataAccessor<>(id, serializer);
    }

    private static int nextId(Class<?> clazz) {
        Integer own = NEXT_ID.get(clazz);
        if (own != null) return own;
        int inherited = 0;
        for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
            Integer id = NEXT_ID.get(c);
            if (id != null) {
                inherited = id;
                break;
            }
        }
        return inherited;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown synched data id " + accessor.id() + " for " + owner.getClass().getName());
        }
        return (T) values.get(accessor.id());
    }

    /**
     * Only stores the value and raises the dirty flag; Minecraft's set also calls the owning
     * entity's onSyncedDataUpdated on a change.
     */
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown synched data id " + accessor.id() + " for " + owner.getClass().getName());
        }
        Object old = values.put(accessor.id(), value);
        if (!java.util.Objects.equals(old, value)) dirty = true;
    }

    public static class Builder {
        private final Object owner;
        private final Map<Integer, Object> values = new LinkedHashMap<>();

        public Builder(Object owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) {
                throw new IllegalArgumentException("Duplicate synched data id " + accessor.id() + " for " + owner.getClass().getName());
            }
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(owner, values);
        }
    }
}
