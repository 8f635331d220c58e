// Stand-in for Minecraft's BlockEntity: the extra data object of a block at a position, saved and loaded through ValueOutput/ValueInput.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        if (!type.isValid(state)) throw new IllegalStateException("Invalid block entity " + type + " state at " + pos + ", got " + state);
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public boolean hasLevel() { return level != null; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { blockState = state; }

    /** Marks the data as changed; the stand-in level keeps no chunk save state, so nothing else follows. */
    public void setChanged() {}

    public boolean isRemoved() { return remove; }
    public void setRemoved() {
        remove = true;
        invalidateCapabilities();
    }
    public void clearRemoved() { remove = false; }
    public void invalidateCapabilities() { if (level != null) level.invalidateCapabilities(worldPosition); }
    public void onLoad() {}
    public void onChunkUnloaded() {}

    /** Runs before the block at pos is replaced: a container block entity spills its items, as in the game. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (this instanceof Container c && level != null) Containers.dropContents(level, pos, c);
    }

    protected void loadAdditional(ValueInput input) {}
    protected void saveAdditional(ValueOutput output) {}

    public final void loadWithComponents(ValueInput input) { loadAdditional(input); }
    public final void saveWithoutMetadata(ValueOutput output) { saveAdditional(output); }
    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput out = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, registries);
        saveWithoutMetadata(out);
        return out.buildResult();
    }

    /** The block entity's own data, without its id and position. */
    public final CompoundTag saveCustomOnly(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }
    public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }

    // Data components: what an item carries into the placed block, and what the block gives back to its item.
    protected void applyImplicitComponents(DataComponentGetter components) {}
    protected void collectImplicitComponents(DataComponentMap.Builder components) {}
    public void removeComponentsFromTag(ValueOutput output) {}

    public final void applyComponentsFromItemStack(ItemStack stack) {
        applyImplicitComponents(new DataComponentGetter() {
            @Override public <T> T get(DataComponentType<? extends T> t) { return stack.get(t); }
        });
    }

    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder b = DataComponentMap.builder();
        collectImplicitComponents(b);
        return b.build();
    }
}
