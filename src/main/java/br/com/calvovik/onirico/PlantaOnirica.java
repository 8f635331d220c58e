/*
 * Plant block that behaves like vanilla vegetation but may also stand on the dream soil block, and
 * has a fixed shape.
 */
package br.com.calvovik.onirico;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Planta dos sonhos, que também nasce no solo onírico. */
public class PlantaOnirica extends VegetationBlock {

	/**
	 * Rebuilds the block from its properties alone, matching the single constructor.
	 */
	public static final MapCodec<PlantaOnirica> CODEC = PlantaOnirica.simpleCodec(PlantaOnirica::new);

	/**
	 * Block.box uses sixteenths of a block: 10 wide and deep, centred in the cell, and 12 tall.
	 */
	private static final VoxelShape FORMA = Block.box(3.0, 0.0, 3.0, 13.0, 12.0, 13.0);

	public PlantaOnirica(final BlockBehaviour.Properties propriedades) {
		super(propriedades);
	}

	@Override
	protected MapCodec<PlantaOnirica> codec() {
		return PlantaOnirica.CODEC;
	}

	// Além do chão vanilla, aceita o solo onírico.
	@Override
	protected boolean mayPlaceOn(final BlockState chao, final BlockGetter nivel, final BlockPos pos) {
		// VegetationBlock's survival check asks mayPlaceOn about the block below, so the soil also
		// keeps an existing plant alive.
		return super.mayPlaceOn(chao, nivel, pos) || chao.is(OniricoRegistry.SOIL.get());
	}

	@Override
	protected VoxelShape getShape(final BlockState estado, final BlockGetter nivel, final BlockPos pos,
			final CollisionContext contexto) {
		return PlantaOnirica.FORMA;
	}
}
