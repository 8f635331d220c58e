/*
 * Defines the energy cube block, which serves plain tiered cubes and the variants flagged creative
 * or dreno. Its blockstate carries a CARGA level from 0 to 8, and nivel derives that level from a
 * fill fraction. Only the server ticks the EnergyCubeBlockEntity. Right-clicking opens the
 * entity's menu, and removal drops the entity's inventory.
 */
package br.com.calvovik.block;

import br.com.calvovik.blockentity.EnergyCubeBlockEntity;
import br.com.calvovik.blockentity.ModBlockEntities;
import br.com.calvovik.machine.MachineTier;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class EnergyCubeBlock extends BaseEntityBlock {

    /**
     * Both flags are optional and default to false when absent, so data that holds only properties
     * and a tier still decodes; encoding reads them back through isCreative and isDreno.
     */
    public static final MapCodec<EnergyCubeBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            propertiesCodec(),
            MachineTier.CODEC.fieldOf("tier").forGetter(EnergyCubeBlock::getTier),
            Codec.BOOL.optionalFieldOf("creative", false).forGetter(EnergyCubeBlock::isCreative),
            Codec.BOOL.optionalFieldOf("dreno", false).forGetter(EnergyCubeBlock::isDreno)
    ).apply(i, (p, t, c, d) -> new EnergyCubeBlock(p, t, c, d)));

    private final MachineTier tier;
    private final boolean creative;
    private final boolean dreno;

    /** Nível de carga exibido no bloco, de 0 a 8. */
    public static final IntegerProperty CARGA = IntegerProperty.create("carga", 0, 8);

    /**
     * Rounds fracao times 8 and clamps the result to 0–8. For example, 0.5 gives 4, 0.06 gives
     * round(0.48) = 0, 1.2 gives 10 clamped to 8, and any negative fraction gives 0.
     */
    public static int nivel(double fracao) {
        return Math.max(0, Math.min(8, (int) Math.round(fracao * 8)));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // CARGA must be registered here before any setValue(CARGA, …) on this block's states,
        // including the default state set in the constructor.
        builder.add(CARGA);
    }

    public EnergyCubeBlock(Properties properties, MachineTier tier) {
        this(properties, tier, false);
    }

    public EnergyCubeBlock(Properties properties, MachineTier tier, boolean creative) {
        this(properties, tier, creative, false);
    }

    public EnergyCubeBlock(Properties properties, MachineTier tier, boolean creative, boolean dreno) {
        super(properties);
        this.tier = tier;
        this.creative = creative;
        this.dreno = dreno;
        // A creative cube starts with its display at the full level of 8, and every other cube
        // starts at 0.
        this.registerDefaultState(this.stateDefinition.any().setValue(CARGA, creative ? 8 : 0));
    }

    public MachineTier getTier() {
        return tier;
    }

    public boolean isCreative() {
        return creative;
    }

    public boolean isDreno() {
        return dreno;
    }

    @Override
    public MapCodec<EnergyCubeBlock> codec() {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EnergyCubeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                   BlockEntityType<T> type) {
        // Returning null on the client means cube logic runs only on the server, through
        // EnergyCubeBlockEntity.serverTick.
        if (level.isClientSide()) {
            return null;
        }
        return createTickerHelper(type, ModBlockEntities.ENERGY_CUBE.get(),
                (lvl, pos, st, be) -> EnergyCubeBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The menu opens only on the server, and the block position is written into the opening
        // buffer so the client can find the same cube. SUCCESS is returned on both sides, even
        // when no cube entity is at the position.
        if (!level.isClientSide()) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof EnergyCubeBlockEntity cube) {
                ((ServerPlayer) player).openMenu(cube, b -> b.writeBlockPos(pos));
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState estado, ServerLevel nivel,
                                               BlockPos pos, boolean movidoPorPistao) {
        // Each non-empty stack in the cube's inventory is dropped at the position before the
        // superclass continues removal. If no EnergyCubeBlockEntity is found there, nothing drops.
        if (nivel.getBlockEntity(pos) instanceof EnergyCubeBlockEntity cubo) {
            var inv = cubo.getInventario();
            for (int i = 0; i < inv.getSlots(); i++) {
                var pilha = inv.getStackInSlot(i);
                if (!pilha.isEmpty()) Block.popResource(nivel, pos, pilha);
            }
        }
        super.affectNeighborsAfterRemoval(estado, nivel, pos, movidoPorPistao);
    }
}
