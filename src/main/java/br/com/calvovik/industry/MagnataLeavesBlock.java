package br.com.calvovik.industry;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.TintedParticleLeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Folhas da árvore magnata: folhas comuns, com a tintura dada pelo {@link IndustryClient}. */
public class MagnataLeavesBlock extends TintedParticleLeavesBlock {
    public static final MapCodec<MagnataLeavesBlock> CODEC = simpleCodec(MagnataLeavesBlock::new);

    public MagnataLeavesBlock(BlockBehaviour.Properties p) {
        super(0.0F, p);
    }

    @Override
    public MapCodec<MagnataLeavesBlock> codec() {
        return CODEC;
    }
}
