/*
 * Client-side structure guide that keeps one active hologram as static state: mode, structure,
 * anchor, rotation and a map from world position to expected block state. iniciar or fixarNoNucleo
 * start it. Each client tick moves the anchor with the player's aim while positioning, checks for
 * completion while fixed, and records the aimed empty slot. Mouse clicks pin or discard a hologram
 * being positioned. The world pass draws ghosts for still-missing blocks, and the HUD pass names
 * the aimed one; remover clears everything for hiding, logout, completion and discarding.
 */
package br.com.calvovik.client;

import br.com.calvovik.jei.estrutura.EstruturaMultibloco;
import br.com.calvovik.wyrm.client.Holograma;
import br.com.calvovik.wyrm.client.Teclas;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Guia que mostra onde cada bloco da estrutura vai.
 * <ul>
 *   <li><b>Posicionando</b>: a estrutura segue o bloco mirado, girada para o lado que o jogador
 *       olha. Botão direito fixa; botão esquerdo remove (e não bate).</li>
 *   <li><b>Fixo</b>: fantasmas nos blocos ainda vazios, com o bloco mirado destacado e o nome
 *       dele na tela.</li>
 * </ul>
 *
 * <p>Só no client e sem persistência: some ao sair do servidor e quando a estrutura fica
 * completa (conferido a cada meio segundo).
 */
@EventBusSubscriber(value = Dist.CLIENT, modid = "calvovik")
public final class HologramaEstrutura {

    /**
     * NENHUM makes the tick, draw and HUD handlers skip their work; POSICIONANDO lets the anchor
     * follow the aim; FIXO pins it.
     */
    private enum Modo { NENHUM, POSICIONANDO, FIXO }

    private static Modo modo = Modo.NENHUM;
    private static @Nullable EstruturaMultibloco estrutura;
    /** Posição no mundo onde a base da estrutura pousa. */
    private static @Nullable BlockPos ancora;
    private static Rotation rotacao = Rotation.NONE;
    /** Posição do núcleo quando o holograma nasceu dele. */
    private static @Nullable BlockPos doNucleo;
    /**
     * Maps each world position to the block state that belongs there. It is always replaced as a
     * whole, never edited in place, and is empty while no anchor exists; LinkedHashMap keeps the
     * structure's own order.
     */
    private static Map<BlockPos, BlockState> alvo = Map.of();

    /**
     * Empty slot under the crosshair, refreshed at the end of each tick that passes the early
     * returns and read by the draw and HUD handlers.
     */
    private static @Nullable BlockPos mirado;

    private static final int CIANO = 0x55FFFF;

    private HologramaEstrutura() {
    }

    // ===================== Início =====================

    /** Começa a posicionar uma estrutura que ainda não existe. */
    public static void iniciar(EstruturaMultibloco nova) {
        // Rotation and mirado are left as they were. With no anchor, the map stays empty until a
        // tick finds an aimed block, and that tick also recomputes the rotation.
        estrutura = nova;
        modo = Modo.POSICIONANDO;
        ancora = null;
        doNucleo = null;
        alvo = Map.of();
        avisa(Component.translatable("holograma.calvovik.posicionando",
                Teclas.HOLOGRAMA.getTranslatedKeyMessage()));
    }

    /** O holograma nasce fixo, com a estrutura ancorada no núcleo. */
    public static void fixarNoNucleo(EstruturaMultibloco nova, BlockPos nucleo) {
        estrutura = nova;
        modo = Modo.FIXO;
        // A non-null doNucleo marks the hologram as belonging to this nucleus: the hologram key
        // then only warns, and ativoNoNucleo matches it.
        doNucleo = nucleo.immutable();
        ancora = doNucleo;
        rotacao = Rotation.NONE;
        Map<BlockPos, BlockState> mapa = new LinkedHashMap<>();
        // Offsets go straight onto the nucleus position, with no centering or rotation, unlike
        // recalcula.
        nova.blocos().forEach((off, estado) -> mapa.put(doNucleo.offset(off), estado));
        alvo = mapa;
        mirado = null;
    }

    /** Some o holograma, sem aviso. */
    public static void ocultar() {
        remover(null);
    }

    public static boolean ativoNoNucleo(BlockPos nucleo) {
        // With doNucleo null the equals is false, so a hologram started by iniciar never counts as
        // belonging to a nucleus.
        return modo != Modo.NENHUM && nucleo.equals(doNucleo);
    }

