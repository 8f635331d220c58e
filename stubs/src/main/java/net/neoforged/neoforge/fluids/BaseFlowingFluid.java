// Stand-in for NeoForge's BaseFlowingFluid: a mod fluid whose source and flowing forms, type, bucket and block come from shared Properties.
package net.neoforged.neoforge.fluids;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/**
 * Unlike NeoForge's BaseFlowingFluid, this stub sets no slope distance, level drop per block, tick
 * delay or explosion resistance, and Properties has no setters for them, so those FlowingFluid
 * methods are left to subclasses.
 */
public abstract class BaseFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> fluidType;
    private final Supplier<? extends Fluid> flowing, still;
    private final Supplier<? extends Item> bucket;
    private final Supplier<? extends LiquidBlock> block;

    protected BaseFlowingFluid(Properties properties) {
        fluidType = properties.fluidType;
        still = properties.still;
        flowing = properties.flowing;
        bucket = properties.bucket;
        block = properties.block;
    }

    @Override public FluidType getFluidType() { return fluidType.get(); }
    @Override public Fluid getFlowing() { return flowing.get(); }
    @Override public Fluid getSource() { return still.get(); }
    @Override public Item getBucket() { return bucket == null ? Items.AIR : bucket.get(); }

    @Override public BlockState createLegacyBlock(FluidState state) {
        return block == null ? Blocks.AIR.defaultBlockState() : block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
    }

    public static class Flowing extends BaseFlowingFluid {
        public Flowing(Properties properties) {
            super(properties);
            registerDefaultState(defaultFluidState().setValue(LEVEL, 7));
        }

        @Override protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }

        @Override public boolean isSource(FluidState state) { return false; }
        @Override public int getAmount(FluidState state) { return state.getValue(LEVEL); }
    }

    public static class Source extends BaseFlowingFluid {
        public Source(Properties properties) { super(properties); }

        @Override public boolean isSource(FluidState state) { return true; }
        @Override public int getAmount(FluidState state) { return 8; }
    }

    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still, flowing;
        private Supplier<? extends Item> bucket;
        private Supplier<? extends LiquidBlock> block;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties bucket(Supplier<? extends Item> bucket) { this.bucket = bucket; return this; }
        public Properties block(Supplier<? extends LiquidBlock> block) { this.block = block; return this; }
    }
}
