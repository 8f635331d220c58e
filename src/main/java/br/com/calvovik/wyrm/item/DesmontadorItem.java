/*
 * Defines a charged tool that breaks any block for a fixed amount of charge and stores one of four
 * gears as an ordinal in the stack's mode component. Sneak-use on the server steps the gear.
 * mineBlock charges for the mined block and, in the VEIA gear, hands off to quebraVeia, which
 * spreads to touching blocks of the same kind. Holding at least one block's worth of charge is
 * also what lets every block count as correctly tooled for drops.
 */
package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Desmontador: quebra qualquer bloco gastando carga. A marcha (guardada no componente de
 * modo) define o ritmo de quebra no DesmontadorHandler; na marcha VEIA, quebrar um bloco
 * leva junto os blocos iguais encostados. Agachado + clique troca a marcha.
 */
public class DesmontadorItem extends ItemEnergia {

    /**
     * The order matters: the mode component stores these ordinals, and use() steps through them in
     * this order, wrapping from LENTO back to RAPIDO.
     */
    public enum Marcha { RAPIDO, NORMAL, VEIA, LENTO }

    /** Carga gasta por bloco quebrado. */
    private static final int CUSTO_BLOCO = 200;
    /** Máximo de blocos extras levados pela veia. */
    private static final int LIMITE_VEIA = 64;

    public DesmontadorItem(Properties propriedades, int capacidade, int maxRecebe, int maxEntrega) {
        super(propriedades, capacidade, maxRecebe, maxEntrega);
    }

    /** Tem carga para ao menos um bloco. */
    public boolean temCarga(ItemStack pilha) {
        // With CUSTO_BLOCO at 200, a stack holding 199 counts as having no charge and one holding
        // 200 has charge.
        return energia(pilha) >= CUSTO_BLOCO;
    }

    public static Marcha marcha(ItemStack pilha) {
        Marcha[] todas = Marcha.values();
        // A stack without the component reads as NORMAL. floorMod maps any stored int onto the
        // four gears, so 5 gives NORMAL and -1 gives LENTO rather than an index error.
        int i = pilha.getOrDefault(WyrmRegistry.MODO_ITEM.get(), Marcha.NORMAL.ordinal());
        return todas[Math.floorMod(i, todas.length)];
    }

    @Override
    public InteractionResult use(Level nivel, Player jogador, InteractionHand mao) {
        // Without sneaking the use is passed on, so a plain click does nothing here.
        if (!jogador.isShiftKeyDown()) return InteractionResult.PASS;
        // The gear is changed only on the server; the client answers SUCCESS without touching the
        // stack.
        if (nivel.isClientSide()) return InteractionResult.SUCCESS;
        ItemStack pilha = jogador.getItemInHand(mao);
        // Takes the next gear by ordinal, wrapping: LENTO (3) gives (3 + 1) % 4 = 0, which is
        // RAPIDO.
        Marcha nova = Marcha.values()[(marcha(pilha).ordinal() + 1) % Marcha.values().length];
        pilha.set(WyrmRegistry.MODO_ITEM.get(), nova.ordinal());
        jogador.sendOverlayMessage(Component.literal("Marcha: " + nova.name().toLowerCase(Locale.ROOT))
                .withStyle(ChatFormatting.AQUA));
        return InteractionResult.SUCCESS;
    }

    /** Com carga, todo bloco solta o que deve (o desmontador vale por qualquer ferramenta). */
    @Override
    public boolean isCorrectToolForDrops(ItemStack pilha, BlockState estado) {
        // The block state is ignored: every block qualifies while temCarga holds, and none does
        // below one block's cost.
        return temCarga(pilha);
    }

    @Override
    public boolean mineBlock(ItemStack pilha, Level nivel, BlockState estado, BlockPos pos, LivingEntity quem) {
        if (nivel.isClientSide()) return true;
        // Creative players break for free, both here and for every block of the vein.
        boolean gratis = quem instanceof Player p && p.isCreative();
        // Only the mined block is charged here; quebraVeia charges each extra block itself.
        if (!gratis) gasta(pilha, CUSTO_BLOCO);
        // Air is excluded, so a vein is never searched around an empty state.
        if (marcha(pilha) == Marcha.VEIA && !estado.isAir()) quebraVeia(pilha, nivel, estado, pos, quem, gratis);
        return true;
    }

    /** Busca em largura pelos blocos iguais encostados; cada um custa um bloco de carga. */
    private void quebraVeia(ItemStack pilha, Level nivel, BlockState estado, BlockPos origem,
                            LivingEntity quem, boolean gratis) {
        // Searches breadth-first from the mined position over the six faces. A neighbour joins
        // only if it is unseen and holds the same Block as the mined state, whatever its
        // properties. Each match is charged before it is destroyed with drops, then queued to
        // spread from. Running out of charge or reaching LIMITE_VEIA ends the whole search at
        // once, so at most 64 extra blocks are broken.
        Set<BlockPos> vistos = new HashSet<>();
        ArrayDeque<BlockPos> fila = new ArrayDeque<>();
        vistos.add(origem);
        fila.add(origem);
        int quebrados = 0;
        while (!fila.isEmpty() && quebrados < LIMITE_VEIA) {
            BlockPos atual = fila.poll();
            for (Direction lado : Direction.values()) {
                BlockPos vizinho = atual.relative(lado);
                // Set.add returns false for a position already seen, so each position is tested
                // once. The origin is marked seen from the start and is never re-tested.
                if (!vistos.add(vizinho) || !nivel.getBlockState(vizinho).is(estado.getBlock())) continue;
                // The limit is checked again inside the face loop because one dequeued block can
                // match up to six neighbours; without this check the count could pass the limit
                // within one pass.
                if (quebrados >= LIMITE_VEIA || (!gratis && !gasta(pilha, CUSTO_BLOCO))) return;
                nivel.destroyBlock(vizinho, true, quem);
                quebrados++;
                fila.add(vizinho);
            }
        }
    }

    @Override
    public void appendHoverText(ItemStack pilha, TooltipContext contexto, TooltipDisplay exibicao,
                                Consumer<Component> saida, TooltipFlag bandeira) {
        super.appendHoverText(pilha, contexto, exibicao, saida, bandeira);
        // The gear is shown in lower case, as in the sneak-use overlay message.
        saida.accept(Component.literal("Marcha: " + marcha(pilha).name().toLowerCase(Locale.ROOT)).withStyle(ChatFormatting.GRAY));
        saida.accept(Component.literal("Agachado + clique troca a marcha").withStyle(ChatFormatting.DARK_GRAY));
    }
}
