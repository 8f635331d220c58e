// Stand-in for Minecraft's SynchedEntityData: an entity's synced values, defined once by id and then read and written (set tells the owner).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID_BY_CLASS = new HashMap<>();

    private final SyncedDataHolder entity;
    private final Object[] values;
    private final EntityDataAccessor<?>[] accessors;
    private boolean dirty;

    private SynchedEntityData(SyncedDataHolder entity, EntityDataAccessor<?>[] accessors, Object[] values) {
        this.entity = entity;
        this.accessors = accessors;
        this.values = values;
    }

    /** Gives the next free id for this class: after the ids of its superclasses, as the game numbers them. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        int id;
        Integer own = LAST_ID_BY_CLASS.get(clazz);
        if (own != null) id = own + 1;
        else {
            int parent = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                Integer p = LAST_ID_BY_CLASS.get(c);
                if (p != null) { parent = p; break; }
            }
            id = parent + 1;
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        LAST_ID_BY_CLASS.put(clazz, id);
        return serializer.createAccessor(id);
    }

    private void check(EntityDataAccessor<?> key) {
        if (key.id() >= values.length || accessors[key.id()] == null || !accessors[key.id()].equals(key))
            throw new IllegalArgumentException("Data value id " + key.id() + " was not defined for " + entity);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        check(key);
        return (T) values[key.id()];
    }

    public <T> void set(EntityDataAccessor<T> key, T value) { set(key, value, false); }

    public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
        check(key);
        if (force || !Objects.equals(values[key.id()], value)) {
            values[key.id()] = value;
            dirty = true;
            entity.onSyncedDataUpdated(key);
        }
    }

    public boolean isDirty() { return dirty; }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(SyncedDataHolder entity) { this.entity = entity; }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (accessors.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
            // Unlike Minecraft, which rejects a serializer that was never registered with
            // EntityDataSerializers, this stub accepts any serializer.
            accessors.put(key.id(), key);
            values.put(key.id(), key.serializer().copy(value));
            return this;
        }

        public SynchedEntityData build() {
            // The arrays are sized by the highest defined id, and ids never defined stay null
            // slots. Minecraft's build instead fails when any id of the entity class was left
            // undefined.
            int size = accessors.keySet().stream().mapToInt(i -> i + 1).max().orElse(0);
            EntityDataAccessor<?>[] a = new EntityDataAccessor<?>[size];
            Object[] v = new Object[size];
            for (var e : accessors.entrySet()) {
                a[e.getKey()] = e.getValue();
                v[e.getKey()] = values.get(e.getKey());
            }
            return new SynchedEntityData(entity, a, v);
        }
    }
}
