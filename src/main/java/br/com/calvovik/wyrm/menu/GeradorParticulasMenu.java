/*
 * Opens a slotless screen for the block at a given position: the constructor looks up the particle
 * generator there once, and the screen stays open only while that block entity exists and the
 * player is near.
 */
package br.com.calvovik.wyrm.menu;

import br.com.calvovik.wyrm.blockentity.GeradorParticulasBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public final class GeradorParticulasMenu extends AbstractContainerMenu {
    private final BlockPos pos;
    private final GeradorParticulasBlockEntity gerador;

    public GeradorParticulasMenu(int id, Inventory inv, BlockPos pos) {
        super(WyrmRegistry.GERADOR_PARTICULAS_MENU.get(), id);
        this.pos = pos;
        // Null when the position holds no block entity of this type, which stillValid then
        // rejects.
        gerador = inv.player.level().getBlockEntity(pos) instanceof GeradorParticulasBlockEntity be ? be : null;
    }

    public GeradorParticulasBlockEntity gerador() {
        return gerador;
    }

    public BlockPos pos() {
        return pos;
    }

    @Override
    public ItemStack quickMoveStack(Player jogador, int slot) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player jogador) {
        // 64 is a squared distance, so the player must stay within 8 blocks of the block's center.
        return gerador != null
                && !gerador.isRemoved()
                && jogador.distanceToSqr(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D) <= 64.0D;
    }
}
