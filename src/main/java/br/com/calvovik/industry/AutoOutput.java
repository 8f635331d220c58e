/*
 * Every 8 ticks, exchanges items and fluids between a machine and its six neighbours, following
 * the machine's PortConfig. For each world direction, the side is converted to a face relative to
 * the machine's front. The pull/input flags and the auto/output flags are then checked separately
 * for channel 0 (items) and channel 1 (fluids). The neighbour's capability is looked up on the
 * side that faces the machine. Each transfer moves at most 16 items or 250 fluid units per side.
 */
package br.com.calvovik.industry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;

/**
 * Movimenta itens e fluidos entre a máquina e os blocos vizinhos, conforme a
 * configuração de portas ({@link PortConfig}) de cada lado. Chamado a partir do
 * tick das máquinas ({@link PortMachine}).
 *
 * <ul>
 *   <li><b>Puxar</b> ({@link PortConfig#pull}): traz itens/fluidos dos vizinhos pelos
 *       lados configurados como entrada.</li>
 *   <li><b>Empurrar</b> ({@link PortConfig#auto}): envia itens/fluidos de saída aos
 *       vizinhos pelos lados configurados como saída.</li>
 * </ul>
 */
public final class AutoOutput {

    private AutoOutput() {}

    /** A cada 8 ticks (defasado pela posição), troca conteúdo com os blocos vizinhos. */
    public static void tick(Level level, BlockPos pos, PortMachine m) {
        // Adding the position's long value offsets the schedule per block, so adjacent machines do
        // not all transfer on the same tick. For example, game time 100 plus a pos value of 4
        // gives 104 % 8 == 0, so this machine runs. Java's % keeps the sign, but a sum that is a
        // multiple of 8 still gives 0.
        if ((level.getGameTime() + pos.asLong()) % 8 != 0) return;
        for (Direction side : Direction.values()) {
            BlockPos target = pos.relative(side);
            // Sides whose chunk is not loaded are skipped, so a transfer never reaches into an
            // unloaded chunk.
            if (!level.hasChunkAt(target)) continue;
            int face = PortConfig.relative(m.front(), side);

            // Vizinho → entrada de itens: só itens aceitos por alguma receita.
            if (m.ports().pull(0) && m.ports().input(0, face)) {
                var vizinho = level.getCapability(Capabilities.Item.BLOCK, target, side.getOpposite());
                // The neighbour is the source here, and m::acceptsInput lets in only items that
                // some recipe of this machine can use.
                ResourceHandlerUtil.move(vizinho, m.items(side), m::acceptsInput, 16, null);
            }

            // Vizinho → tanques, quando a máquina tem tanques.
            if (m.ports().pull(1) && m.tankCount() > 0 && m.ports().input(1, face)) {
                var vizinho = level.getCapability(Capabilities.Fluid.BLOCK, target, side.getOpposite());
                // Any fluid may be offered; the machine's fluid handler applies its own per-tank
                // filter.
                ResourceHandlerUtil.move(vizinho, m.fluids(side), r -> true, 250, null);
            }

            // Saída de itens → vizinho.
            if (m.ports().auto(0) && m.ports().output(0, face)) {
                var vizinho = level.getCapability(Capabilities.Item.BLOCK, target, side.getOpposite());
                // Output runs in the opposite direction: the machine's handler is the source and
                // the neighbour is the destination.
                ResourceHandlerUtil.move(m.items(side), vizinho, r -> true, 16, null);
            }

            // Tanques de saída → vizinho.
            if (m.ports().auto(1) && m.ports().output(1, face)) {
                var vizinho = level.getCapability(Capabilities.Fluid.BLOCK, target, side.getOpposite());
                ResourceHandlerUtil.move(m.fluids(side), vizinho, r -> true, 250, null);
            }
        }
    }
}
