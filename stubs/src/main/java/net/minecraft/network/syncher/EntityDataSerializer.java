// Stand-in for Minecraft's EntityDataSerializer: how a synced entity value is copied (network encoding is not needed here).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T copy(T value) { return value; }

    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
