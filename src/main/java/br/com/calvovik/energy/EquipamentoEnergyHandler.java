package br.com.calvovik.energy;

import br.com.calvovik.wyrm.item.PecaEnergia;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * {@link EnergyHandler} de itens com {@link PecaEnergia}, sobre o
 * {@link ItemAccess} do NeoForge. A energia é dividida igualmente entre os
 * itens da pilha, e a troca vale para todos os itens ou para nenhum.
 */
public final class EquipamentoEnergyHandler implements EnergyHandler {

	private final ItemAccess acesso;
	private final Item item;
	private final PecaEnergia energia;

	public EquipamentoEnergyHandler(final ItemAccess acesso, final Item item, final PecaEnergia energia) {
		this.acesso = acesso;
		this.item = item;
		this.energia = energia;
	}

	/** Cópia da pilha acessada, ou vazia se não for o item esperado. */
	private ItemStack pilhaAtual() {
		final ItemResource recurso = acesso.getResource();
		return recurso.is(item) ? recurso.toStack() : ItemStack.EMPTY;
	}

	@Override
	public long getAmountAsLong() {
		final ItemStack pilha = pilhaAtual();
		return pilha.isEmpty() ? 0L : (long) acesso.getAmount() * energia.carga(pilha);
	}

	@Override
	public long getCapacityAsLong() {
		final ItemStack pilha = pilhaAtual();
		return pilha.isEmpty() ? 0L : (long) acesso.getAmount() * energia.capacidade(pilha);
	}

	@Override
	public int insert(final int quantidade, final TransactionContext transacao) {
		return transfere(quantidade, transacao, true);
	}

	@Override
	public int extract(final int quantidade, final TransactionContext transacao) {
		return transfere(quantidade, transacao, false);
	}

	private int transfere(final int quantidade, final TransactionContext transacao, final boolean entrada) {
		TransferPreconditions.checkNonNegative(quantidade);
		final int itens = acesso.getAmount();
		if (itens == 0 || quantidade < itens) return 0;

		ItemStack copia = pilhaAtual();
		if (copia.isEmpty()) return 0;

		// Energia dividida pela quantidade; o lote todo anda ou nada.
		final int porItem = entrada
				? energia.recebe(copia, quantidade / itens, false)
				: energia.entrega(copia, quantidade / itens, false);
		if (porItem <= 0) return 0;

		if (entrada) copia = energia.quandoEnche(copia);
		return porItem * acesso.exchange(ItemResource.of(copia), itens, transacao);
	}
}
