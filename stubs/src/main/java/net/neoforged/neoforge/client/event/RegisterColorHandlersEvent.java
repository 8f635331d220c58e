// Stand-in for NeoForge's RegisterColorHandlersEvent: registers the tint sources of blocks.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    public static class BlockTintSources extends RegisterColorHandlersEvent {
        private final BlockColors colors;

        public BlockTintSources() {
            this(Minecraft.getInstance().getBlockColors());
        }

        public BlockTintSources(BlockColors colors) {
            this.colors = colors;
        }

        public void register(List<BlockTintSource> layers, Block... blocks) {
            colors.register(layers, blocks);
        }
    }
}
