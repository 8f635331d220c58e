/*
 * Items implement this to expose their configurable fields. The string constants are the keys
 * stored in the config component, so values saved under a renamed key would no longer be found.
 */
package br.com.calvovik.wyrm.config;

import java.util.List;

import net.minecraft.world.item.ItemStack;

// Itens com campos configuráveis: cada item informa a lista dos seus próprios campos.
public interface PecaConfiguravel {

    // chaves dos campos no componente CONFIG_ITEM
    String AREA_CAVA = "DigAOE";
    String PROFUNDIDADE = "DigDepth";
    String VELOCIDADE = "DigSpeed";
    String MODO_SEGURO = "SafeAOE";
    String ARCO_DANO = "BowArrowDamage";
    String ARCO_VELOCIDADE = "BowArrowSpeedModifier";
    String ARCO_AUTO = "BowAutoFire";
    String ARCO_EXPLOSAO = "BowExplosionPower";
    String ARCO_CHOQUE = "BowShockWavePower";
    String ARCO_RAIO = "BowEnergyBolt";
    String ARCO_ZOOM = "BowZoomModifier";
    String AREA_ATAQUE = "AttackAOE";
    String VELOCIDADE_ARMADURA = "ArmorSpeedMult";
    String PULO_ARMADURA = "ArmorJumpMult";
    String SO_CORRENDO = "ArmorSprintOnly";

    /**
     * Takes the stack so the field list can differ per stack; Config.campo searches it by key.
     */
    List<CampoConfig> campos(ItemStack pilha);
}