    /**
     * Shared reset path; rotacao is not reset, and the footer key, when given, is sent to the
     * player as a chat message.
     */
    private static void remover(@Nullable String rodape) {
        modo = Modo.NENHUM;
        estrutura = null;
        ancora = null;
        doNucleo = null;
        alvo = Map.of();
        mirado = null;
        if (rodape != null) {
            avisa(Component.translatable(rodape));
        }
    }

    private static void avisa(Component texto) {
        LocalPlayer jogador = Minecraft.getInstance().player;
        if (jogador != null) {
            // copy() keeps the styling from changing the component that was passed in.
            jogador.sendSystemMessage(texto.copy().withStyle(ChatFormatting.AQUA));
        }
    }

    // ===================== Mapa =====================

    /**
     * Gira cada bloco pela rotação e centraliza em X/Z, para a estrutura pousar inteira no ponto
     * mirado em vez de para a direita dele.
     */
    private static void recalcula() {
        // Without a structure or an anchor there is nothing to place, so the map empties and the
        // ghosts disappear.
        if (estrutura == null || ancora == null) {
            alvo = Map.of();
            return;
        }
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (BlockPos rel : estrutura.blocos().keySet()) {
            minX = Math.min(minX, rel.getX());
            maxX = Math.max(maxX, rel.getX());
            minZ = Math.min(minZ, rel.getZ());
            maxZ = Math.max(maxZ, rel.getZ());
        }
        // Center of the X/Z bounding box, with floorDiv rounding toward negative. X from 0 to 4
        // gives 2 and offsets -2..2; X from 0 to 3 gives 1 and offsets -1..2; X from -3 to 0 gives
        // -2. Y takes the structure's lowest level so the base sits on the anchor's layer.
        BlockPos centro = new BlockPos(Math.floorDiv(minX + maxX, 2), estrutura.menorY(), Math.floorDiv(minZ + maxZ, 2));
        Map<BlockPos, BlockState> mapa = new LinkedHashMap<>();
        for (Map.Entry<BlockPos, BlockState> e : estrutura.blocos().entrySet()) {
            // Rotates each offset around that center, then rotates the state too, so blocks with a
            // facing turn with the structure.
            BlockPos girado = e.getKey().subtract(centro).rotate(rotacao);
            mapa.put(ancora.offset(girado), e.getValue().rotate(rotacao));
        }
        alvo = mapa;
    }

    /** Rotação que joga a frente do modelo (face sul) para o lado olhado pelo jogador. */
    private static Rotation rotacaoPara(Direction olhar) {
        // The model's front ends up facing back toward the player. Looking north gives a SOUTH
        // front and NONE; looking east gives a WEST front, which CLOCKWISE_90 produces from SOUTH.
        Direction frente = olhar.getOpposite();
        for (Rotation r : Rotation.values()) {
            if (r.rotate(Direction.SOUTH) == frente) {
                return r;
            }
        }
        // Reached only for a vertical direction, which no horizontal rotation produces.
        return Rotation.NONE;
    }

    private static boolean colocado(BlockPos pos, BlockState esperado) {
        ClientLevel nivel = Minecraft.getInstance().level;
        // Compares only the block, not the full state, so a placed block with a different facing
        // still counts. Without a level, nothing counts as placed.
        return nivel != null && nivel.getBlockState(pos).is(esperado.getBlock());
    }

    // ===================== Ticks =====================

