/*
 * Detects and describes a rectangular frame of infused obsidian built against a pedestal. procura
 * tries each perpendicular pair of directions and passes it to tenta. tenta walks outward from the
 * block beside the pedestal until it meets frame blocks, works out the opening's size and offset,
 * then checks the whole frame and the empty opening. The resulting record rebuilds every position
 * from the pedestal, so it only has meaning together with the pedestal it was found from.
 */
package br.com.calvovik.wyrm.portal;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/// Um portal retangular de obsidiana infundida encostado no pedestal. O vão começa no bloco vizinho ao pedestal
/// na direção `dirInicial` e se estende ao longo de `plano`; `yDesloc` é quanto o vão vai para o lado oposto de `plano`.
public record EstruturaPortal(int xTam, int yTam, int yDesloc, Direction dirInicial, Direction plano) {

    /** Tamanho máximo do vão em cada eixo, para limitar a busca. */
    public static final int TAMANHO_MAXIMO = 150;

    /**
     * Fields are decoded as stored, with no range or perpendicularity check, so a decoded record
     * can hold values that procura would never build.
     */
    public static final Codec<EstruturaPortal> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("x_tam").forGetter(EstruturaPortal::xTam),
            Codec.INT.fieldOf("y_tam").forGetter(EstruturaPortal::yTam),
            Codec.INT.fieldOf("y_desloc").forGetter(EstruturaPortal::yDesloc),
            Direction.CODEC.fieldOf("dir_inicial").forGetter(EstruturaPortal::dirInicial),
            Direction.CODEC.fieldOf("plano").forGetter(EstruturaPortal::plano)
    ).apply(i, EstruturaPortal::new));

    public static boolean ehMoldura(BlockState estado) {
        return estado.is(WyrmRegistry.OBSIDIANA_INFUNDIDA.get());
    }

    public static boolean ehPortal(BlockState estado) {
        return estado.is(WyrmRegistry.PORTAL_DESLOCADOR.get());
    }

    /// Procura, a partir do pedestal, uma moldura completa com o vão vazio, testando cada par
    /// (direção, plano) perpendicular. Só roda no servidor.
    @Nullable
    public static EstruturaPortal procura(Level nivel, BlockPos pedestal) {
        if (nivel.isClientSide()) {
            return null;
        }
        // Six directions times the four perpendicular planes of each gives 24 orientations; the
        // first that passes is returned, so enum order decides between several frames touching the
        // pedestal.
        for (Direction direcao : Direction.values()) {
            for (Direction plano : Direction.values()) {
                if (plano == direcao || plano == direcao.getOpposite()) {
                    continue; // o plano tem que ser perpendicular à borda.
                }
                var estrutura = tenta(nivel, pedestal, direcao, plano);
                if (estrutura != null && estrutura.vaoEstaVazio(nivel, pedestal)) {
                    return estrutura;
                }
            }
        }
        return null;
    }

    @Nullable
    private static EstruturaPortal tenta(Level nivel, BlockPos pedestal, Direction dirInicial, Direction plano) {
        // The opening always includes this neighbour, so if it is occupied no frame can start
        // here.
        BlockPos inicio = pedestal.relative(dirInicial);
        if (!nivel.isEmptyBlock(inicio)) {
            return null;
        }

        int xTam = 0, yTam = 0, yDesloc = 0;
        // The index of the first frame block along dirInicial is the width, since indexes 0 to i-1
        // were all empty; a non-empty, non-frame block aborts, and finding no frame leaves xTam at
        // 0, which is rejected below.
        for (int i = 0; i <= TAMANHO_MAXIMO; i++) {
            BlockPos p = inicio.relative(dirInicial, i);
            if (ehMoldura(nivel.getBlockState(p))) { xTam = i; break; }
            if (!nivel.isEmptyBlock(p)) return null;
        }
        for (int i = 0; i <= TAMANHO_MAXIMO; i++) {
            BlockPos p = inicio.relative(plano, i);
            if (ehMoldura(nivel.getBlockState(p))) { yTam = i; break; }
            if (!nivel.isEmptyBlock(p)) return null;
        }
        // Both plane scans start at the same block, so the height is the forward index plus the
        // backward index minus one: a frame 3 steps along plano and 2 against it gives yTam = 3 +
        // 2 - 1 = 4 and yDesloc = 2, so rows sit at plane offsets -1 to 2.
        for (int i = 0; i <= TAMANHO_MAXIMO; i++) {
            BlockPos p = inicio.relative(plano.getOpposite(), i);
            if (ehMoldura(nivel.getBlockState(p))) { yTam += i - 1; yDesloc = i; break; }
            if (!nivel.isEmptyBlock(p)) return null;
        }
        // Each plane scan may reach the limit, so the combined height is checked again.
        if (xTam == 0 || yTam == 0 || yTam > TAMANHO_MAXIMO) {
            return null;
        }

        var estrutura = new EstruturaPortal(xTam, yTam, yDesloc, dirInicial, plano);
        if (!estrutura.molduraEstaInteira(nivel, pedestal)) return null;
        if (!estrutura.vaoEstaVazio(nivel, pedestal)) return null;
        return estrutura;
    }

    /// Confere se todos os blocos da moldura em volta do vão são obsidiana infundida.
    public boolean molduraEstaInteira(LevelReader nivel, BlockPos pedestal) {
        BlockPos inicio = pedestal.relative(dirInicial);

        // Lados do vão: o lado do pedestal aceita o próprio pedestal no lugar da moldura.
        for (int y = 1; y <= yTam; y++) {
            // Row y maps to plane offset y - yDesloc; the four corner blocks of the frame are
            // never checked.
            BlockPos dentro = inicio.relative(plano, y - yDesloc).relative(dirInicial.getOpposite());
            BlockPos fora = inicio.relative(plano, y - yDesloc).relative(dirInicial, xTam);

            if (!ehMoldura(nivel.getBlockState(dentro)) && !dentro.equals(pedestal)) {
                return false;
            }

            if (!ehMoldura(nivel.getBlockState(fora))) {
                return false;
            }
        }

        // Cada x do topo e do fundo do vão.
        for (int x = 0; x < xTam; x++) {
            BlockPos cima = inicio.relative(dirInicial, x).relative(plano.getOpposite(), yDesloc);
            // Offset -yDesloc is one past the first row and yTam - yDesloc + 1 is one past the
            // last, the same frame blocks tenta found.
            BlockPos baixo = inicio.relative(dirInicial, x).relative(plano, yTam - yDesloc + 1);

            if (!ehMoldura(nivel.getBlockState(cima))) {
                return false;
            }

            if (!ehMoldura(nivel.getBlockState(baixo))) {
                return false;
            }
        }

        return true;
    }

    /// Visita cada posição do vão, passando junto um índice sequencial.
    public void percorreVao(BlockPos pedestal, BiConsumer<BlockPos, Integer> visita) {
        BlockPos inicio = pedestal.relative(dirInicial);
        int indice = 0;
        // Indices run column by column, so column x, row y gets x * yTam + (y - 1): a 2-wide,
        // 3-tall opening numbers its first column 0–2 and its second 3–5.
        for (int x = 0; x < xTam; x++) {
            for (int y = 1; y <= yTam; y++) {
                visita.accept(inicio.relative(dirInicial, x).relative(plano, y - yDesloc), indice++);
            }
        }
    }

    public boolean vaoEstaVazio(Level nivel, BlockPos pedestal) {
        return todoOVao(nivel, pedestal, nivel::isEmptyBlock);
    }

    public boolean vaoEstaAceso(Level nivel, BlockPos pedestal) {
        return todoOVao(nivel, pedestal, p -> ehPortal(nivel.getBlockState(p)));
    }

    private boolean todoOVao(Level nivel, BlockPos pedestal, Predicate<BlockPos> teste) {
        BlockPos inicio = pedestal.relative(dirInicial);
        for (int x = 0; x < xTam; x++) {
            for (int y = 1; y <= yTam; y++) {
                if (!teste.test(inicio.relative(dirInicial, x).relative(plano, y - yDesloc))) {
                    return false;
                }
            }
        }
        return true;
    }

    /// O eixo que não é o de `dirInicial` nem o de `plano`, isto é, a normal da folha do portal.
    public Direction.Axis eixoDaFolha() {
        for (Direction.Axis eixo : Direction.Axis.values()) {
            if (eixo != dirInicial.getAxis() && eixo != plano.getAxis()) {
                return eixo;
            }
        }
        // Only reached when dirInicial and plano share an axis, which procura never builds but a
        // decoded record can hold.
        return Direction.Axis.Y;
    }
}
