package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.config.CampoConfig;
import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.config.PecaConfiguravel;
import br.com.calvovik.wyrm.melhoria.Melhoria;
import br.com.calvovik.wyrm.melhoria.Melhorias;
import br.com.calvovik.wyrm.melhoria.PecaMelhoravel;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.EventHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Arco movido a energia: um {@link BowItem} que atira flechas vanilla gastando FE. Quatro
 * atributos sobem via Âncora: capacidade de energia, velocidade de puxar, velocidade da flecha
 * e dano da flecha, com piso e teto por tier.
 * <p>
 * Sua <b>configuração</b> define como ele se comporta:
 * <ul>
 *   <li>dano: {@code BowArrowDamage}, somado ao dano base do tier;</li>
 *   <li>velocidade da flecha: pontos do âncora × {@code BowArrowSpeedModifier} (%);</li>
 *   <li>disparo automático: {@code BowAutoFire};</li>
 *   <li>explosão: {@code BowExplosionPower} (0 = desligado);</li>
 *   <li>choque: {@code BowShockWavePower} (apenas tier ≥ 1);</li>
 *   <li>raio de energia: {@code BowEnergyBolt} (apenas tier ≥ 1; quadruplica o custo do tiro);</li>
 *   <li>zoom: {@code BowZoomModifier} (não afeta o tiro).</li>
 * </ul>
 * Os efeitos viram tags no projétil. O custo do tiro cresce com tudo.
 */
public class ArcoEnergia extends BowItem implements PecaEnergia, PecaMelhoravel, PecaConfiguravel {

    private final int capacidade;
    private final int transferencia;
    private final int tier;

    /**
     * Custo base (FE) de um tiro, multiplicado a cada potencial (dano, velocidade, explosão,
     * choque, raio).
     */
    private static final int CUSTO_BASE = 80;

    /** Multiplicador de custo que o raio de energia impõe ao tiro. */
    private static final double MULTIPLICADOR_RAIO = 4.0;

    // Tags gravadas nos dados persistentes do projétil.
    public static final String TAG_EXPLOSAO = "MagnatasArcoExplosao";
    public static final String TAG_CHOQUE = "MagnatasArcoChoque";
    public static final String TAG_RAIO = "MagnatasArcoRaio";
    public static final String TAG_ATIRADOR = "MagnatasArcoAtirador";

    public ArcoEnergia(Properties propriedades, int capacidade, int transferencia, int tier) {
        super(propriedades.stacksTo(1));
        this.capacidade = capacidade;
        this.transferencia = transferencia;
        this.tier = tier;
    }

    /** Valor por tier: wyrm no tier 0, dragonita no tier 1 e, acima, extrapolado linearmente. */
    private int porTier(int wyrm, int dragonita) {
        return tier <= 0 ? wyrm : (tier == 1 ? dragonita : (2 * dragonita - wyrm));
    }

    // -- Melhorias (Âncora) -----------------------------------------------------------------

    @Override
    public List<Melhoria> melhorias(ItemStack pilha) {
        return List.of(Melhoria.CAPACIDADE_RF, Melhoria.VELOCIDADE_PUXAR,
                Melhoria.VELOCIDADE_FLECHA, Melhoria.DANO_FLECHA);
    }

    @Override
    public int pisoDe(Melhoria m) {
        return switch (m) {
            case VELOCIDADE_PUXAR -> porTier(3, 4);
            case VELOCIDADE_FLECHA -> porTier(1, 3);
            case DANO_FLECHA -> porTier(2, 3);
            default -> 0;
        };
    }

    @Override
    public int tetoDe(Melhoria m) {
        return switch (m) {
            case VELOCIDADE_PUXAR -> porTier(5, 6);
            case VELOCIDADE_FLECHA -> 10;
            case DANO_FLECHA -> porTier(10, 20);
            case CAPACIDADE_RF -> 50;
            default -> 0;
        };
    }

    @Override
    public int tierMaximo() {
        return porTier(1, 2);
    }

