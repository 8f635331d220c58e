// Stand-in for Minecraft's AmethystBlock: an amethyst block (chimes when hit by a projectile; sound is a no-op here).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class AmethystBlock extends Block {
    public static final MapCodec<AmethystBlock> CODEC = simpleCodec(AmethystBlock::new);

    public AmethystBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override protected MapCodec<? extends AmethystBlock> codec() { return CODEC; }
}
