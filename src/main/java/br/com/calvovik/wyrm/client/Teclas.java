package br.com.calvovik.wyrm.client;

import br.com.calvovik.divine.ConfigDivina;
import br.com.calvovik.divine.DivineArmorItem;
import br.com.calvovik.divine.client.DivineConfigScreen;
import br.com.calvovik.divine.handler.DivineImmortalHandler;
import br.com.calvovik.wyrm.config.PecaConfiguravel;
import br.com.calvovik.wyrm.net.PacotePerfil;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.lwjgl.glfw.GLFW;

// Teclas do cliente:
//   - C: abre a tela de configuração da peça na mão (ou da armadura Divina).
//   - \: envia o pacote de perfil ao servidor.
//   - H: holograma.
@EventBusSubscriber(modid = "calvovik", value = Dist.CLIENT)
public final class Teclas {
    private static final KeyMapping.Category CATEGORIA =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("calvovik", "wyrm"));
    public static final KeyMapping CONFIG = new KeyMapping("key.calvovik.config",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, CATEGORIA);
    public static final KeyMapping PERFIL = new KeyMapping("key.calvovik.perfil",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_BACKSLASH, CATEGORIA);
    public static final KeyMapping HOLOGRAMA = new KeyMapping("key.calvovik.holograma",
            InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, CATEGORIA);

    @SubscribeEvent
    static void registra(RegisterKeyMappingsEvent evento) {
        evento.register(CONFIG);
        evento.register(PERFIL);
        evento.register(HOLOGRAMA);
    }

    private Teclas() {}

    @SubscribeEvent
    static void aTodoTick(ClientTickEvent.Post evento) {
        Minecraft mc = Minecraft.getInstance();
        // As teclas só agem sem nenhuma tela aberta.
        if (mc.player == null || mc.screen != null) return;

        // Tecla C: armadura Divina na mão abre a config dela; peça configurável abre a ConfigScreen.
        while (CONFIG.consumeClick()) {
            ItemStack pilha = mc.player.getItemInHand(InteractionHand.MAIN_HAND);
            if (pilha.getItem() instanceof DivineArmorItem) {
                abreDivina(mc);
                continue;
            }
            if (pilha.getItem() instanceof PecaConfiguravel) {
                mc.setScreen(new ConfigScreen(pilha));
                continue;
            }
            // Sem item configurável na mão: se o conjunto Divino está completo, abre a config dele.
            // Senão, não faz nada.
            if (DivineImmortalHandler.isWearingFullSet(mc.player)) {
                abreDivina(mc);
            }
        }

        // Só envia o perfil com uma peça configurável na mão.
        while (PERFIL.consumeClick()) {
            ItemStack pilha = mc.player.getItemInHand(InteractionHand.MAIN_HAND);
            if (pilha.getItem() instanceof PecaConfiguravel)
                ClientPacketDistributor.sendToServer(PacotePerfil.INSTANCIA, new CustomPacketPayload[0]);
        }
    }

    // Abre a config Divina; sem peitoral, avisa na barra de mensagens.
    private static void abreDivina(Minecraft mc) {
        if (ConfigDivina.peitoral(mc.player).isEmpty()) {
            mc.player.sendOverlayMessage(Component.translatable("gui.calvovik.divina.sem_peitoral"));
            return;
        }
        DivineConfigScreen.abre();
    }
}
