package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.VoidCrystalBlockEntity;
import br.com.calvovik.wyrm.entity.VoidVortexEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * O <b>Cristal do Vácuo</b>. Inquebrável enquanto o guardião não foi derrotado (o progresso de quebra
 * fica em {@code 0.0F}); depois da derrota, quebra normalmente.
 *
 * <p>Remover o cristal com {@link #GUARDIAO_DERROTADO} ligado detona o vórtice
 * ({@link VoidVortexEntity#detona}, ver {@link #affectNeighborsAfterRemoval}).
 */
public class VoidCrystalBlock extends BaseEntityBlock {
	public static final MapCodec<VoidCrystalBlock> CODEC = simpleCodec(VoidCrystalBlock::new);

	public static final BooleanProperty GUARDIAO_DERROTADO = BooleanProperty.create("guardiao_derrotado");

	/** Dureza usada no cálculo de quebra depois da derrota do guardião. */
	private static final float DUREZA_DEPOIS = 1.5f;

	public VoidCrystalBlock(Properties propriedades) {
		super(propriedades);
		registerDefaultState(stateDefinition.any().setValue(GUARDIAO_DERROTADO, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(GUARDIAO_DERROTADO);
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		return CODEC;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState estado) {
		return new VoidCrystalBlockEntity(pos, estado);
	}

	@Override
	protected RenderShape getRenderShape(BlockState estado) {
		return RenderShape.INVISIBLE; // o cristal é desenhado pelo renderer do bloco
	}

	/**
	 * Guardião ainda não derrotado: progresso 0 impede a quebra. Depois, segue a fórmula vanilla com a
	 * dureza {@link #DUREZA_DEPOIS}: divisor 30 com a ferramenta certa, 100 sem ela.
	 */
	@Override
	protected float getDestroyProgress(BlockState estado, Player jogador, BlockGetter nivel, BlockPos pos) {
		if (nivel.getBlockEntity(pos) instanceof VoidCrystalBlockEntity be && !be.guardiaoDerrotado()) return 0f;
		int divisor = jogador.hasCorrectToolForDrops(estado) ? 30 : 100;
		return jogador.getDestroySpeed(estado) / DUREZA_DEPOIS / divisor;
	}

	/** Remover o cristal depois da derrota do guardião detona o vórtice. */
	@Override
	protected void affectNeighborsAfterRemoval(BlockState estado, ServerLevel nivel, BlockPos pos, boolean porPistao) {
		super.affectNeighborsAfterRemoval(estado, nivel, pos, porPistao);
		if (estado.getValue(GUARDIAO_DERROTADO)) VoidVortexEntity.detona(nivel, pos);
	}

	@Override
	public boolean canEntityDestroy(BlockState estado, BlockGetter nivel, BlockPos pos, Entity entidade) {
		// nenhuma entidade (ender dragon, wither...) quebra o cristal
		return false;
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level nivel, BlockState estado, BlockEntityType<T> tipo) {
		var tipoNosso = WyrmRegistry.VOID_CRYSTAL_BE.get();
		return nivel.isClientSide()
				? createTickerHelper(tipo, tipoNosso, (lvl, pos, st, be) -> VoidCrystalBlockEntity.tiqueCliente(lvl, pos, st, be))
				: createTickerHelper(tipo, tipoNosso, (lvl, pos, st, be) -> VoidCrystalBlockEntity.tiqueServidor(lvl, pos, st, be));
	}

}
