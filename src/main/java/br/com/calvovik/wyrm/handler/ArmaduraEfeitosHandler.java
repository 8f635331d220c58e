package br.com.calvovik.wyrm.handler;

import br.com.calvovik.wyrm.item.ArmaduraEnergia;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/* Os dois efeitos da armadura de energia:
 *  - velocidade: modificador de atributo pela peca das pernas, a cada tick;
 *  - pulo: a bota desconta metros da queda. */
@EventBusSubscriber(modid = "calvovik")
public final class ArmaduraEfeitosHandler {

    private static final Identifier ID_VELOCIDADE =
            Identifier.fromNamespaceAndPath("calvovik", "armadura_velocidade");

    private ArmaduraEfeitosHandler() {}

    @SubscribeEvent
    public static void aTodoTick(EntityTickEvent.Post evento) {
        if (!(evento.getEntity() instanceof Player jogador)) return;
        float velocidade = valor(jogador, EquipmentSlot.LEGS, "ArmorSpeedMult",
                jogador.isSprinting());
        aplicaVelocidade(jogador, velocidade);
    }

    /* O valor do status, zerado se a peca nao for de energia ou o
     * multiplicador for zero, e um quinto se a peca so vale correndo e o
     * jogador nao esta correndo. */
    private static float valor(Player jogador, EquipmentSlot slot, String chave, boolean correndo) {
        ItemStack pilha = jogador.getItemBySlot(slot);
        if (!(pilha.getItem() instanceof ArmaduraEnergia)) return 0.0F;
        float valor = ArmaduraEnergia.multiplicador(pilha, chave);
        if (valor <= 0.0F) return 0.0F;
        boolean soCorrendo = ArmaduraEnergia.multiplicador(pilha, "ArmorSprintOnly") > 0;
        return soCorrendo && !correndo ? valor / 5.0F : valor;
    }

    private static void aplicaVelocidade(Player jogador, float valor) {
        AttributeInstance atributo = jogador.getAttribute(Attributes.MOVEMENT_SPEED);
        if (atributo == null) return;
        AttributeModifier atual = atributo.getModifier(ID_VELOCIDADE);
        if (valor <= 0.0F) {
            if (atual != null) atributo.removeModifier(ID_VELOCIDADE);
            return;
        }
        if (atual != null && atual.amount() == valor) return;
        if (atual != null) atributo.removeModifier(ID_VELOCIDADE);
        atributo.addTransientModifier(new AttributeModifier(ID_VELOCIDADE, valor,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    /* Multiplicador do pulo: cada ponto desconta 5m da queda. Queda menor
     * que o limite e cancelada; acima dele, so o excesso conta. */
    @SubscribeEvent
    public static void aoCair(LivingFallEvent evento) {
        if (!(evento.getEntity() instanceof Player jogador)) return;
        float pulo = valor(jogador, EquipmentSlot.FEET, "ArmorJumpMult",
                jogador.isSprinting());
        if (pulo <= 0.0F) return;
        float limite = pulo * 5.0F;
        if (evento.getDistance() < limite) {
            evento.setCanceled(true);
        } else {
            evento.setDistance(evento.getDistance() - limite);
        }
    }
}