    @SubscribeEvent
    static void aCadaTique(ClientTickEvent.Post evento) {
        Minecraft mc = Minecraft.getInstance();

        // Drains every queued press of the hologram key this tick. A hologram that belongs to a
        // nucleus is not removed by the key; the player only gets a warning.
        while (Teclas.HOLOGRAMA.consumeClick()) {
            if (doNucleo != null) {
                avisa(Component.translatable("holograma.calvovik.use_botao"));
            } else if (modo != Modo.NENHUM) {
                remover("holograma.calvovik.removido");
            }
        }

        // Key handling runs above this check, so a press with no hologram active is still
        // consumed.
        if (modo == Modo.NENHUM || mc.player == null || mc.level == null) {
            return;
        }

        if (modo == Modo.POSICIONANDO) {
            // A âncora anda com a mira: pousa no bloco encostado na face olhada.
            BlockPos nova = mc.hitResult instanceof BlockHitResult alvoBloco && alvoBloco.getType() == HitResult.Type.BLOCK
                    ? alvoBloco.getBlockPos().relative(alvoBloco.getDirection()) : null;
            Rotation novaRotacao = rotacaoPara(mc.player.getDirection());
            // Recomputes only on change. Losing the aim clears a set anchor once, and a new
            // position or facing rebuilds the map; otherwise the previous map is kept. When
            // nothing is aimed and the anchor is already null, the rotation is not updated either.
            if (nova == null ? ancora != null : (!nova.equals(ancora) || novaRotacao != rotacao)) {
                ancora = nova;
                rotacao = novaRotacao;
                recalcula();
            }
        } else if (mc.player.tickCount % 10 == 0 && !alvo.isEmpty()) {
            // A cada meio segundo: terminou a estrutura, o holograma some sozinho.
            boolean tudo = alvo.entrySet().stream().allMatch(e -> colocado(e.getKey(), e.getValue()));
            if (tudo) {
                remover("holograma.calvovik.completo");
                return;
            }
        }

        // Runs in both modes, so while positioning the aimed slot follows the moving map.
        mirado = procuraMirado(mc);
    }

    /** O bloco vazio do holograma sob a mira, o mais perto até 8 blocos. */
    private static @Nullable BlockPos procuraMirado(Minecraft mc) {
        if (mc.player == null) {
            return null;
        }
        Vec3 olho = mc.player.getEyePosition();
        // Segment from the eye 8 blocks along the unit-length look vector.
        Vec3 fim = olho.add(mc.player.getViewVector(1.0F).scale(8.0D));
        BlockPos melhor = null;
        double menor = Double.MAX_VALUE;
        // Tests the unit box of every missing slot against the segment, so the cost grows with
        // structure size. Placed slots are skipped, and the nearest hit by squared distance wins,
        // so a ghost hidden behind another is not picked.
        for (Map.Entry<BlockPos, BlockState> e : alvo.entrySet()) {
            if (colocado(e.getKey(), e.getValue())) {
                continue;
            }
            Optional<Vec3> hit = new AABB(e.getKey()).clip(olho, fim);
            if (hit.isPresent()) {
                double d = hit.get().distanceToSqr(olho);
                if (d < menor) {
                    menor = d;
                    melhor = e.getKey();
                }
            }
        }
        return melhor;
    }

    // ===================== Teclas de mouse =====================

    @SubscribeEvent
    static void aoInteragir(InputEvent.InteractionKeyMappingTriggered evento) {
        // Clicks are intercepted only while positioning; a fixed hologram lets them through
        // untouched.
        if (modo != Modo.POSICIONANDO) {
            return;
        }
        // Use with no anchor yet is not caught here and falls through to the plain return.
        if (evento.isUseItem() && ancora != null) {
            modo = Modo.FIXO;
            avisa(Component.translatable("holograma.calvovik.fixado",
                    Teclas.HOLOGRAMA.getTranslatedKeyMessage()));
        } else if (evento.isAttack()) {
            remover("holograma.calvovik.removido");
        } else {
            // Neither case applies, so the click is not canceled and acts on the world as usual.
            return;
        }
        // Cancela para não colocar/quebrar nada com o clique que fixou ou removeu o holograma.
        evento.setCanceled(true);
        // Also suppresses the arm swing for the intercepted click.
        evento.setSwingHand(false);
    }

    // ===================== Desenho =====================

    @SubscribeEvent
    static void aoSair(ClientPlayerNetworkEvent.LoggingOut evento) {
        // Nothing is persisted, so leaving the server drops the hologram silently.
        remover(null);
    }

