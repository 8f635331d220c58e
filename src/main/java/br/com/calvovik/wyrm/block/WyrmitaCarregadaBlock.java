package br.com.calvovik.wyrm.block;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Wyrmita carregada: bloco que explosões não destroem. */
public class WyrmitaCarregadaBlock extends Block {
	public WyrmitaCarregadaBlock(Properties propriedades) {
		super(propriedades);
	}

	@Override
	protected void onExplosionHit(BlockState estado, ServerLevel nivel, BlockPos pos, Explosion explosao, BiConsumer<ItemStack, BlockPos> aoLargar) {
		// nada: a explosão não destrói o bloco nem larga itens
	}

	@Override
	public float getExplosionResistance() {
		return 1_000_000f;
	}
}