    @Override
    public int limiteDeNucleos() {
        return porTier(3, 6);
    }

    private int pontos(ItemStack pilha, Melhoria m) {
        return Melhorias.pontos(pilha, m);
    }

    // -- Energia --------------------------------------------------------------------------

    @Override
    public int capacidade(ItemStack pilha) {
        return this.capacidade + pontos(pilha, Melhoria.CAPACIDADE_RF) * porTier(500_000, 5_000_000);
    }

    @Override
    public int capacidade() {
        return this.capacidade;
    }

    @Override
    public int maxRecebe() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int maxEntrega() {
        return this.transferencia;
    }

    private static int energia(ItemStack pilha) {
        return pilha.getOrDefault(WyrmRegistry.ENERGIA_ITEM.get(), 0);
    }

    @Override
    public int recebe(ItemStack pilha, int quanto, boolean simular) {
        int atual = energia(pilha);
        int aceito = Math.min(capacidade(pilha) - atual, quanto);
        if (aceito <= 0) {
            return 0;
        }
        if (!simular) {
            pilha.set(WyrmRegistry.ENERGIA_ITEM.get(), atual + aceito);
        }
        return aceito;
    }

    @Override
    public int entrega(ItemStack pilha, int quanto, boolean simular) {
        int atual = energia(pilha);
        int tirado = Math.min(atual, Math.min(this.transferencia, quanto));
        if (tirado <= 0) {
            return 0;
        }
        if (!simular) {
            pilha.set(WyrmRegistry.ENERGIA_ITEM.get(), atual - tirado);
        }
        return tirado;
    }

    // -- Configuração ---------------------------------------------------------------------

    @Override
    public List<CampoConfig> campos(ItemStack pilha) {
        ArrayList<CampoConfig> l = new ArrayList<>();

        // Dano: limitado pelos pontos do âncora.
        Melhoria mDano = Melhoria.DANO_FLECHA;
        l.add(CampoConfig.numero("BowArrowDamage",
                pisoDe(mDano), Math.max(pisoDe(mDano), pontos(pilha, mDano)), pontos(pilha, mDano)));
        // Modificador de velocidade da flecha (%), 100 por padrão.
        l.add(CampoConfig.porcentagem("BowArrowSpeedModifier", 100));

        // Disparo automático e explosão.
        l.add(CampoConfig.ligaDesliga("BowAutoFire", false));
        l.add(CampoConfig.decimos("BowExplosionPower", porTier(4.0, 6.0, 6.0)));

        // Extras mais poderosos, só a partir do tier 1.
        if (tier >= 1) {
            l.add(CampoConfig.decimos("BowShockWavePower", 10.0));
            l.add(CampoConfig.ligaDesliga("BowEnergyBolt", false));
        }

        // Zoom ao mirar.
        l.add(CampoConfig.decimos("BowZoomModifier", porTier(3.0, 6.0, 6.0)));
        return l;
    }

    /** Valor por tier (baixo, médio, alto). */
    private double porTier(double a, double b, double c) {
        return tier <= 0 ? a : (tier == 1 ? b : c);
    }

    /** Valor real de um campo de configuração pela chave; 0 se o campo não existe. */
    private double valorReal(ItemStack pilha, String chave) {
        for (CampoConfig c : campos(pilha)) {
            if (c.chave().equals(chave)) {
                return c.real(Config.valor(pilha, c));
            }
        }
        return 0.0;
    }

    /** Potência da explosão; 0 = arco sem explosão. */
    public double explosao(ItemStack p) {
        return valorReal(p, "BowExplosionPower");
    }

    /** Potência do choque; 0 = desligado. */
    public double choque(ItemStack p) {
        return valorReal(p, "BowShockWavePower");
    }

    /** Se o raio de energia está ligado. */
    public boolean raio(ItemStack p) {
        return valorReal(p, "BowEnergyBolt") != 0.0;
    }

    /** Auto disparo: atira sozinho assim que carrega o puxão. */
    public boolean autoDisparo(ItemStack p) {
        return valorReal(p, "BowAutoFire") != 0.0;
    }

