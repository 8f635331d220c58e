/*
 * Decorates a freshly generated chunk in the dream biomes. populate runs a fixed series of passes
 * over the 16×16 columns from x0,z0, and each pass reads the blocks the previous one left, so the
 * wasteland mud conversion must come before the sampled decorations that look for packed mud. kind
 * maps the biome at a position to a number from 0 to 3, and that number drives every choice.
 * liquidoDoBioma turns the number into the liquid used by trocaAgua, which swaps water column by
 * column, and by poca, which sinks a small pool. The writes use flag 2, which updates clients
 * without triggering neighbour updates, and every random choice comes from the caller's
 * RandomSource.
 */
package br.com.calvovik.onirico;

import br.com.calvovik.industry.IndustryRegistry;
import br.com.calvovik.madeira.Madeiras;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Vegetação dos sonhos, gerada ao popular o chunk.
 */
final class OniricoVegetation {

	/** Uma poça a cada tantos chunks, em média. */
	static final int POCA_CHUNKS = 5;
	/** Chance de poça na floresta colorida: uma a cada tantos chunks. */
	static final int POCA_CHUNKS_XP = 14;
	/** Porcentagem das colunas de grama da floresta colorida que recebem planta de prisma. */
	static final int COBERTURA_PRISMA = 58;

