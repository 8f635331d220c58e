// Stand-in for Minecraft's Containers: drops a container's or a single stack's items into the world as item entities.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    public static void dropContents(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++)
            dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), container.getItem(i));
    }

    /** Splits the stack into random-sized item entities around the position, as the game does; the stack ends up empty. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        var random = level.getRandom();
        double size = 0.25; // item entity width
        double half = (1.0 - size) / 2.0;
        double dx = Math.floor(x) + random.nextDouble() * half + size / 2.0;
        double dy = Math.floor(y) + random.nextDouble() * half;
        double dz = Math.floor(z) + random.nextDouble() * half + size / 2.0;
        while (!stack.isEmpty()) {
            ItemEntity entity = new ItemEntity(level, dx, dy, dz, stack.split(random.nextInt(21) + 10));
            entity.setDeltaMovement(random.triangle(0.0, 0.11485), random.triangle(0.2, 0.11485), random.triangle(0.0, 0.11485));
            level.addFreshEntity(entity);
        }
    }
}
