// Stand-in for Minecraft's ModelManager: block state models, registered fluid models, custom model loaders and special item renderer types.
package net.minecraft.client.resources.model;

import com.mojang.serialization.MapCodec;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockStateModelSet;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.client.model.UnbakedModelLoader;

public class ModelManager {
    private final BlockStateModelSet blockStateModelSet = new BlockStateModelSet();
    private final Map<Fluid, FluidModel.Unbaked> fluidModels = new HashMap<>();
    private final Map<Identifier, UnbakedModelLoader<?>> loaders = new HashMap<>();
    private final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> specialRenderers = new HashMap<>();

    public BlockStateModelSet getBlockStateModelSet() {
        return blockStateModelSet;
    }

    public Map<Fluid, FluidModel.Unbaked> fluidModels() {
        return fluidModels;
    }

    public Map<Identifier, UnbakedModelLoader<?>> loaders() {
        return loaders;
    }

    public Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> specialRenderers() {
        return specialRenderers;
    }
}
