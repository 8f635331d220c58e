// Stand-in for Minecraft's BlockItem: the item that places a block.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() { return block; }

    @Override public InteractionResult useOn(UseOnContext context) { return place(new BlockPlaceContext(context)); }

    /** Places the block's placement state where the context points, if it can go there, and uses up one item. */
    public InteractionResult place(BlockPlaceContext context) {
        if (!context.canPlace()) return InteractionResult.FAIL;
        BlockState state = block.getStateForPlacement(context);
        var level = context.getLevel();
        var pos = context.getClickedPos();
        if (state == null || !state.canSurvive(level, pos)) return InteractionResult.FAIL;
        if (!level.setBlock(pos, state, Block.UPDATE_ALL_IMMEDIATE)) return InteractionResult.FAIL;
        ItemStack stack = context.getItemInHand();
        var player = context.getPlayer();
        // As the game does: the placed block entity takes the item's components (e.g. a carried liquid).
        if (level.getBlockEntity(pos) instanceof net.minecraft.world.level.block.entity.BlockEntity be) {
            be.applyComponentsFromItemStack(stack);
            be.setChanged();
        }
        block.setPlacedBy(level, pos, level.getBlockState(pos), player, stack);
        if (player == null || !player.hasInfiniteMaterials()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }

    @Override public String getDescriptionId() {
        return properties().usesBlockPrefix() ? block.getDescriptionId() : super.getDescriptionId();
    }
}