    /** Zoom ao mirar. */
    public double zoom(ItemStack p) {
        return valorReal(p, "BowZoomModifier");
    }

    /** Dano configurado da flecha. */
    public double danoConfigurado(ItemStack pilha) {
        return valorReal(pilha, "BowArrowDamage");
    }

    /**
     * Modificador de velocidade aplicado aos tiros: os pontos de velocidade da flecha vezes a
     * configuração em %.
     */
    public double velocidadeConfigurada(ItemStack pilha) {
        return pontos(pilha, Melhoria.VELOCIDADE_FLECHA) * valorReal(pilha, "BowArrowSpeedModifier") / 100.0;
    }

    /**
     * Por que o arco NÃO deve atirar agora (chave de tradução), ou null se pode: o choque exige
     * o raio, e o raio não combina com explosão.
     */
    @Nullable
    public String motivoParaNaoAtirar(ItemStack pilha) {
        if (!raio(pilha) && choque(pilha) > 0.0) {
            return "msg.calvovik.arco.choque_so_com_raio";
        }
        if (raio(pilha) && explosao(pilha) > 0.0) {
            return "msg.calvovik.arco.explosao_sem_raio";
        }
        return null;
    }

    /**
     * Tiques para puxar até a força máxima: base por tier, encurtando 2 tiques a cada ponto de
     * velocidade acima do piso (mínimo 1).
     */
    public int tiquesParaPuxar(ItemStack pilha) {
        int extras = Math.max(0, pontos(pilha, Melhoria.VELOCIDADE_PUXAR) - pisoDe(Melhoria.VELOCIDADE_PUXAR));
        return Math.max(porTier(12, 8) - extras * 2, 1);
    }

    /**
     * Custo de um tiro: {@link #CUSTO_BASE} × (1 + dano) × (1 + velocidade)³ ×
     * (1 + 20 × explosão) × (1 + 10 × choque) × {@link #MULTIPLICADOR_RAIO} com raio.
     */
    public int custoDoTiro(ItemStack pilha) {
        double v = 1.0 + velocidadeConfigurada(pilha);
        double c = CUSTO_BASE * (1.0 + danoConfigurado(pilha));
        c = c * v * v * v;
        c *= (1.0 + explosao(pilha) * 20.0);
        c *= (1.0 + choque(pilha) * 10.0);
        if (raio(pilha)) {
            c *= MULTIPLICADOR_RAIO;
        }
        return (int) Math.min(Integer.MAX_VALUE, c);
    }

    // -- Visual & uso ----------------------------------------------------------------------

    @Override
    public boolean releaseUsing(ItemStack arco, Level nivel, LivingEntity quem, int restante) {
        if (!(quem instanceof Player jogador)) {
            return false;
        }
        ItemStack flecha = jogador.getProjectile(arco);
        if (flecha.isEmpty()) {
            return false;
        }
        // Puxão completo e força mínima, como o BowItem vanilla.
        int segurado = this.getUseDuration(arco, quem) - restante;
        segurado = EventHooks.onArrowLoose(arco, nivel, jogador, segurado, true);
        if (segurado < 0) {
            return false;
        }
        float forca = getPowerForTime(Math.round(segurado * 20.0F / (float) tiquesParaPuxar(arco)));
        if (forca < 0.1F) {
            return false;
        }
        // Combinações recusadas não disparam e avisam na action bar.
        String recusa = motivoParaNaoAtirar(arco);
        if (recusa != null) {
            if (!nivel.isClientSide()) {
                ((ServerPlayer) jogador).sendSystemMessage(Component.translatable(recusa), true);
            }
            return false;
        }
        // Custo do tiro — turbinado pelos potenciais do arco. Sem FE, não sai nem flecha.
        int custo = custoDoTiro(arco);
        if (!jogador.hasInfiniteMaterials() && energia(arco) < custo) {
            if (!nivel.isClientSide()) {
                ((ServerPlayer) jogador).sendSystemMessage(
                        Component.translatable("msg.calvovik.arco.sem_energia"), true);
            }
            return false;
        }
        List<ItemStack> disparadas = draw(arco, flecha, jogador);
        if (nivel instanceof ServerLevel servidor && !disparadas.isEmpty()) {
            if (!jogador.hasInfiniteMaterials()) {
                arco.set(WyrmRegistry.ENERGIA_ITEM.get(), energia(arco) - custo);
            }
            float veloc = forca * 3.0F * (float) (1.0 + velocidadeConfigurada(arco));
            this.shoot(servidor, jogador, jogador.getUsedItemHand(), arco, disparadas,
                    veloc, 1.0F, forca == 1.0F, null);
        }
        nivel.playSound(null, jogador.getX(), jogador.getY(), jogador.getZ(),
                SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS, 1.0F,
                1.0F / (nivel.getRandom().nextFloat() * 0.4F + 1.2F) + forca * 0.5F);
        jogador.awardStat(Stats.ITEM_USED.get(this));
        return true;
    }

