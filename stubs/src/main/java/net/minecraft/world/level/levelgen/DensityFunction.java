// Stand-in for Minecraft's DensityFunction: a terrain density computed at a block position (world generation itself does not run here).
package net.minecraft.world.level.levelgen;

import net.minecraft.util.KeyDispatchDataCodec;

public interface DensityFunction {
    double compute(FunctionContext context);
    double minValue();
    double maxValue();
    KeyDispatchDataCodec<? extends DensityFunction> codec();

    interface FunctionContext {
        int blockX();
        int blockY();
        int blockZ();
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {}

    /** A function that depends on nothing but the position it is asked at. */
    interface SimpleFunction extends DensityFunction {}
}
