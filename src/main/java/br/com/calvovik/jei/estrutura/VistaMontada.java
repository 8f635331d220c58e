package br.com.calvovik.jei.estrutura;

import br.com.calvovik.reactor.VitrineBiorreator;
import br.com.calvovik.wyrm.block.WyrmCoreBlock;
import br.com.calvovik.wyrm.client.GeradorParticulasRenderer;
import br.com.calvovik.wyrm.client.ReatorEstabilizadorRenderer;
import br.com.calvovik.wyrm.client.ReatorInjetorRenderer;
import br.com.calvovik.wyrm.client.ReatorRenderer;
import br.com.calvovik.wyrm.client.WyrmCoreRenderState;
import br.com.calvovik.wyrm.energy.WyrmCoreTier;
import br.com.calvovik.wyrm.reator.FisicaDoReator;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Constrói a vista MONTADA de cada estrutura: uma lista de
 * {@code posição → estado do bloco / estado de renderização}, com os valores
 * que cada renderer precisa para desenhar a máquina em operação.
 */
final class VistaMontada {

    private static final int LUZ = 15728880;

    private VistaMontada() {
    }

    /** Biorreator NxNxN montado. */
    static List<CenaMultibloco.Montado> biorreator(int tamanho) {
        List<CenaMultibloco.Montado> lista = new ArrayList<>();
        VitrineBiorreator.montado(tamanho)
                .forEach((p, s) -> lista.add(new CenaMultibloco.Montado(p, s, null)));
        return lista;
    }

    /**
     * Bateria Wyrm do tier: Núcleo ligado + cada Gerador de Partículas da planta
     * estabilizando em direção ao núcleo.
     */
    static List<CenaMultibloco.Montado> bateria(WyrmCoreTier tier, Map<BlockPos, BlockState> planta) {
        WyrmCoreRenderState esfera = new WyrmCoreRenderState();
        base(esfera, WyrmRegistry.CORE_BE.get());
        esfera.online = true;
        esfera.tierIndice = tier.ordinal();
        esfera.fracao = 0.0;

        List<CenaMultibloco.Montado> lista = new ArrayList<>();
        lista.add(new CenaMultibloco.Montado(BlockPos.ZERO,
                WyrmRegistry.WYRM_CORE.get().defaultBlockState()
                        .setValue(WyrmCoreBlock.LIGADO, true), esfera));

        planta.forEach((p, s) -> {
            if (!s.is(WyrmRegistry.GERADOR_PARTICULAS.get())) return;
            // Estado apontando do gerador até o núcleo na origem.
            GeradorParticulasRenderer.Estado g =
                    GeradorParticulasRenderer.Estado.estabilizando(-p.getX(), -p.getY(), -p.getZ());
            base(g, WyrmRegistry.GERADOR_PARTICULAS_BE.get());
            lista.add(new CenaMultibloco.Montado(p, null, g));
        });
        return lista;
    }

    /**
     * Reator com o combustível informado a 5000 de temperatura: núcleo,
     * estabilizadores voltados à esfera e injetor abaixo dela.
     */
    static List<CenaMultibloco.Montado> reator(int distancia, int combustivel) {
        double temperatura = 5000.0;
        double diametro = FisicaDoReator.diametro(combustivel, 0, temperatura);
        float raio = (float) (diametro / 2.0);

        List<CenaMultibloco.Montado> lista = new ArrayList<>();

        ReatorRenderer.Estado bola = new ReatorRenderer.Estado();
        base(bola, WyrmRegistry.REATOR_NUCLEO_BE.get());
        bola.combustivel = combustivel;
        bola.convertido = 0;
        bola.temperatura = temperatura;
        bola.diametro = diametro;
        bola.fracaoDoCampo = 1.0;
        lista.add(new CenaMultibloco.Montado(BlockPos.ZERO, null, bola));

        for (Direction lado : Direction.Plane.HORIZONTAL) {
            BlockPos p = BlockPos.ZERO.relative(lado, distancia);
            ReatorEstabilizadorRenderer.Estado e = new ReatorEstabilizadorRenderer.Estado();
            base(e, WyrmRegistry.REATOR_ESTABILIZADOR_BE.get());
            e.frente = lado.getOpposite(); // aponta para dentro, para a esfera
            e.iluminacao = 1.0f;
            e.aoNucleo = new Vec3(-p.getX(), -p.getY(), -p.getZ());
            e.raioDaBola = raio;
            lista.add(new CenaMultibloco.Montado(p, null, e));
        }

        BlockPos baixo = BlockPos.ZERO.relative(Direction.DOWN, distancia);
        ReatorInjetorRenderer.Estado inj = new ReatorInjetorRenderer.Estado();
        base(inj, WyrmRegistry.REATOR_INJETOR_BE.get());
        inj.frente = Direction.UP; // voltado para o núcleo, acima dele
        inj.aoNucleo = new Vec3(0.0, distancia, 0.0);
        inj.raioDaBola = raio;
        inj.intensidade = 1.0f; // em operação
        lista.add(new CenaMultibloco.Montado(baixo, null, inj));

        return lista;
    }

    private static void base(BlockEntityRenderState estado, BlockEntityType<?> tipo) {
        estado.blockEntityType = tipo;
        estado.lightCoords = LUZ;
    }
}
