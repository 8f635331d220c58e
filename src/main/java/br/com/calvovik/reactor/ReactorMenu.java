/*
 * Server-side handle on one reactor block entity. Validity requires the same block entity still in
 * place and the player nearby, and button ids 0–2 act on it.
 */
package br.com.calvovik.reactor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** O menu do reator. Cada botão revalida o jogador antes de agir. */
public final class ReactorMenu extends AbstractContainerMenu {
	public final ReactorBlockEntity be;

	public ReactorMenu(final int id, final Inventory inv, final BlockPos pos) {
		super(ReactorRegistry.MENU.get(), id);
		// This stays null when the position holds no reactor, so stillValid fails and every button
		// is refused.
		this.be = inv.player.level().getBlockEntity(pos) instanceof ReactorBlockEntity r ? r : null;
	}

	@Override
	public boolean stillValid(final Player player) {
		// The player must be within 8 blocks, compared as a squared distance of 64.
		return be != null && !be.isRemoved()
				&& player.level().getBlockEntity(be.getBlockPos()) == be
				&& player.distanceToSqr(be.getBlockPos().getCenter()) <= 64;
	}

	@Override
	public ItemStack quickMoveStack(final Player player, final int index) {
		// There is no slot transfer, so a shift-click moves nothing.
		return ItemStack.EMPTY;
	}

	@Override
	public boolean clickMenuButton(final Player player, final int id) {
		if (!stillValid(player) || player.isSpectator()) return false;
		switch (id) {
			case 0 -> be.liga(true);
			case 1 -> be.liga(false);
			// This cycles the redstone mode 0 → 1 → 2 → 0.
			case 2 -> be.redstone = (be.redstone + 1) % 3;
			default -> {
				// An unknown id changes nothing and skips the save and sync below.
				return false;
			}
		}
		be.setChanged();
		be.sync();
		return true;
	}
}
