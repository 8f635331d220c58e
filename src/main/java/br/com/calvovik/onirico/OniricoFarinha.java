/*
 * Handles bone meal used on grass in the Onirico level's floresta_colorida biome, scattering prism
 * plants instead of the usual growth. The event is marked successful on both client and server.
 * Only the server walks and plants, making 128 random-walk attempts, and consumes one item.
 */
package br.com.calvovik.onirico;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;

@EventBusSubscriber(modid = "calvovik")
public final class OniricoFarinha {
    private OniricoFarinha() {}

    @SubscribeEvent
    static void farinha(BonemealEvent evento) {
        Level nivel = evento.getLevel();
        BlockPos pos = evento.getPos();
        // Any other level, block or biome, or a non-empty space above the grass, returns without
        // touching the event.
        if (nivel.dimension() != OniricoRegistry.LEVEL || !evento.getState().is(Blocks.GRASS_BLOCK)
                || !nivel.isEmptyBlock(pos.above()) || !nivel.getBiome(pos.above()).is(OniricoRegistry.id("floresta_colorida"))) return;
        evento.setSuccessful(true);
        if (nivel instanceof ServerLevel servidor) {
            RandomSource sorte = servidor.getRandom();
            // Random walk over grass like vanilla grass bonemeal; a blocked walk plants nothing.
            for (int i = 0; i < 128; i++) {
                BlockPos p = pos.above();
                // Walk length grows with the attempt as i/16 steps, so attempts 0-15 try right
                // above the target and attempts 112-127 take seven steps.
                for (int passo = 0; passo < i / 16; passo++) {
                    // x and z move by -1 to 1; the y move (-1..1)*(0..2)/2 truncates to -1, 0 or
                    // 1, and is 0 in seven cases out of nine.
                    p = p.offset(sorte.nextInt(3) - 1, (sorte.nextInt(3) - 1) * sorte.nextInt(3) / 2, sorte.nextInt(3) - 1);
                    if (!servidor.getBlockState(p.below()).is(Blocks.GRASS_BLOCK)
                            || servidor.getBlockState(p).isCollisionShapeFullBlock(servidor, p)) {
                        p = null;
                        break;
                    }
                }
                if (p != null) OniricoVegetation.plantaPrisma(servidor, p, sorte, 3);
            }
            // Only the server branch shrinks the stack, so the item is consumed exactly once.
            evento.getStack().shrink(1);
        }
    }
}
