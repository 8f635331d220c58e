/*
 * Gives each of the eight coloured leaf blocks a fixed tint on the client when the colour handler
 * event fires. A constant source returns the same colour wherever the block stands, so position
 * and biome have no effect on these leaves. Adding a leaf colour means adding one more register
 * line for its block.
 */
package br.com.calvovik.onirico;

import java.util.List;

import net.minecraft.client.color.block.BlockTintSources;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class OniricoColors {
    @SubscribeEvent
    public static void tint(RegisterColorHandlersEvent.BlockTintSources event) {
        // Each value is ARGB: the leading FF is opaque alpha, and the remaining six hex digits are
        // red, green and blue.
        event.register(List.of(BlockTintSources.constant(0xFF58E638)), OniricoRegistry.LEAVES_GREEN.get());
        event.register(List.of(BlockTintSources.constant(0xFFFF3038)), OniricoRegistry.LEAVES_RED.get());
        event.register(List.of(BlockTintSources.constant(0xFFFFDD23)), OniricoRegistry.LEAVES_YELLOW.get());
        event.register(List.of(BlockTintSources.constant(0xFF327BFF)), OniricoRegistry.LEAVES_BLUE.get());
        event.register(List.of(BlockTintSources.constant(0xFFFF9A2E)), OniricoRegistry.LEAVES_ORANGE.get());
        event.register(List.of(BlockTintSources.constant(0xFF33E0E8)), OniricoRegistry.LEAVES_CYAN.get());
        event.register(List.of(BlockTintSources.constant(0xFF9A4CF0)), OniricoRegistry.LEAVES_PURPLE.get());
        event.register(List.of(BlockTintSources.constant(0xFFF060C0)), OniricoRegistry.LEAVES_PINK.get());
    }
}
