/*
 * Records which core position a stabilizer is claimed by, saves it as an "x,y,z" string and
 * mirrors it to clients. defineNucleo stores the position, marks the entity for saving and pushes
 * a block update that sends the full saved data through the update packet. On load, missing or
 * malformed data leaves the stabilizer unclaimed.
 */
package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Guarda a posição do <b>núcleo</b> a que o estabilizador está reivindicado.
 */
public class WyrmStabilizerBlockEntity extends BlockEntity {

    @Nullable private BlockPos nucleo;

    public WyrmStabilizerBlockEntity(BlockPos pos, BlockState state) {
        super(WyrmRegistry.STABILIZER_BE.get(), pos, state);
    }

    /**
     * @return o núcleo reivindicado, ou {@code null} se este estabilizador não pertence a ninguém.
     */
    public @Nullable BlockPos nucleo() {
        return nucleo;
    }

    public void defineNucleo(@Nullable BlockPos nucleo) {
        // Keeping an immutable copy stops a mutable position passed in by the caller from changing
        // the stored core afterwards.
        this.nucleo = nucleo == null ? null : nucleo.immutable();
        setChanged();
        // The level is null before the entity is placed in a world, and then only the saved data
        // changes.
        if (level != null) {
            BlockState st = getBlockState();
            // This block update makes the server send getUpdatePacket, so clients learn the new
            // core.
            level.sendBlockUpdated(worldPosition, st, st, Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        if (nucleo != null) {
            // A core at (10, -5, 3) is written as "10,-5,3"; nothing is written while unclaimed.
            saida.putString("Nucleo", nucleo.getX() + "," + nucleo.getY() + "," + nucleo.getZ());
        }
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        // Resetting first means a missing key reads as unclaimed instead of keeping an older
        // value.
        nucleo = null;
        String n = entrada.getStringOr("Nucleo", "");
        if (n.isEmpty()) return;
        String[] v = n.split(",");
        // Anything other than three comma-separated parts leaves the core null, as does a part
        // that fails to parse below.
        if (v.length != 3) return;
        try {
            nucleo = new BlockPos(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    public @Nullable ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client receives the same data as the save, including the core position.
        return saveWithoutMetadata(registries);
    }
}
