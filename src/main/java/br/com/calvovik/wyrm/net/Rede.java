/*
 * Registers the client-to-server payloads and handles each one on the server. Each handler is
 * queued with enqueueWork, so it runs later on the server's main thread rather than on the network
 * thread. Every handler checks the player's current state again before changing anything: the open
 * menu and whether it is still valid, the item in the main hand or torso, creative mode, and
 * distance. The handlers assemble core structures, adjust particle generators, and edit the
 * destination list and selection kept as data components on the teleporter item.
 */
package br.com.calvovik.wyrm.net;

import br.com.calvovik.divine.ConfigDivina;
import br.com.calvovik.wyrm.GeradorParametros;
import br.com.calvovik.wyrm.block.GeradorParticulasBlock;
import br.com.calvovik.wyrm.blockentity.GeradorParticulasBlockEntity;
import br.com.calvovik.wyrm.blockentity.WyrmCoreBlockEntity;
import br.com.calvovik.wyrm.config.CampoConfig;
import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.config.PecaConfiguravel;
import br.com.calvovik.wyrm.energy.EstruturaNucleoOriginal;
import br.com.calvovik.wyrm.energy.WyrmCoreTier;
import br.com.calvovik.wyrm.item.DeslocadorAvancadoItem;
import br.com.calvovik.wyrm.item.LocalDeslocamento;
import br.com.calvovik.wyrm.melhoria.PecaMelhoravel;
import br.com.calvovik.wyrm.menu.DesencantadorMenu;
import br.com.calvovik.wyrm.menu.FerramentaMenu;
import br.com.calvovik.wyrm.menu.GeradorParticulasMenu;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registra os payloads e trata as mensagens no servidor.
 */
@EventBusSubscriber(modid = "calvovik")
public final class Rede {

    /**
     * Only static handlers live here, so the class is never instantiated.
     */
    private Rede() {}

