package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.block.CristalEnergiaBlock;
import br.com.calvovik.wyrm.blockentity.CristalEnergiaBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;

/**
 * Vinculador de cristais de energia.
 * <p>
 * Fluxo: marca o cristal de origem e depois clica no cristal ou no bloco
 * de energia de destino. O modo define se cria ou remove o vínculo. Agachado
 * + uso no ar alterna o modo; uso no ar sem agachar cancela a marca. Os modos
 * "limpar" e "alternar" atuam direto no cristal clicado.
 * <p>
 * A marca fica serializada no item ("dim;x,y,z"); uma origem em chunk
 * descarregado simplesmente não é encontrada.
 */
public class VinculadorCristaisItem extends Item {
    private static final String[] MODOS = {"bind", "unBind", "unBindAll", "modeSwitch"};

    public VinculadorCristaisItem(Properties propriedades) {
        super(propriedades);
    }

    private static int modo(ItemStack pilha) {
        return Math.floorMod(pilha.getOrDefault(WyrmRegistry.VINCULADOR_MODO.get(), 0), MODOS.length);
    }

    private static void avisa(Player jogador, String chave, Object... parametros) {
        if (jogador instanceof ServerPlayer servidor) {
            servidor.sendSystemMessage(
                    net.minecraft.network.chat.Component.translatable("msg.calvovik.vinculador." + chave, parametros),
                    true);
        }
    }

    @Override
    public InteractionResult use(Level nivel, Player jogador, InteractionHand mao) {
        if (nivel.isClientSide()) return InteractionResult.SUCCESS;
        ItemStack pilha = jogador.getItemInHand(mao);
        if (jogador.isShiftKeyDown()) {
            int proximo = (modo(pilha) + 1) % MODOS.length;
            pilha.set(WyrmRegistry.VINCULADOR_MODO.get(), proximo);
            avisa(jogador, "modo." + MODOS[proximo]);
        } else if (pilha.has(WyrmRegistry.VINCULADOR_ALVO.get())) {
            pilha.remove(WyrmRegistry.VINCULADOR_ALVO.get());
            avisa(jogador, "cancelado");
        }
        return InteractionResult.SUCCESS;
    }

    public InteractionResult onItemUseFirst(ItemStack pilha, UseOnContext contexto) {
        Level nivel = contexto.getLevel();
        Player jogador = contexto.getPlayer();
        // Clicar num cristal é tratado em usarNoCristal.
        if (jogador == null || nivel.getBlockState(contexto.getClickedPos()).getBlock() instanceof CristalEnergiaBlock) {
            return InteractionResult.PASS;
        }
        int modoAtual = this.modo(pilha);
        // Vincular / desvincular 1 bloco de um cristal sem-fio já marcado.
        // Os outros modos (limpar/alternar) só atuam clicando no cristal.
        if (modoAtual != 0 && modoAtual != 1) {
            return InteractionResult.PASS;
        }
        String marcado = pilha.getOrDefault(WyrmRegistry.VINCULADOR_ALVO.get(), "");
        String[] partes = marcado.split(";");
        if (partes.length != 2 || !partes[0].equals(nivel.dimension().identifier().toString())) {
            return InteractionResult.PASS; // sem marca válida nesta dimensão
        }
        String[] xyz = partes[1].split(",");
        if (xyz.length != 3) return InteractionResult.PASS;
        BlockPos origem;
        try {
            origem = new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
        } catch (NumberFormatException erro) {
            return InteractionResult.PASS;
        }
        // A marca precisa ser um cristal sem-fio carregado.
        if (!nivel.hasChunkAt(origem) || !(nivel.getBlockEntity(origem) instanceof CristalEnergiaBlockEntity semFio)
                || semFio.tipo() != CristalEnergiaBlock.Tipo.SEM_FIO) {
            return InteractionResult.PASS;
        }
        BlockPos destino = contexto.getClickedPos();
        Direction face = contexto.getClickedFace();
        if (nivel.getCapability(Capabilities.Energy.BLOCK, destino, face) == null) {
            return InteractionResult.PASS; // não é bloco de energia
        }
        if (!nivel.isClientSide()) {
            if (modoAtual == 0) { // Ligar este bloco ao cristal
                CristalEnergiaBlockEntity.Ligacao resposta = semFio.ligarReceptor(destino, face);
                avisa(jogador, switch (resposta) {
                    case OK, JA_EXISTE -> "ligado";
                    case DISTANCIA -> "distancia";
                    case LIMITE -> "limite";
                    case INVALIDO -> "invalido";
                });
            } else { // Desligar este bloco desse cristal
                avisa(jogador, semFio.desligarReceptor(destino, face) ? "desligado" : "invalido");
            }
        }
        return InteractionResult.SUCCESS;
    }

