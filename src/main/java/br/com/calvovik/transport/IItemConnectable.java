package br.com.calvovik.transport;

import net.minecraft.world.item.ItemStack;

/**
 * Implementada pelas BEs que tratam sozinhas o acesso pelos canos. O {@link ItemPipeUtil}
 * consulta isto antes do container/capability e aceita a resposta como está.
 *
 * <p>Contrato (o lado é resolvido pela própria implementação):
 * <ul>
 *   <li>{@link #pipeInsert}: devolve o que sobrou (a própria {@code stack} = recusou).</li>
 *   <li>{@link #pipeExtract}: devolve até {@code maxCount} retirados (vazio = nada).</li>
 * </ul>
 */
public interface IItemConnectable {

    /** Insere pelo cano; {@code simulate} não altera o real. Sobra volta. */
    ItemStack pipeInsert(ItemStack stack, boolean simulate);

    /** Retira até {@code maxCount} pelo cano; {@code simulate} não consome. */
    ItemStack pipeExtract(int maxCount, boolean simulate);
}
