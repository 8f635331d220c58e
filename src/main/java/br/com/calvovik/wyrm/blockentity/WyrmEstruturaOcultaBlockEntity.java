package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Entidade do bloco-fantasma que serve de orbe a um pilone. Guarda qual era o
 * bloco real (usado pra devolver a casca certa) e a posição do dono, que diz
 * se o orbe está ligado.
 */
public class WyrmEstruturaOcultaBlockEntity extends BlockEntity {

    @Nullable
    private Block original;
    @Nullable
    private BlockPos nucleo;

    public WyrmEstruturaOcultaBlockEntity(BlockPos pos, BlockState state) {
        super(WyrmRegistry.ESTRUTURA_OCULTA_BE.get(), pos, state);
    }

    /** Guarda o bloco real e o centro da rede que comanda o orbe. */
    public void anota(Block original, BlockPos nucleo) {
        this.original = original;
        this.nucleo   = nucleo.immutable();
        setChanged();
    }

    @Nullable public Block original() { return original; }
    @Nullable public BlockPos dono()  { return nucleo; }

    /** Esse bloco é a casca do orbe de {@code centro}? (núcleo ou pilone que o serve) */
    public boolean pertenceA(BlockPos centro) {
        return centro.equals(nucleo);
    }

    /** O núcleo/pilone dono tá com a energia viva? Quem não tem nada comandando, apaga. */
    public boolean donoLigado(Level nivel) {
        if (nucleo == null) return false;
        var dono = nivel.getBlockEntity(nucleo);
        if (dono instanceof WyrmCoreBlockEntity nuc) return nuc.online();
        if (dono instanceof WyrmPylonBlockEntity pil) return pil.ativo();
        return false;
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        return saveWithoutMetadata(registros);
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        if (original != null) {
            saida.putString("Original", BuiltInRegistries.BLOCK.getKey(original).toString());
        }
        if (nucleo != null) {
            saida.putString("Nucleo", nucleo.getX() + "," + nucleo.getY() + "," + nucleo.getZ());
        }
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        String id = entrada.getStringOr("Original", "");
        if (!id.isEmpty()) {
            var chave = Identifier.tryParse(id);
            original = chave == null ? null : BuiltInRegistries.BLOCK.getValue(chave);
        }
        String n = entrada.getStringOr("Nucleo", "");
        nucleo = null;
        if (!n.isEmpty()) {
            String[] v = n.split(",");
            if (v.length == 3) {
                try {
                    nucleo = new BlockPos(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
                } catch (NumberFormatException ignorado) {}
            }
        }
    }
}