    @Override
    protected void shootProjectile(LivingEntity atirador, Projectile projetil, int indice,
                                   float forca, float incerteza, float angulo, @Nullable LivingEntity alvo) {
        // Dano base por tier + o dano configurado.
        if (projetil instanceof AbstractArrow flecha) {
            ItemStack arco = atirador.getItemInHand(atirador.getUsedItemHand());
            if (arco.getItem() instanceof ArcoEnergia a) {
                flecha.setBaseDamage(a.porTier(14, 21) + a.danoConfigurado(arco));
            }
        }
        // Efeitos viram tags no projétil, junto com o atirador.
        if (projetil instanceof AbstractArrow flecha) {
            ItemStack arco = atirador.getItemInHand(atirador.getUsedItemHand());
            if (arco.getItem() instanceof ArcoEnergia a) {
                CompoundTag tag = flecha.getPersistentData();
                tag.putString(TAG_ATIRADOR, atirador.getUUID().toString());
                if (a.explosao(arco) > 0.0) {
                    tag.putDouble(TAG_EXPLOSAO, a.explosao(arco));
                }
                if (a.choque(arco) > 0.0) {
                    tag.putDouble(TAG_CHOQUE, a.choque(arco));
                }
                if (a.raio(arco)) {
                    tag.putBoolean(TAG_RAIO, true);
                }
            }
        }
        super.shootProjectile(atirador, projetil, indice, forca, incerteza, angulo, alvo);
    }

    @Override
    public void onUseTick(Level nivel, LivingEntity quem, ItemStack pilha, int restante) {
        super.onUseTick(nivel, quem, pilha, restante);
        if (!this.autoDisparo(pilha)) {
            return;
        }
        int segurado = this.getUseDuration(pilha, quem) - restante;
        if (segurado >= tiquesParaPuxar(pilha)) {
            quem.releaseUsingItem();
        }
    }

    // -- Barra de energia -------------------------------------------------------------------

    @Override
    public boolean isBarVisible(ItemStack pilha) {
        return capacidade(pilha) > 0;
    }

    @Override
    public int getBarWidth(ItemStack pilha) {
        int cap = capacidade(pilha);
        return cap <= 0 ? 0 : Math.clamp(Math.round(13.0F * energia(pilha) / cap), 0, 13);
    }

    @Override
    public int getBarColor(ItemStack pilha) {
        return 0x3ED060;
    }

    @Override
    public void appendHoverText(ItemStack pilha, TooltipContext contexto, TooltipDisplay exibicao,
                                Consumer<Component> saida, TooltipFlag bandeira) {
        super.appendHoverText(pilha, contexto, exibicao, saida, bandeira);
        saida.accept(Component.literal("Carga: " + ItemEnergia.formata(energia(pilha)) + " / "
                + ItemEnergia.formata(capacidade(pilha)) + " FE").withStyle(ChatFormatting.AQUA));
        saida.accept(Component.translatable("tooltip.calvovik.arco.dano")
                .withStyle(ChatFormatting.GRAY));
    }
}