	/**
	 * Expects x0,z0 to be the chunk's minimum block corner; the offsets below keep every touched
	 * column within x0..x0+15. The OCEAN_FLOOR_WG height minus one is the topmost solid block of a
	 * column and serves as the ground throughout.
	 */
	static void populate(final WorldGenLevel level, final int x0, final int z0, final RandomSource random) {
		// Ermos orcs: a grama vira barro compactado (às vezes bloco de dripstone),
		// e a pedra exposta abaixo vira arenito.
		for (int dx = 0; dx < 16; dx++) {
			for (int dz = 0; dz < 16; dz++) {
				final int x = x0 + dx;
				final int z = z0 + dz;
				final BlockPos ground = new BlockPos(x, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1, z);
				if (OniricoVegetation.kind(level, ground) == 3
						&& level.getBlockState(ground).is(Blocks.GRASS_BLOCK)) {
					// Converts the grass and the two blocks under it; anything other than grass or
					// dirt among those three, such as stone, is left alone, and each converted
					// block separately has a 1 in 8 chance of becoming dripstone.
					for (int depth = 0; depth < 3; depth++) {
						final BlockPos p = ground.below(depth);
						final BlockState old = level.getBlockState(p);
						if (old.is(Blocks.GRASS_BLOCK) || old.is(Blocks.DIRT)) {
							level.setBlock(p,
									(random.nextInt(8) == 0 ? Blocks.DRIPSTONE_BLOCK : Blocks.PACKED_MUD)
											.defaultBlockState(),
									2);
						}
					}
					// Runs after the conversion and starts just below the ground; the converted
					// blocks are skipped because they are neither stone nor deepslate.
					OniricoVegetation.arenito(level, x, z, ground.getY());
				}
			}
		}
		// Ruínas: manchas de pedra musguenta na floresta escura, sobre grama ou podzol.
		for (int n = 0; n < 3; n++) {
			// Centres fall in x0+2..x0+13, so a radius of at most 2 never leaves the chunk.
			final int cx = x0 + 2 + random.nextInt(12);
			final int cz = z0 + 2 + random.nextInt(12);
			final BlockPos centro = new BlockPos(cx, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, cx, cz) - 1, cz);
			if (OniricoVegetation.kind(level, centro) != 1) {
				continue;
			}
			final int raio = 1 + random.nextInt(2);
			for (int dx = -raio; dx <= raio; dx++) {
				for (int dz = -raio; dz <= raio; dz++) {
					// The disc test adds 0 or 1 at random to roughen the edge: with radius 2,
					// offset (2,1) gives 5 and is kept only when the draw is 1, while (2,2) gives
					// 8 and is always skipped.
					if (dx * dx + dz * dz > raio * raio + random.nextInt(2)) {
						continue;
					}
					final int x = cx + dx;
					final int z = cz + dz;
					final BlockPos chao = new BlockPos(x, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1, z);
					final BlockState velho = level.getBlockState(chao);
					if (velho.is(Blocks.GRASS_BLOCK) || velho.is(Blocks.PODZOL)) {
						final Block block = switch (random.nextInt(4)) {
							case 0 -> Blocks.MOSSY_STONE_BRICKS;
							case 1 -> Blocks.COBBLESTONE;
							default -> Blocks.MOSSY_COBBLESTONE;
						};
						level.setBlock(chao, block.defaultBlockState(), 2);
					}
				}
			}
		}
		// The index n also chooses the role of each spot: 0–3 can hold trees, 0–6 hold wasteland
		// spikes, 7–11 hold dead bushes there, and 7 onward turn dark forest ground to podzol.
		for (int n = 0; n < 22; n++) {
			// The first four spots use fixed offsets of 4 or 11 on each axis, with n%2 picking x
			// and n/2 picking z, so n=3 gives (11,11); the remaining spots draw offsets from
			// 4..11.
			final int x = x0
					+ (n < 4 ? 4 + n % 2 * 7
							: 4 + random.nextInt(8)); // posições fixas primeiro, depois por sorteio
			final int z = z0 + (n < 4 ? 4 + n / 2 * 7 : 4 + random.nextInt(8));
			// Without the minus one, p is the block just above the ground.
			final BlockPos p = new BlockPos(x, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z), z);
			final int kind = OniricoVegetation.kind(level, p);
			if (!level.isEmptyBlock(p)) {
				continue;
			}
			final BlockState ground = level.getBlockState(p.below());
			// Ermos orcs: espinhos de dripstone e arbustos secos.
			if (kind == 3 && (ground.is(Blocks.PACKED_MUD) || ground.is(Blocks.DRIPSTONE_BLOCK))) {
				// Spikes need packed mud or dripstone ground from the first pass, and bushes need
				// packed mud; the continue keeps wasteland spots out of the grass branches below.
				if (n < 7) {
					OniricoVegetation.spike(level, p, 2 + random.nextInt(5));
				} else if (n < 12 && ground.is(Blocks.PACKED_MUD)) {
					OniricoVegetation.planta(level, p, Blocks.DEAD_BUSH.defaultBlockState());
				}
				continue;
			}
			// Every later branch requires grass, podzol or moss underneath.
			if (!ground.is(Blocks.GRASS_BLOCK) && !ground.is(Blocks.PODZOL) && !ground.is(Blocks.MOSS_BLOCK)) {
				continue;
			}
			if (kind == 1 && n < 4) {
				// Floresta escura: carvalhos escuros altos; na colorida, árvores menores de madeira colorida.
				OniricoVegetation.tree(level, p, 12 + random.nextInt(7), true, random);
			}
			if (kind == 2 && n < 4) {
				OniricoVegetation.tree(level, p, 5 + random.nextInt(4), false, random);
			}
			// Moss stays; grass and podzol become podzol. The 1 in 6 mushroom goes through
			// planta's survival check, while the 1 in 6 cobweb is set directly.
			if (kind == 1 && n >= 7) {
				if (!ground.is(Blocks.MOSS_BLOCK)) {
					level.setBlock(p.below(), Blocks.PODZOL.defaultBlockState(), 2);
				}
				// Às vezes o podzol ganha um cogumelo ou uma teia.
				final int sorteio = random.nextInt(6);
				if (sorteio == 0) {
					OniricoVegetation.planta(level, p, Blocks.BROWN_MUSHROOM.defaultBlockState());
				} else if (sorteio == 1) {
					level.setBlock(p, Blocks.COBWEB.defaultBlockState(), 2);
				}
			}
		}
		// Floresta colorida: plantas de prisma sobre a grama em parte das colunas.
		for (int dx = 0; dx < 16; dx++) {
			for (int dz = 0; dz < 16; dz++) {
				final int x = x0 + dx;
				final int z = z0 + dz;
				final BlockPos chao = new BlockPos(x, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1, z);
				// nextInt(100) is drawn first for every column, so each column uses one draw even
				// outside the colourful forest; values below 58 pass, roughly 58 columns in 100.
				if (random.nextInt(100) >= COBERTURA_PRISMA
						|| OniricoVegetation.kind(level, chao) != 2
						|| !level.getBlockState(chao).is(Blocks.GRASS_BLOCK)) {
					continue;
				}
				OniricoVegetation.plantaPrisma(level, chao.above(), random, 2);
			}
		}
		OniricoVegetation.poca(level, x0, z0, random);
		// Às vezes, um cristal onírico sobre a grama.
		if (random.nextInt(3) == 0) {
			// Offsets 3..12 keep the crystal away from the chunk edge.
			final int x = x0 + 3 + random.nextInt(10);
			final int z = z0 + 3 + random.nextInt(10);
			final BlockPos p = new BlockPos(x, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z), z);
			if (level.isEmptyBlock(p) && level.getBlockState(p.below()).is(Blocks.GRASS_BLOCK)) {
				OniricoVegetation.crystal(level, p);
			}
		}
	}

	/**
	 * Troca a água de cada coluna do chunk pelo líquido do bioma; blocos
	 * alagados apenas perdem a água.
	 */
	static void trocaAgua(final WorldGenLevel level, final int x0, final int z0) {
		// One mutable position is reused for every block of the scan.
		final BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
		for (int dx = 0; dx < 16; dx++) {
			for (int dz = 0; dz < 16; dz++) {
				final int x = x0 + dx;
				final int z = z0 + dz;
				// Picked once per column, from the biome at the first water liquid block met going
				// down, and then reused for the lower water in that column.
				BlockState liquido = null;
				final int topo = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z);
				// Scans from the surface heightmap downward, so water in caves below is replaced
				// as well.
				for (int y = topo; y > level.getMinY(); y--) {
					p.set(x, y, z);
					if (!level.getFluidState(p).is(FluidTags.WATER)) {
						continue;
					}
					final BlockState s = level.getBlockState(p);
					// Only a LiquidBlock carries LEVEL; any other block reporting water fluid is
					// either stripped of WATERLOGGED or left as it is.
					if (!(s.getBlock() instanceof net.minecraft.world.level.block.LiquidBlock)) {
						// Blocos alagados: tira a água sem mexer no resto do bloco.
						if (s.hasProperty(BlockStateProperties.WATERLOGGED)) {
							level.setBlock(p, s.setValue(BlockStateProperties.WATERLOGGED, false), 2);
						}
						continue;
					}
					if (liquido == null) {
						liquido = OniricoVegetation.liquidoDoBioma(OniricoVegetation.kind(level, p.immutable()));
					}
					// Mantém o nível do fluido original.
					level.setBlock(p,
							liquido
									.setValue(net.minecraft.world.level.block.LiquidBlock.LEVEL,
											s.getValue(net.minecraft.world.level.block.LiquidBlock.LEVEL)),
							2);
				}
			}
		}
	}

	/**
	 * A poça: o líquido do bioma numa área plana do terreno, com chance de 1 em 5
	 * por chunk (1 em 14 na floresta colorida). Só fica a parte cercada por
	 * blocos sólidos ou por outras células da poça.
	 */
	static void poca(final WorldGenLevel level, final int x0, final int z0, final RandomSource random) {
		// Centre offsets 5..10 with radii of at most 3 keep every cell within x0+2..x0+13, inside
		// the chunk.
		final int cx = x0 + 5 + random.nextInt(6);
		final int cz = z0 + 5 + random.nextInt(6);
		final BlockPos centro = new BlockPos(cx, level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, cx, cz) - 1, cz);
		final int kind = OniricoVegetation.kind(level, centro);
		if (random.nextInt(kind == 2 ? POCA_CHUNKS_XP : POCA_CHUNKS) != 0) {
			return;
		}
		final int y = centro.getY();
		final int rx = 2 + random.nextInt(2);
		final int rz = 2 + random.nextInt(2);
		final Set<BlockPos> celulas = new HashSet<>();
		for (int dx = -rx; dx <= rx; dx++) {
			for (int dz = -rz; dz <= rz; dz++) {
				// Ellipse test: with rx=rz=2, offset (2,0) gives exactly 1.0 and stays, while
				// (2,1) gives 1.25 and is dropped.
				if ((double) (dx * dx) / (rx * rx) + (double) (dz * dz) / (rz * rz) > 1.0) {
					continue;
				}
				final int x = cx + dx;
				final int z = cz + dz;
				// Only columns whose ground sits exactly at the centre's level join, which keeps
				// the pool floor flat.
				if (level.getHeight(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1 == y) {
					celulas.add(new BlockPos(x, y, z));
				}
			}
		}
		// Tira as células com vizinho que não está na poça nem é sólido, até estabilizar.
		boolean mudou = true;
		while (mudou) {
			mudou = false;
			for (Iterator<BlockPos> it = celulas.iterator(); it.hasNext(); ) {
				final BlockPos c = it.next();
				for (final Direction d : Direction.Plane.HORIZONTAL) {
					// A neighbouring column whose ground is lower than y leaves a non-solid block
					// at level y, so the cell is dropped; the surviving cells have no open side at
					// their own level.
					if (!celulas.contains(c.relative(d)) && !level.getBlockState(c.relative(d)).isSolid()) {
						it.remove();
						mudou = true;
						break;
					}
				}
			}
		}
		if (celulas.size() < 5) {
			return;
		}
		final BlockState liquido = OniricoVegetation.liquidoDoBioma(kind);
		for (final BlockPos c : celulas) {
			// Limpa o que não é sólido nos dois blocos acima antes de encher a célula.
			for (int k = 1; k <= 2; k++) {
				final BlockState acima = level.getBlockState(c.above(k));
				if (!acima.isAir() && !acima.isSolid()) {
					level.setBlock(c.above(k), Blocks.AIR.defaultBlockState(), 2);
				}
			}
			// The cell is the ground block itself, so the liquid replaces the top solid block and
			// lies flush with the terrain around it.
			level.setBlock(c, liquido, 2);
			// A core cell has all four horizontal neighbours in the pool; in a 3×3 patch only the
			// middle cell is core and gets a second liquid block beneath it.
			boolean miolo = true;
			for (final Direction d : Direction.Plane.HORIZONTAL) {
				miolo &= celulas.contains(c.relative(d));
			}
			// Só o miolo afunda um bloco, e só com chão sólido logo abaixo.
			if (miolo && level.getBlockState(c.below(2)).isSolid()) {
				level.setBlock(c.below(), liquido, 2);
			}
		}
	}

	/**
	 * O bloco do líquido que substitui a água em cada bioma.
	 */
	private static net.minecraft.world.level.block.state.BlockState liquidoDoBioma(final int kind) {
		// Kind 0 and any other unmatched value fall to criogel; the chosen name is looked up in
		// IndustryRegistry.LIQUIDS.
		final String id = switch (kind) {
			case 1 -> "liquid_obsidian";
			case 2 -> "liquid_xp";
			case 3 -> "raw_biofuel";
			default -> "criogel";
		};
		return IndustryRegistry.LIQUIDS.get(id).block.get().defaultBlockState();
	}

	/** 0 outro, 1 floresta escura, 2 colorida, 3 ermos orcs. */
	static int kind(final WorldGenLevel level, final BlockPos p) {
		final Holder<Biome> biome = level.getBiome(p);
		// Tests the three biome ids in order and returns the first match; a biome matching none
		// gives 0.
		for (int i = 1; i < 4; i++) {
			final String name = switch (i) {
				case 1 -> "floresta_escura";
				case 2 -> "floresta_colorida";
				default -> "ermos_orcs";
			};
			if (biome.is(OniricoRegistry.id(name))) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Places the plant only on an empty spot where canSurvive accepts it; otherwise nothing
	 * changes.
	 */
	private static void planta(final WorldGenLevel level, final BlockPos p, final BlockState planta) {
		if (level.isEmptyBlock(p) && planta.canSurvive(level, p)) {
			level.setBlock(p, planta, 2);
		}
	}

	/**
	 * A cor do prisma no bloco: ondas de seno por coordenada mantêm blocos
	 * vizinhos na mesma cor; uma vez em quatro, a cor é sorteada.
	 */
	static int corPrisma(final int x, final int z, final RandomSource random) {
		final int n = OniricoRegistry.CORES_PRISMA.length;
		// One draw in four picks a uniform colour, which breaks up the bands.
		if (random.nextInt(4) == 0) {
			return random.nextInt(n);
		}
		// Each sine lies in -1..1, so v spans -4..4; (v+4)/8 maps it to 0..1, and the factor 2n
		// stretches that to 0..2n. For v=0 the index is floor(n) mod n = 0, and v=-4 also gives 0.
		final double v = Math.sin(x * 0.19) + Math.sin(z * 0.23) + Math.sin((x + z) * 0.11)
				+ Math.sin((x - z) * 0.07);
		// Percorre a paleta duas vezes ao longo da faixa de valores da onda.
		return Math.floorMod((int) Math.floor((v + 4.0) / 8.0 * n * 2.0), n);
	}

	/**
	 * Planta uma vegetação de prisma sorteada, na cor do bloco; as altas
	 * ocupam dois blocos.
	 *
	 * @return true se plantou algo
	 */
	static boolean plantaPrisma(final LevelAccessor level, final BlockPos p, final RandomSource random,
			final int bandeiras) {
		if (!level.isEmptyBlock(p)) {
			return false;
		}
		// The colour is drawn before the plant type and uses one or two draws.
		final int cor = OniricoVegetation.corPrisma(p.getX(), p.getZ(), random);
		// Shares out of 100: 2 flower (which ignores the colour), 50 short plant, 14 tall grass, 8
		// fern, 5 tall fern, 10 bush, 6 mushroom, 5 fungus.
		final int i = random.nextInt(100);
		final BlockState planta;
		boolean alta = false;
		if (i < 2) {
			planta = OniricoRegistry.FLOWER.get().defaultBlockState();
		} else if (i < 52) {
			planta = OniricoRegistry.PLANTAS_PRISMA.get(cor).get().defaultBlockState();
		} else if (i < 66) {
			planta = OniricoRegistry.CAPINS_ALTOS_PRISMA.get(cor).get().defaultBlockState();
			alta = true;
		} else if (i < 74) {
			planta = OniricoRegistry.SAMAMBAIAS_PRISMA.get(cor).get().defaultBlockState();
		} else if (i < 79) {
			planta = OniricoRegistry.SAMAMBAIAS_ALTAS_PRISMA.get(cor).get().defaultBlockState();
			alta = true;
		} else if (i < 89) {
			planta = OniricoRegistry.MOITAS_PRISMA.get(cor).get().defaultBlockState();
		} else if (i < 95) {
			planta = OniricoRegistry.COGUMELOS_PRISMA.get(cor).get().defaultBlockState();
		} else {
			planta = OniricoRegistry.FUNGOS_PRISMA.get(cor).get().defaultBlockState();
		}
		// Survival is checked for the lower block only; tall plants also need the block above to
		// be empty, and placeAt writes both halves with the given flags.
		if (!planta.canSurvive(level, p)) {
			return false;
		}
		if (alta) {
			if (!level.isEmptyBlock(p.above())) {
				return false;
			}
			DoublePlantBlock.placeAt(level, planta, p, bandeiras);
		} else {
			level.setBlock(p, planta, bandeiras);
		}
		return true;
	}

	/**
	 * O arenito: pedra abaixo do topo que encosta em ar ou fluido vira arenito,
	 * e ardósia vira arenito liso.
	 */
	private static void arenito(final WorldGenLevel level, final int x, final int z, final int topo) {
		final BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
		// Checks all six neighbours of each stone or deepslate block from just under topo down to
		// the bottom, so cave walls deep in the column are converted too.
		for (int y = topo - 1; y > level.getMinY(); y--) {
			p.set(x, y, z);
			final BlockState s = level.getBlockState(p);
			if (!s.is(Blocks.STONE) && !s.is(Blocks.DEEPSLATE)) {
				continue;
			}
			for (final Direction d : Direction.values()) {
				final BlockState v = level.getBlockState(p.relative(d));
				if (v.isAir() || !v.getFluidState().isEmpty()) {
					level.setBlock(p,
							(s.is(Blocks.DEEPSLATE) ? Blocks.SMOOTH_SANDSTONE : Blocks.SANDSTONE).defaultBlockState(),
							2);
					break;
				}
			}
		}
	}

	static void crystal(final WorldGenLevel level, final BlockPos p) {
		// Sets the budding block and the cluster without checking support; the caller has already
		// confirmed p is empty and stands on grass.
		level.setBlock(p.below(), OniricoRegistry.BUDDING.get().defaultBlockState(), 2);
		level.setBlock(p, OniricoRegistry.CLUSTER.get().defaultBlockState(), 2);
	}

	private static void tree(final WorldGenLevel level, final BlockPos p, final int height, final boolean dark,
			final RandomSource random) {
		final int radius = dark ? 3 : 2;
		// Scans a box of the canopy radius up to height+2 and returns before placing anything if
		// it finds a block that is neither air nor replaceable.
		for (int y = 0; y <= height + 2; y++) {
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dz = -radius; dz <= radius; dz++) {
					final BlockState state = level.getBlockState(p.offset(dx, y, dz));
					if (!state.isAir() && !state.canBeReplaced()) {
						return;
					}
				}
			}
		}
		// The colour is drawn even for dark trees, which ignore it.
		final String cor = Madeiras.CORES.get(random.nextInt(Madeiras.CORES.size()));
		final Block leaves = dark ? Blocks.DARK_OAK_LEAVES : OniricoRegistry.folhas(cor);
		final Block tronco = dark ? Blocks.DARK_OAK_LOG : Madeiras.TRONCOS.get(cor).get();
		// Copa: cada folha guarda a distância Manhattan até o tronco; acima de 6 não entra.
		for (int y = height - 3; y <= height + 1; y++) {
			final int r = y == height + 1 ? 1 : radius;
			for (int dx = -r; dx <= r; dx++) {
				for (int dz = -r; dz <= r; dz++) {
					if (Math.abs(dx) == r && Math.abs(dz) == r && (y % 2 == 0 || random.nextBoolean())) {
						continue;
					}
					// dist feeds LeavesBlock.DISTANCE, so it is clamped to at least 1 and values
					// over 6 are skipped; each block above height-1 adds one step. For a dark tree
					// of height 12, a leaf at dx=3, dz=0, y=9 gets min(3, 2) = 2, measured to the
					// second log column at dx=1.
					int dist = Math.abs(dx) + Math.abs(dz) + Math.max(0, y - (height - 1));
					if (dark) {
						dist = Math.min(dist, Math.abs(dx - 1) + Math.abs(dz) + Math.max(0, y - (height - 3)));
					}
					if (dist > 6) {
						continue;
					}
					level.setBlock(p.offset(dx, y, dz),
							leaves.defaultBlockState().setValue(LeavesBlock.DISTANCE, Math.max(1, dist)),
							2);
				}
			}
		}
		if (dark) {
			for (int n = 0; n < 2; n++) {
				// Cobwebs go one layer below the lowest leaves, within two blocks of the trunk.
				final BlockPos teia = p.offset(random.nextInt(5) - 2, height - 4, random.nextInt(5) - 2);
				if (level.isEmptyBlock(teia)) {
					level.setBlock(teia, Blocks.COBWEB.defaultBlockState(), 2);
				}
			}
		}
		// Logs are placed after the leaves and overwrite any leaves on the trunk columns; the
		// second dark column at dx=1 reaches only height-3.
		for (int y = 0; y < height; y++) {
			level.setBlock(p.above(y), tronco.defaultBlockState(), 2);
			if (dark && y < height - 2) {
				level.setBlock(p.offset(1, y, 0), Blocks.DARK_OAK_LOG.defaultBlockState(), 2);
			}
		}
		// As raízes descem um bom pedaço por baixo da terra (até 8 blocos).
		if (dark) {
			// The dx=1 column keeps going down through non-solid blocks and stops at the first
			// solid one.
			for (int y = -1; y >= -8; y--) {
				final BlockPos baixo = p.offset(1, y, 0);
				if (level.getBlockState(baixo).isSolid()) {
					break;
				}
				level.setBlock(baixo, Blocks.DARK_OAK_LOG.defaultBlockState(), 2);
			}
		}
		// Runs last, so the block under the main trunk ends up as podzol or dirt whatever it was
		// before.
		level.setBlock(p.below(), (dark ? Blocks.PODZOL : Blocks.DIRT).defaultBlockState(), 2);
	}

	/** Estalagmite de dripstone pontudo sobre um bloco de dripstone, se houver espaço livre. */
	private static void spike(final WorldGenLevel level, final BlockPos p, final int height) {
		// Returns before writing anything if any of the height blocks is occupied.
		for (int y = 0; y < height; y++) {
			if (!level.isEmptyBlock(p.above(y))) {
				return;
			}
		}
		level.setBlock(p.below(), Blocks.DRIPSTONE_BLOCK.defaultBlockState(), 2);
		// Thickness from the top is TIP, then FRUSTUM, then MIDDLE down to BASE at y=0; FRUSTUM is
		// tested before BASE, so height 2 gives FRUSTUM under TIP with no BASE, and height 4 gives
		// BASE, MIDDLE, FRUSTUM, TIP.
		for (int y = 0; y < height; y++) {
			level.setBlock(p.above(y),
					Blocks.POINTED_DRIPSTONE.defaultBlockState()
							.setValue(PointedDripstoneBlock.TIP_DIRECTION, Direction.UP)
							.setValue(PointedDripstoneBlock.THICKNESS,
									y == height - 1 ? DripstoneThickness.TIP
											: y == height - 2 ? DripstoneThickness.FRUSTUM
													: y == 0 ? DripstoneThickness.BASE : DripstoneThickness.MIDDLE),
					2);
		}
	}
}
