package br.com.calvovik.reactor;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Uma peça da estrutura do reator, com um estágio visual e a forma que ocupa na estrutura.
 */
public final class ReactorPartBlock extends Block {
	/** Estágio visual da peça, de 0 a 2. */
	public static final IntegerProperty VISUAL = IntegerProperty.create("visual", 0, 2);

	/** Que pedaço da estrutura esta peça forma. */
	public static final EnumProperty<Shape> SHAPE = EnumProperty.create("shape", Shape.class);

	public static final MapCodec<ReactorPartBlock> CODEC = simpleCodec(ReactorPartBlock::new);

	public ReactorPartBlock(final BlockBehaviour.Properties props) {
		super(props);
		registerDefaultState(defaultBlockState().setValue(VISUAL, 0).setValue(SHAPE, Shape.LOOSE));
	}

	@Override
	public MapCodec<ReactorPartBlock> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(final StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(VISUAL, SHAPE);
	}

	/** Não desenha as faces encostadas em outra peça do mesmo bloco. */
	@Override
	protected boolean skipRendering(final BlockState state, final BlockState adjacent, final Direction direction) {
		return adjacent.is(this) || super.skipRendering(state, adjacent, direction);
	}

	public enum Shape implements StringRepresentable {
		LOOSE("loose"),
		PANEL("panel"),
		BEAM_X("beam_x"), BEAM_Y("beam_y"), BEAM_Z("beam_z"),
		CORNER("corner"),
		CORNER_0("corner_0"),
		CORNER_1("corner_1"),
		CORNER_2("corner_2"),
		CORNER_3("corner_3"),
		CORNER_4("corner_4"),
		CORNER_5("corner_5"),
		CORNER_6("corner_6"),
		CORNER_7("corner_7");

		private final String nome;
		Shape(final String nome) { this.nome = nome; }
		@Override public String getSerializedName() { return nome; }

		/** O canto do octante dado; qualquer valor fora de 0..6 vira o canto 7. */
		public static Shape corner(final int octante) {
			return switch (octante) {
				case 0 -> CORNER_0;
				case 1 -> CORNER_1;
				case 2 -> CORNER_2;
				case 3 -> CORNER_3;
				case 4 -> CORNER_4;
				case 5 -> CORNER_5;
				case 6 -> CORNER_6;
				default -> CORNER_7;
			};
		}
	}
}