    /**
     * All registrations use playToServer, so these payloads are only accepted in the
     * client-to-server direction. Each lambda only queues work, so nothing touches the world or
     * inventories on the network thread.
     */
    @SubscribeEvent
    static void registra(RegisterPayloadHandlersEvent evento) {
        // versão do protocolo de rede
        PayloadRegistrar r = evento.registrar("1");

        r.playToServer(PacoteConfig.TIPO, PacoteConfig.CODEC,
                (pacote, ctx) -> ctx.enqueueWork(() -> aplicaConfig(ctx.player(), pacote)));
        r.playToServer(PacoteConfigDivina.TIPO, PacoteConfigDivina.CODEC,
                (pacote, ctx) -> ctx.enqueueWork(() -> aplicaConfigDivina(ctx.player(), pacote)));
        r.playToServer(PacotePerfil.TIPO, PacotePerfil.CODEC,
                (pacote, ctx) -> ctx.enqueueWork(() -> trocaPerfil(ctx.player())));
        r.playToServer(PacoteInventario.TIPO, PacoteInventario.CODEC,
                (pacote, ctx) -> ctx.enqueueWork(() -> abreInventario(ctx.player())));
        r.playToServer(PacoteDeslocador.TIPO, PacoteDeslocador.CODEC,
                (pacote, ctx) -> ctx.enqueueWork(() -> aplicaDeslocador(ctx.player(), pacote)));
        r.playToServer(PacoteGeradorParticulas.TIPO, PacoteGeradorParticulas.CODEC,
                (pacote, ctx) -> ctx.enqueueWork(() -> aplicaGerador(ctx.player(), pacote)));
        r.playToServer(PacoteMontarNucleo.TIPO, PacoteMontarNucleo.CODEC,
                (pacote, ctx) -> ctx.enqueueWork(() -> montaNucleo(ctx.player(), pacote)));
        // desencanta pelo menu aberto do desencantador
        r.playToServer(PacoteDesencantador.TIPO, PacoteDesencantador.CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    // The menu may have closed or become invalid between sending and handling, so
                    // the menu type, stillValid and a non-null desencantador are all checked
                    // before acting.
                    if (ctx.player().containerMenu instanceof DesencantadorMenu menu
                            && menu.stillValid(ctx.player())
                            && menu.desencantador() != null) {
                        menu.desencantador().desencantar(ctx.player());
                    }
                }));
    }

    /** Monta a planta do tier pedido em volta de um núcleo desligado. */
    private static void montaNucleo(Player jogador, PacoteMontarNucleo pedido) {
        // só no criativo
        if (!jogador.isCreative()) return;
        // Blocks are only changed on a server level, so any other level ends the request.
        if (!(jogador.level() instanceof ServerLevel nivel)) return;
        WyrmCoreTier[] tiers = WyrmCoreTier.values();
        // The tier comes from the client as a raw index, so it is bounds-checked before the array
        // access; with three tiers only 0, 1 and 2 pass.
        if (pedido.tier() < 0 || pedido.tier() >= tiers.length) return;
        BlockPos pos = pedido.pos();
        // posição carregada e a no máximo 16 blocos do jogador
        if (!nivel.isLoaded(pos) || jogador.distanceToSqr(Vec3.atCenterOf(pos)) > 256.0) return;
        // Only a core block entity that is not online is rebuilt; an online core is left
        // untouched.
        if (!(nivel.getBlockEntity(pos) instanceof WyrmCoreBlockEntity nucleo) || nucleo.online()) return;
        WyrmCoreTier tier = tiers[pedido.tier()];
        // The plan maps absolute positions around pos to the block state each one must hold for
        // this tier.
        Map<BlockPos, BlockState> planta = EstruturaNucleoOriginal.planta(pos, tier);
        GeradorParticulasBlock gerador = WyrmRegistry.GERADOR_PARTICULAS.get();
        BlockState ar = Blocks.AIR.defaultBlockState();
        // These three counters feed the chat report at the end.
        int postos = 0;
        int ocupados = 0;
        int limpos = 0;
        // limpa sobras de outros tiers: material da estrutura e geradores livres fora da nova planta
        for (BlockPos rel : EstruturaNucleoOriginal.posicoesDeTodosOsTiers()) {
            BlockPos p = pos.offset(rel);
            if (planta.containsKey(p)) continue;  // a nova planta usa esta posição
            BlockState atual = nivel.getBlockState(p);
            // A generator counts as a leftover only when its block entity reports
            // livreParaEstabilizar; other generators and blocks stay in place.
            boolean sobra = EstruturaNucleoOriginal.ehMaterial(atual)
                    || (atual.is(gerador)
                        && nivel.getBlockEntity(p) instanceof GeradorParticulasBlockEntity g
                        && g.livreParaEstabilizar());
            // Flag 3 updates neighbours and sends the change to clients.
            if (sobra) { nivel.setBlock(p, ar, 3); limpos++; }
        }
        // coloca a planta sobre blocos substituíveis ou material da estrutura
        for (Map.Entry<BlockPos, BlockState> e : planta.entrySet()) {
            BlockState atual = nivel.getBlockState(e.getKey());
            // Only the block type is compared, so a correct block with different properties is
            // kept as it is.
            if (atual.is(e.getValue().getBlock())) continue;  // já é o bloco certo
            // bloco alheio que não pode ser substituído: conta como ocupado
            if (!atual.canBeReplaced() && !EstruturaNucleoOriginal.ehMaterial(atual)) { ocupados++; continue; }
            nivel.setBlock(e.getKey(), e.getValue(), 3);
            postos++;
        }
        // The tier is shown counting from one: ordinal 0 appears as tier 1. The second message
        // adds how many positions were blocked.
        jogador.sendSystemMessage(ocupados == 0
                ? Component.translatable("gui.calvovik.nucleo.montado", tier.ordinal() + 1, postos, limpos)
                : Component.translatable("gui.calvovik.nucleo.montado_ocupado",
                        tier.ordinal() + 1, postos, limpos, ocupados));
    }

    /**
     * Ajuste do gerador com um menu já aberto. Os campos de 0 a valores.length-1 são os escalares
     * (GeradorParametros); os campos 100 a 105 são os botões.
     */
    private static void aplicaGerador(Player jogador, PacoteGeradorParticulas pedido) {
        // Nothing changes unless the player's open menu is a valid generator menu whose generator
        // is not in stabiliser mode.
        if (!(jogador.containerMenu instanceof GeradorParticulasMenu menu)
                || !menu.stillValid(jogador) || menu.gerador() == null
                || menu.gerador().modoEstabilizador()) return;
        GeradorParticulasBlockEntity gerador = menu.gerador();
        int campo = pedido.campo();
        // Indices below the number of scalar parameters address GeradorParametros directly; for
        // example, field 2 sets values()[2] to the sent value.
        if (campo >= 0 && campo < GeradorParametros.values().length) {
            gerador.definir(GeradorParametros.values()[campo], pedido.valor());
            return;
        }
        // The remaining fields are button codes. For toggles, any non-zero value means on.
        switch (campo) {
            case PacoteGeradorParticulas.PARTICULAS_ATIVAS ->
                gerador.definirParticulasAtivas(pedido.valor() != 0);
            case PacoteGeradorParticulas.COLISAO ->
                gerador.definirColisao(pedido.valor() != 0);
            case PacoteGeradorParticulas.FEIXE_ATIVO ->
                gerador.definirFeixeAtivo(pedido.valor() != 0);
            case PacoteGeradorParticulas.NUCLEO_VISIVEL ->
                gerador.definirDesenhaNucleo(pedido.valor() != 0);
            case PacoteGeradorParticulas.PAGINA ->
                gerador.definirPagina((int) pedido.valor());
            case PacoteGeradorParticulas.GRAVAR_NOTA -> {
                // a cópia da nota custa uma folha de papel, exceto no criativo
                Inventory inventario = jogador.getInventory();
                // Slots are scanned in index order, and one sheet is taken from the first paper
                // stack found. If there is none, the handler returns before any note is made.
                if (!jogador.isCreative()) {
                    boolean achou = false;
                    for (int slot = 0; slot < inventario.getContainerSize(); slot++) {
                        ItemStack pilha = inventario.getItem(slot);
                        if (pilha.is(Items.PAPER)) { pilha.shrink(1); achou = true; break; }
                    }
                    if (!achou) return;  // sem papel, sem cópia
                }
                // The copy is a fresh paper item that carries the generator's note as custom data
                // and a translatable name. It is dropped by the player rather than placed in a
                // slot.
                ItemStack nota = new ItemStack(Items.PAPER);
                nota.set(DataComponents.CUSTOM_DATA, CustomData.of(gerador.nota()));
                nota.set(DataComponents.CUSTOM_NAME,
                        Component.translatable("item.calvovik.gerador_particulas.nota"));
                jogador.drop(nota, false);
            }
            default -> {}  // campo desconhecido: ignora
        }
    }

    /** Aplica a função pedida sobre os destinos do deslocador na mão principal. */
    private static void aplicaDeslocador(Player jogador, PacoteDeslocador pedido) {
        // Only the main-hand stack is used, and every component change below is written straight
        // onto it.
        ItemStack pilha = jogador.getItemInHand(InteractionHand.MAIN_HAND);
        if (!(pilha.getItem() instanceof DeslocadorAvancadoItem)) return;
        // The stored list is copied into an ArrayList so it can be edited; grava stores an
        // immutable copy back.
        List<LocalDeslocamento> destinos = new ArrayList<>(DeslocadorAvancadoItem.destinos(pilha));
        int i = pedido.indice();
        // Validity is worked out once before the switch. NOVO_DESTINO and ABASTECER do not use the
        // index.
        boolean valido = i >= 0 && i < destinos.size();
        switch (pedido.funcao()) {
            // adiciona a posição atual e a seleciona
            case PacoteDeslocador.NOVO_DESTINO -> {
                destinos.add(LocalDeslocamento.de(jogador, pedido.texto()));
                grava(pilha, destinos);
                // The new entry is last, so with three earlier destinations the selection becomes
                // index 3.
                pilha.set(WyrmRegistry.SELECAO_ITEM.get(), destinos.size() - 1);
            }
            // remove, se não protegido
            case PacoteDeslocador.REMOVER -> {
                if (!valido || destinos.get(i).protegido()) return;
                destinos.remove(i);
                grava(pilha, destinos);
                // a seleção recua se o destino removido estava nela ou antes dela
                int selecao = pilha.getOrDefault(WyrmRegistry.SELECAO_ITEM.get(), 0);
                // Example: selection 4 with index 2 removed becomes 3, and selection 2 with index
                // 2 removed becomes 1. Selection 0 stays 0, and a selection before the removed
                // index is unchanged.
                if (selecao >= i && selecao > 0) pilha.set(WyrmRegistry.SELECAO_ITEM.get(), selecao - 1);
            }
            // renomeia, mesmo protegido
            case PacoteDeslocador.RENOMEAR -> {
                if (!valido) return;
                // The new name replaces only the name; the entry's position stays as it was.
                destinos.set(i, destinos.get(i).comNome(pedido.texto()));
                grava(pilha, destinos);
            }
            // liga ou desliga a proteção
            case PacoteDeslocador.TRAVAR -> {
                if (!valido) return;
                destinos.set(i, destinos.get(i).comProtecao(pedido.bandeira()));
                grava(pilha, destinos);
            }
            // seleciona
            case PacoteDeslocador.SELECIONAR -> {
                if (!valido) return;
                pilha.set(WyrmRegistry.SELECAO_ITEM.get(), i);
            }
            // Refuelling ignores the index and works on the whole inventory.
            case PacoteDeslocador.ABASTECER -> abastece(jogador, pilha);
            // troca a posição pela atual, mantendo o nome
            case PacoteDeslocador.GRAVAR_AQUI -> {
                if (!valido || destinos.get(i).protegido()) return;
                // The entry is rebuilt from the player's current location with the old name.
                // Protected entries are refused.
                destinos.set(i, LocalDeslocamento.de(jogador, destinos.get(i).nome()));
                grava(pilha, destinos);
            }
            // viaja, se a viagem puder ser paga
            case PacoteDeslocador.TELEPORTAR -> {
                if (!valido) return;
                // The charge is tried first, and if cobraViagem returns false the player is not
                // moved.
                if (!DeslocadorAvancadoItem.cobraViagem(jogador, pilha)) return;
                destinos.get(i).envia(jogador);
            }
            // move para cima (bandeira) ou para baixo
            case PacoteDeslocador.MOVER -> {
                // A true flag means up, toward index i-1. For example, moving index 0 up gives -1,
                // which the bounds check rejects.
                int outro = pedido.bandeira() ? i - 1 : i + 1;
                if (!valido || outro < 0 || outro >= destinos.size()) return;
                // a seleção acompanha o destino movido
                Collections.swap(destinos, i, outro);
                grava(pilha, destinos);
                pilha.set(WyrmRegistry.SELECAO_ITEM.get(), outro);
            }
            default -> {}  // função desconhecida
        }
    }

    private static void grava(ItemStack pilha, List<LocalDeslocamento> destinos) {
        // The list is stored as an immutable copy in the destinations component. List.copyOf
        // rejects null elements.
        pilha.set(WyrmRegistry.DESTINOS_ITEM.get(), List.copyOf(destinos));
    }

    /** Consome todas as pérolas do inventário; cada pérola vale uma carga. */
    private static void abastece(Player jogador, ItemStack pilha) {
        // Whole stacks are counted and their slots emptied, so stacks of 16 and 5 pearls give 21
        // charges.
        int perolas = 0;
        Inventory inv = jogador.getInventory();
        for (int s = 0; s < inv.getContainerSize(); s++) {
            ItemStack item = inv.getItem(s);
            if (item.is(Items.ENDER_PEARL)) {
                perolas += item.getCount();
                inv.setItem(s, ItemStack.EMPTY);
            }
        }
        // With no pearls, the teleporter is left unchanged.
        if (perolas <= 0) return;
        DeslocadorAvancadoItem.abastece(pilha, perolas);
    }

    private static void aplicaConfig(Player jogador, PacoteConfig pacote) {
        // The field id is resolved against the main-hand stack. Config.campo returns null for ids
        // that this item does not expose.
        ItemStack stack = jogador.getItemInHand(InteractionHand.MAIN_HAND);
        CampoConfig campo = Config.campo(stack, pacote.campo());
        if (campo == null) return;  // campo que o item não expõe: ignora
        Config.grava(stack, campo, pacote.valor());
    }

    /** O equivalente do peitoral: grava no item vestido no torso, nunca na mão. */
    private static void aplicaConfigDivina(Player jogador, PacoteConfigDivina pacote) {
        // The target is the item worn on the torso; an empty torso slot ends the request.
        ItemStack torso = ConfigDivina.peitoral(jogador);
        if (torso.isEmpty()) return;
        CampoConfig campo = Config.campo(torso, pacote.campo());
        if (campo == null) return;
        Config.grava(torso, campo, pacote.valor());
    }

    private static void trocaPerfil(Player jogador) {
        ItemStack stack = jogador.getItemInHand(InteractionHand.MAIN_HAND);
        if (!(stack.getItem() instanceof PecaConfiguravel)) return;
        // proximoPerfil moves the stack to its next profile and returns that profile's index. The
        // index is shown counting from one, out of five.
        int novo = Config.proximoPerfil(stack);
        // mostra o novo perfil na barra de ação
        jogador.sendOverlayMessage(Component.literal("Perfil " + (novo + 1) + " de 5")
                .withStyle(ChatFormatting.AQUA));
    }

    /** Abre a GUI da peça no slot selecionado; o slot vai junto para o menu. */
    private static void abreInventario(Player jogador) {
        // openMenu needs a ServerPlayer, so any other player is ignored.
        if (!(jogador instanceof ServerPlayer sp)) return;
        // The slot is read when the packet is handled, not when it was sent. Non-upgradable items
        // open nothing.
        int slot = sp.getInventory().getSelectedSlot();
        ItemStack stack = sp.getInventory().getItem(slot);
        if (!(stack.getItem() instanceof PecaMelhoravel)) return;
        // The same slot number is built into the server menu and written into the opening buffer,
        // so both sides point the menu at the same inventory slot.
        sp.openMenu(new SimpleMenuProvider(
                        (id, inv, p) -> new FerramentaMenu(id, inv, slot), stack.getHoverName()),
                buf -> buf.writeVarInt(slot));
    }
}
