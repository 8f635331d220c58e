// Stand-in for Minecraft's Fluids: the vanilla fluids (empty, water, lava), registered at bootstrap.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.fluids.FluidType;

public final class Fluids {
    public static final Fluid EMPTY = register("empty", new Empty());
    public static final FlowingFluid FLOWING_WATER = register("flowing_water", new Flowing(true));
    public static final FlowingFluid WATER = register("water", new Source(true));
    public static final FlowingFluid FLOWING_LAVA = register("flowing_lava", new Flowing(false));
    public static final FlowingFluid LAVA = register("lava", new Source(false));

    private Fluids() {}

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), fluid);
    }

    private static final class Empty extends Fluid {
        @Override public Item getBucket() { return Items.AIR; }
        @Override public boolean isEmpty() { return true; }
        @Override public boolean isSource(FluidState state) { return false; }
        @Override public int getAmount(FluidState state) { return 0; }
        @Override public BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }
        @Override public FluidType getFluidType() { return NeoForgeMod.EMPTY_TYPE.get(); }
    }

    /** Water or lava; its source and flowing forms below. */
    private abstract static class Vanilla extends FlowingFluid {
        private final boolean water;

        Vanilla(boolean water) { this.water = water; }

        @Override public Fluid getFlowing() { return water ? FLOWING_WATER : FLOWING_LAVA; }
        @Override public Fluid getSource() { return water ? WATER : LAVA; }
        /**
         * Looks the bucket up by its id and falls back to air when no such item is registered;
         * Minecraft's water and lava return their bucket items directly.
         */
        @Override public Item getBucket() {
            Item bucket = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(water ? "water_bucket" : "lava_bucket"));
            return bucket == null ? Items.AIR : bucket;
        }
        @Override public BlockState createLegacyBlock(FluidState state) {
            Block block = water ? Blocks.WATER : Blocks.LAVA;
            return block.defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
        }
        @Override public FluidType getFluidType() { return water ? NeoForgeMod.WATER_TYPE.get() : NeoForgeMod.LAVA_TYPE.get(); }
    }

    private static final class Source extends Vanilla {
        Source(boolean water) { super(water); }
        @Override public boolean isSource(FluidState state) { return true; }
        @Override public int getAmount(FluidState state) { return 8; }
    }

    private static final class Flowing extends Vanilla {
        Flowing(boolean water) {
            super(water);
            registerDefaultState(defaultFluidState().setValue(LEVEL, 7));
        }
        @Override protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            builder.add(LEVEL);
        }
        @Override public boolean isSource(FluidState state) { return false; }
        @Override public int getAmount(FluidState state) { return state.getValue(LEVEL); }
    }
}
