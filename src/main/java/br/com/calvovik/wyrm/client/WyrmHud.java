/*
 * Each frame after the GUI is drawn, when the crosshair is on a block, `descreve` builds text
 * lines for that block's entity and the handler draws them centered below the crosshair on
 * translucent strips. Hidden structure blocks are first redirected to their owner's block entity.
 * A stabilized spawner shows its name plus lines from `SpawnerEstabilizadoBlock.linhas`, and a
 * pylon shows its mode and a missing-orb hint. A core shows either "off" or its tier, energy text
 * and a charge bar. Any other block yields an empty list, so nothing is drawn.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.blockentity.WyrmCoreBlockEntity;
import br.com.calvovik.wyrm.energy.WyrmEnergyStorage;

/**
 * Dados ao vivo do bloco que o jogador está MIRANDO (núcleo, pilone e spawner
 * estabilizado), desenhados logo abaixo da mira.
 * <p>
 * Só cliente: mostra o último estado que chegou do servidor.
 */
@net.neoforged.fml.common.EventBusSubscriber(modid = "calvovik", value = net.neoforged.api.distmarker.Dist.CLIENT)
public final class WyrmHud {

    private WyrmHud() {}

    @net.neoforged.bus.api.SubscribeEvent
    static void aoDesenharHud(net.neoforged.neoforge.client.event.RenderGuiEvent.Post evento) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // Nothing is drawn without a world or player, or while the GUI is hidden.
        if (mc.level == null || mc.player == null || mc.options.hideGui) return;
        // Requires both a block hit result and type BLOCK; a block result of type MISS (looking at
        // empty space) is rejected.
        if (!(mc.hitResult instanceof net.minecraft.world.phys.BlockHitResult alvo)
                || mc.hitResult.getType() != net.minecraft.world.phys.HitResult.Type.BLOCK) return;

        java.util.List<net.minecraft.network.chat.Component> linhas = descreve(mc.level, alvo.getBlockPos());
        if (linhas.isEmpty()) return;

        // Linhas centralizadas, logo abaixo do meio da tela, cada uma com fundo escuro.
        net.minecraft.client.gui.GuiGraphicsExtractor g = evento.getGuiGraphics();
        int meioX = g.guiWidth() / 2;
        // The first line starts 12px below the screen center so it clears the crosshair.
        int y = g.guiHeight() / 2 + 12;
        for (net.minecraft.network.chat.Component linha : linhas) {
            int largura = mc.font.width(linha);
            // Background extends 3px left and right and 2px above and below the text; 0x88 alpha
            // makes it half-transparent black. Each line then advances lineHeight + 2.
            g.fill(meioX - largura / 2 - 3, y - 2, meioX + largura / 2 + 3, y + mc.font.lineHeight + 2,
                    0x88000000);
            g.centeredText(mc.font, linha, meioX, y, 0xFFFFFFFF);
            y += mc.font.lineHeight + 2;
        }
    }

    private static java.util.List<net.minecraft.network.chat.Component> descreve(
            net.minecraft.world.level.Level nivel, net.minecraft.core.BlockPos pos) {
        java.util.List<net.minecraft.network.chat.Component> fora = new java.util.ArrayList<>();
        net.minecraft.world.level.block.entity.BlockEntity be = nivel.getBlockEntity(pos);

        // Bloco-fantasma aponta pro dono.
        if (be instanceof br.com.calvovik.wyrm.blockentity.WyrmEstruturaOcultaBlockEntity oculto) {
            net.minecraft.core.BlockPos dono = oculto.dono();
            // Only one hop is followed. A missing owner makes `be` null, which falls through every
            // check and returns the empty list.
            be = dono == null ? null : nivel.getBlockEntity(dono);
        }

        if (be instanceof br.com.calvovik.wyrm.blockentity.SpawnerEstabilizadoBlockEntity spawner) {
            fora.add(spawner.getBlockState().getBlock().getName().withStyle(net.minecraft.ChatFormatting.GOLD));
            // Holding shift is passed on, so the spawner can supply more detailed lines.
            fora.addAll(br.com.calvovik.wyrm.block.SpawnerEstabilizadoBlock.linhas(spawner,
                    net.minecraft.client.Minecraft.getInstance().player.isShiftKeyDown()));
            return fora;
        }
        if (be instanceof br.com.calvovik.wyrm.blockentity.WyrmPylonBlockEntity pilone) {
            fora.add(net.minecraft.network.chat.Component.literal(
                            "Pilone Wyrm — " + (pilone.ehSaida() ? "SAÍDA" : "ENTRADA"))
                    .withStyle(pilone.ehSaida() ? net.minecraft.ChatFormatting.GREEN
                            : net.minecraft.ChatFormatting.RED));
            // An inactive pylon gets an extra yellow hint line.
            if (!pilone.ativo())
                fora.add(net.minecraft.network.chat.Component.literal("sem orbe — encoste vidro e clique")
                        .withStyle(net.minecraft.ChatFormatting.YELLOW));
            return fora;
        }
        if (be instanceof WyrmCoreBlockEntity nucleo) {
            if (!nucleo.online()) {
                fora.add(net.minecraft.network.chat.Component.literal("Núcleo Wyrm — DESLIGADO")
                        .withStyle(net.minecraft.ChatFormatting.RED));
                return fora;
            }
            // The same percentage drives the text and the bar's length and color.
            int pct = nucleo.energia().percentual();
            // Shows the tier as position out of the total tier count, e.g. "tier 2/3" when three
            // tiers exist.
            fora.add(net.minecraft.network.chat.Component.literal(
                            "Núcleo Wyrm — tier " + (nucleo.tier().ordinal() + 1) + "/" + br.com.calvovik.wyrm.energy.WyrmCoreTier.values().length)
                    .withStyle(net.minecraft.ChatFormatting.WHITE));
            fora.add(net.minecraft.network.chat.Component.literal(
                            WyrmEnergyStorage.formata(nucleo.energia().getEnergiaExata()) + " / ")
                    .append(WyrmEnergyStorage.formataCapacidade(nucleo.energia().getCapacidadeExata()))
                    .append(" FE  (" + pct + "%)")
                    .withStyle(net.minecraft.ChatFormatting.WHITE));
            fora.add(barra(pct));
            return fora;
        }
        return fora;
    }

    /** Vinte colunas, cheias até onde a carga chegou. A cor acompanha a carga:
     *  verde a partir de 66%, amarelo a partir de 25%, vermelho abaixo disso. */
    private static net.minecraft.network.chat.Component barra(int pct) {
        // Integer math then clamped to 0..20. Example: 66% gives 1320 / 100 = 13 filled columns;
        // 150 gives 20; a negative value gives 0.
        int cheias = java.lang.Math.max(0, java.lang.Math.min(20, pct * 20 / 100));
        StringBuilder sb = new StringBuilder(20);
        for (int i = 0; i < 20; i++) sb.append(i < cheias ? '|' : '.');
        net.minecraft.ChatFormatting cor = pct >= 66 ? net.minecraft.ChatFormatting.GREEN
                : pct >= 25 ? net.minecraft.ChatFormatting.YELLOW : net.minecraft.ChatFormatting.RED;
        return net.minecraft.network.chat.Component.literal(sb.toString()).withStyle(cor);
    }
}