    @SubscribeEvent
    static void aoDesenhar(SubmitCustomGeometryEvent evento) {
        if (modo == Modo.NENHUM || alvo.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        Vec3 cam = evento.getLevelRenderState().cameraRenderState.pos;
        float tempo = mc.level.getGameTime();
        // Alpha pulses between 0.35 and 0.55 of 255, about 89 to 140, with a period of 2π/0.08,
        // about 78.5 game ticks.
        int alfa = (int) ((0.45F + 0.1F * Mth.sin(tempo * 0.08F)) * 255.0F);
        PoseStack pilha = evento.getPoseStack();

        // Fields are copied into locals so the callbacks draw the map and aim as they were at
        // submission, even if a later tick replaces them.
        Map<BlockPos, BlockState> alvoAgora = alvo;
        BlockPos miradoAgora = mirado;

        // Fantasmas com o modelo do próprio bloco, pulsando; o mirado sai ciano.
        evento.getSubmitNodeCollector().submitCustomGeometry(pilha,
                RenderTypes.entityTranslucent(TextureAtlas.LOCATION_BLOCKS), (pose, destino) -> {
                    for (Map.Entry<BlockPos, BlockState> e : alvoAgora.entrySet()) {
                        BlockPos pos = e.getKey();
                        if (colocado(pos, e.getValue())) {
                            continue;
                        }
                        // Ghosts keep the block's own texture, tinted white at the pulsing alpha;
                        // the aimed slot uses a fixed 0xC0 alpha with cyan.
                        int cor = pos.equals(miradoAgora) ? 0xC055FFFF : (alfa << 24) | 0xFFFFFF;
                        // Coordinates are made relative to the camera before the float conversion,
                        // which keeps the values small enough for float precision far from the
                        // world origin. desenha draws nothing for blocks without quads, and the
                        // second pass covers those.
                        BlocoFantasma.desenha(pose, destino, e.getValue(),
                                (float) (pos.getX() - cam.x), (float) (pos.getY() - cam.y), (float) (pos.getZ() - cam.z), cor);
                    }
                });

        // Blocos sem modelo de quads ganham uma caixa no lugar do fantasma.
        List<BlockPos> semModelo = new ArrayList<>();
        // Uses the same placed check as the first pass, so a box appears only for a missing block
        // that desenha could not draw.
        for (Map.Entry<BlockPos, BlockState> e : alvo.entrySet()) {
            if (!colocado(e.getKey(), e.getValue()) && !BlocoFantasma.temModelo(e.getValue())) {
                semModelo.add(e.getKey());
            }
        }
        if (semModelo.isEmpty()) {
            return;
        }

        // Second submission with its own render type and texture, since the boxes do not use the
        // block atlas.
        evento.getSubmitNodeCollector().submitCustomGeometry(pilha,
                RenderTypes.entityTranslucentEmissive(Holograma.BRANCO), (pose, destino) -> {
                    for (BlockPos pos : semModelo) {
                        int cor = pos.equals(miradoAgora) ? 0xB055FFFF : Holograma.cor(tempo, 0xE4EAEE);
                        float x0 = (float) (pos.getX() - cam.x);
                        float y0 = (float) (pos.getY() - cam.y);
                        float z0 = (float) (pos.getZ() - cam.z);
                        // Box inset 0.1 on each side, leaving a 0.8 cube centered in the block.
                        Holograma.caixa(pose, destino, cor, x0 + 0.1F, y0 + 0.1F, z0 + 0.1F, x0 + 0.9F, y0 + 0.9F, z0 + 0.9F);
                    }
                });
    }

    @SubscribeEvent
    static void aoDesenharHud(RenderGuiEvent.Post evento) {
        Minecraft mc = Minecraft.getInstance();
        if (modo == Modo.NENHUM || mc.options.hideGui || mc.player == null) {
            return;
        }
        GuiGraphicsExtractor g = evento.getGuiGraphics();
        int meioX = g.guiWidth() / 2;
        // Text starts 28 pixels below the screen center, under the crosshair.
        int y = g.guiHeight() / 2 + 28;
        // iniciar empties alvo without clearing mirado, so the aimed slot is checked against the
        // current map before the get.
        if (mirado != null && alvo.containsKey(mirado)) {
            // Nome do bloco que falta no ponto mirado.
            Component bloco = alvo.get(mirado).getBlock().getName();
            linha(g, mc, bloco, meioX, y, 0xFF55FFFF);
            // The hint moves down one line plus 4 pixels when the block name is shown.
            y += mc.font.lineHeight + 4;
        }
        if (modo == Modo.POSICIONANDO) {
            linha(g, mc, Component.translatable("holograma.calvovik.dica"), meioX, y, 0xFFFFFFFF);
        }
    }

    private static void linha(GuiGraphicsExtractor g, Minecraft mc, Component texto, int x, int y, int cor) {
        int largura = mc.font.width(texto);
        // Semi-transparent black backing (alpha 0x88), padded 3 pixels on each side and 2 pixels
        // above the text.
        g.fill(x - largura / 2 - 3, y - 2, x + largura / 2 + 3, y + mc.font.lineHeight, 0x88000000);
        g.centeredText(mc.font, texto, x, y, cor);
    }
}
