package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * A superfície do portal. A BE guarda só a posição do pedestal de origem,
 * salva junto com o bloco.
 */
public class PortalDeslocadorBlockEntity extends BlockEntity {

    /** O pedestal de origem desta superfície; null quando não definido. */
    private @Nullable BlockPos pedestal;

    public PortalDeslocadorBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.PORTAL_DESLOCADOR_BE.get(), pos, estado);
    }

    /** Liga esta superfície ao pedestal de origem. */
    public void definePedestal(BlockPos pos) {
        this.pedestal = pos.immutable();
        setChanged();
    }

    /** O pedestal de origem, se ainda houver um nessa posição. */
    public @Nullable PedestalDeslocadorBlockEntity dono() {
        return level != null && pedestal != null
                && level.getBlockEntity(pedestal) instanceof PedestalDeslocadorBlockEntity be
                        ? be : null;
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        if (pedestal != null) {
            saida.store("Pedestal", BlockPos.CODEC, pedestal);
        }
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        this.pedestal = entrada.read("Pedestal", BlockPos.CODEC).orElse(null);
    }
}
