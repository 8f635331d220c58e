// Stand-in for Minecraft's SpawnEggItem: an item naming the entity type it spawns.
package net.minecraft.world.item;

import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Item.Properties properties) { super(properties); }

    public EntityType<?> getType(ItemStack stack) { return properties().spawnEggType; }

    /** Used on a block: spawns its entity on the face clicked (in the block itself if it has no collision) and uses up one egg. */
    @Override
    public net.minecraft.world.InteractionResult useOn(net.minecraft.world.item.context.UseOnContext context) {
        if (!(context.getLevel() instanceof net.minecraft.server.level.ServerLevel level)) return net.minecraft.world.InteractionResult.SUCCESS;
        net.minecraft.core.BlockPos pos = context.getClickedPos();
        if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) pos = pos.relative(context.getClickedFace());
        if (getType(context.getItemInHand()).spawn(level, pos, net.minecraft.world.entity.EntitySpawnReason.SPAWN_ITEM_USE) != null)
            context.getItemInHand().shrink(1);
        return net.minecraft.world.InteractionResult.SUCCESS;
    }
}
