package br.com.calvovik.divine;

import br.com.calvovik.wyrm.config.CampoConfig;
import br.com.calvovik.wyrm.config.Config;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Campos configuráveis da Divine Armor e a leitura de cada um a partir do
 * peitoral vestido pelo jogador.
 */
public final class ConfigDivina {

    /** Velocidade ao caminhar, de 1 a 10. */
    public static final CampoConfig CAMINHADA =
            CampoConfig.numero("WalkSpeed", 1, 10, 10);
    /** Velocidade de subir/descer no voo, de 1 a 10. */
    public static final CampoConfig VOO_VERTICAL =
            CampoConfig.numero("FlyVertical", 1, 10, 10);
    /** Velocidade horizontal no voo, de 1 a 10. */
    public static final CampoConfig VOO_HORIZONTAL =
            CampoConfig.numero("FlyHorizontal", 1, 10, 10);
    public static final CampoConfig PULO =
            CampoConfig.numero("JumpHeight", 1, 3, 3);
    public static final CampoConfig REFLETIR =
            CampoConfig.ligaDesliga("ReflectDamage", true);
    public static final CampoConfig VISAO_NOTURNA =
            CampoConfig.ligaDesliga("NightVision", true);
    public static final CampoConfig RESPIRACAO =
            CampoConfig.ligaDesliga("WaterBreathing", true);

    /** Ordem de exibição. */
    public static final List<CampoConfig> CAMPOS = List.of(
            CAMINHADA, VOO_VERTICAL, VOO_HORIZONTAL, PULO,
            VISAO_NOTURNA, RESPIRACAO, REFLETIR);

    /** Rótulo traduzido de um campo. */
    public static Component rotulo(CampoConfig campo) {
        return Component.translatable("gui.calvovik.divina." + campo.chave());
    }

    /** Como um valor é mostrado — o número para campos numéricos, ligado/desligado para chaves. */
    public static Component mostra(CampoConfig campo, int valor) {
        return campo.formato() == CampoConfig.Formato.LIGA_DESLIGA
                ? Component.translatable(valor != 0
                        ? "gui.calvovik.divina.on" : "gui.calvovik.divina.off")
                : Component.literal(Integer.toString(valor));
    }

    /**
     * Converte um valor configurado na escala de 1 a 10 num fator de 0 a 1.
     */
    public static double fator(Player jogador, CampoConfig campo) {
        return (valor(jogador, campo) - 1) / 9.0;
    }

    /** Se um campo de liga/desliga está ligado para o jogador. */
    public static boolean ligado(Player jogador, CampoConfig campo) {
        return valor(jogador, campo) != 0;
    }

    /** A peça de peito que guarda a configuração, ou {@link ItemStack#EMPTY}. */
    public static ItemStack peitoral(Player jogador) {
        ItemStack item = jogador.getItemBySlot(EquipmentSlot.CHEST);
        return item.getItem() instanceof DivineArmorItem ? item : ItemStack.EMPTY;
    }

    /** Valor do campo no peitoral vestido, ou o padrão do campo sem peitoral. */
    public static int valor(Player jogador, CampoConfig campo) {
        ItemStack peito = peitoral(jogador);
        return peito.isEmpty() ? campo.padrao() : Config.valor(peito, campo);
    }

    private ConfigDivina() {
    }
}
