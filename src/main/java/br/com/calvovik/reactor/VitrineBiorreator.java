package br.com.calvovik.reactor;

import br.com.calvovik.block.MachineBlock;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Biorreator de vitrine (JEI / holograma): o mesmo cubo que o comando de montagem
 * constrói, deslocado para que o controlador fique na origem.
 */
public final class VitrineBiorreator {

    /** Face do controlador na vitrine. */
    private static final Direction FRENTE = Direction.NORTH;

    private VitrineBiorreator() {
    }

    /** Canto mínimo do cubo com o controlador na origem. */
    private static BlockPos canto(int tamanho) {
        BlockPos controlador = ReactorBuildCommand.faceCenter(BlockPos.ZERO, tamanho, FRENTE);
        return new BlockPos(-controlador.getX(), -controlador.getY(), -controlador.getZ());
    }

    /** Plano do biorreator NxNxN: os blocos como são colocados, ainda soltos. */
    public static Map<BlockPos, BlockState> plano(int tamanho) {
        return ReactorBuildCommand.plan(canto(tamanho), tamanho, FRENTE);
    }

    /**
     * O mesmo plano já formado: controlador com FORMED, casco e portas no modo visual
     * "formado" com a forma (painel / viga / canto) que ocupam no cubo.
     */
    public static Map<BlockPos, BlockState> montado(int tamanho) {
        BlockPos min = canto(tamanho);
        BlockPos max = min.offset(tamanho - 1, tamanho - 1, tamanho - 1);
        Map<BlockPos, BlockState> montado = new LinkedHashMap<>();
        plano(tamanho).forEach((pos, estado) -> {
            if (estado.is(ReactorRegistry.CONTROLLER.get())) {
                montado.put(pos, estado.setValue(ReactorBlock.FORMED, true).setValue(MachineBlock.LIT, false));
            } else {
                montado.put(pos, ReactorStructure.estadoVisual(estado, 1, ReactorStructure.shapeAt(pos, min, max)));
            }
        });
        return montado;
    }
}
