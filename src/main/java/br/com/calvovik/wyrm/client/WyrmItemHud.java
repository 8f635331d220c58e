/*
 * Draws a text box with details of the item in the player's main hand, after the normal HUD has
 * been drawn. monta builds the lines: one "label: value" line for each configurable field, then
 * one charge line if the item stores energy. aoDesenhar measures those lines and places the box at
 * the bottom right, above the hotbar. Nothing is drawn when there is no player, when the GUI is
 * hidden, or while a screen is open.
 */
package br.com.calvovik.wyrm.client;

import br.com.calvovik.wyrm.config.CampoConfig;
import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.config.PecaConfiguravel;
import br.com.calvovik.wyrm.item.ArmaduraEnergia;
import br.com.calvovik.wyrm.item.ItemEnergia;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/** HUD do item na mão: mostra a configuração da peça e a carga das peças
 *  elétricas. */
@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class WyrmItemHud {

    @SubscribeEvent
    static void aoDesenhar(RenderGuiEvent.Post evento) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || mc.screen != null) return;

        ItemStack pilha = mc.player.getItemInHand(InteractionHand.MAIN_HAND);
        List<Component> linhas = monta(pilha);
        // No fields and no charge means an empty list, so no empty background box is drawn either.
        if (linhas.isEmpty()) return;

        GuiGraphicsExtractor g = evento.getGuiGraphics();
        int largura = 0;
        for (Component c : linhas) largura = Math.max(largura, mc.font.width(c));
        // The text is aligned to the widest line and kept 8 px from the right edge. For example, a
        // widest line of 100 px on a 480 px GUI gives x = 372.
        int x = g.guiWidth() - largura - 8;
        // Each line takes 10 px. Three lines on a 270 px tall GUI start at y = 270 - 30 - 40 =
        // 200.
        int y = g.guiHeight() - linhas.size() * 10 - 40; // acima da hotbar
        // The background reaches 4 px left of the text and 3 px above it. It ends 4 px from the
        // right edge and at the bottom of the last line.
        g.fill(x - 4, y - 3, g.guiWidth() - 4, y + linhas.size() * 10, 0x90000000);
        for (int i = 0; i < linhas.size(); i++) {
            g.text(mc.font, linhas.get(i), x, y + i * 10, 0xFF9BE7FF, false);
        }
    }

    private static List<Component> monta(ItemStack pilha) {
        List<Component> l = new ArrayList<>();

        if (pilha.getItem() instanceof PecaConfiguravel peca) {
            List<CampoConfig> campos = peca.campos(pilha);
            if (!campos.isEmpty()) {
                for (CampoConfig c : campos) {
                    // The label is copied before appending, so the field's own label component is
                    // not changed. The stored value is read with Config.valor and formatted by the
                    // field itself.
                    l.add(c.rotulo().copy().append(": ").append(c.mostra(Config.valor(pilha, c))));
                }
            }
        }

        // Because this is else-if, an item that is both an ItemEnergia and an ArmaduraEnergia
        // shows only one charge line, the ItemEnergia one.
        if (pilha.getItem() instanceof ItemEnergia item) {
            l.add(Component.literal("Carga: " + ItemEnergia.formata(ItemEnergia.energia(pilha))
                    + " / " + ItemEnergia.formata(item.capacidade(pilha))));
        } else if (pilha.getItem() instanceof ArmaduraEnergia arma) {
            l.add(Component.literal("Carga: " + ItemEnergia.formata(ArmaduraEnergia.energia(pilha))
                    + " / " + ItemEnergia.formata(arma.capacidade(pilha))));
        }
        return l;
    }

    private WyrmItemHud() {}
}
