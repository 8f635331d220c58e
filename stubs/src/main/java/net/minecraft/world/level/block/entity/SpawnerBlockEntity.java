// Stand-in for Minecraft's SpawnerBlockEntity: the monster spawner's block entity, holding its spawner logic.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class SpawnerBlockEntity extends BlockEntity {
    /**
     * Plain here, whereas the game subclasses it to send block events to the level.
     */
    private final BaseSpawner spawner = new BaseSpawner();

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.MOB_SPAWNER, pos, state); }

    public BaseSpawner getSpawner() { return spawner; }

    @Override protected void loadAdditional(ValueInput input) { spawner.load(level, worldPosition, input); }
    @Override protected void saveAdditional(ValueOutput output) { spawner.save(output); }
}