    public void usarNoCristal(ItemStack pilha, Player jogador, CristalEnergiaBlockEntity destino) {
        Level nivel = destino.getLevel();
        if (nivel == null || nivel.isClientSide()) return;
        int modo = modo(pilha);
        if (modo == 3) { // alterna o modo deste cristal
            destino.alternarModo();
            avisa(jogador, "alterado");
            return;
        }
        if (modo == 2) { // limpa todos os vínculos deste cristal
            destino.limparEnlaces();
            avisa(jogador, "limpo");
            return;
        }
        String marcado = pilha.getOrDefault(WyrmRegistry.VINCULADOR_ALVO.get(), "");
        if (marcado.isEmpty()) { // 1º clique: marca este cristal como origem
            BlockPos p = destino.getBlockPos();
            pilha.set(WyrmRegistry.VINCULADOR_ALVO.get(),
                    nivel.dimension().identifier() + ";" + p.getX() + "," + p.getY() + "," + p.getZ());
            avisa(jogador, "marcado", p.getX(), p.getY(), p.getZ());
            return;
        }
        pilha.remove(WyrmRegistry.VINCULADOR_ALVO.get()); // 2º clique: completa no destino
        String[] partes = marcado.split(";");
        if (partes.length != 2 || !partes[0].equals(nivel.dimension().identifier().toString())) {
            avisa(jogador, "invalido"); // outra dimensão
            return;
        }
        String[] xyz = partes[1].split(",");
        if (xyz.length != 3) {
            avisa(jogador, "invalido");
            return;
        }
        BlockPos origem;
        try {
            origem = new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
        } catch (NumberFormatException erro) {
            avisa(jogador, "invalido");
            return;
        }
        if (!nivel.hasChunkAt(origem) || !(nivel.getBlockEntity(origem) instanceof CristalEnergiaBlockEntity anterior)) {
            avisa(jogador, "invalido"); // descarregada ou destruída
            return;
        }
        if (modo == 0) { // vincular
            CristalEnergiaBlockEntity.Ligacao resultado = destino.ligar(anterior);
            avisa(jogador, switch (resultado) {
                case OK, JA_EXISTE -> "ligado";
                case DISTANCIA -> "distancia";
                case LIMITE -> "limite";
                case INVALIDO -> "invalido";
            });
        } else { // modo 1: desvincular
            avisa(jogador, destino.desligar(anterior) ? "desligado" : "invalido");
        }
    }

    @Override
    public void appendHoverText(ItemStack pilha, Item.TooltipContext contexto, TooltipDisplay mostra,
            Consumer<net.minecraft.network.chat.Component> linha, TooltipFlag bandeira) {
        super.appendHoverText(pilha, contexto, mostra, linha, bandeira);
        linha.accept(net.minecraft.network.chat.Component.translatable(
                "tooltip.calvovik.vinculador.modo." + MODOS[modo(pilha)]));
        String alvo = pilha.getOrDefault(WyrmRegistry.VINCULADOR_ALVO.get(), "");
        if (!alvo.isEmpty()) {
            linha.accept(net.minecraft.network.chat.Component.translatable("tooltip.calvovik.vinculador.alvo", alvo));
        }
        linha.accept(net.minecraft.network.chat.Component.translatable("tooltip.calvovik.vinculador.uso"));
    }
}
