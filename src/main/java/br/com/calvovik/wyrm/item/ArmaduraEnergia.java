/*
 * An energy armor piece keeps three values on its own stack in data components: stored energy,
 * shield points and entropy. Its energy capacity and maximum shield grow with upgrade levels read
 * through Melhorias. The tier picks the energy bonus per level, the highest upgrade tier and the
 * core limit. Energy enters through recebe, bounded only by free space, and leaves through
 * entrega, bounded by the transfer rate. A charged chestplate grants flight, and each slot exposes
 * its own configurable multipliers, read back as the stored value divided by 10.
 */
package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.config.CampoConfig;
import br.com.calvovik.wyrm.config.Config;
import br.com.calvovik.wyrm.config.PecaConfiguravel;
import br.com.calvovik.wyrm.melhoria.Melhoria;
import br.com.calvovik.wyrm.melhoria.Melhorias;
import br.com.calvovik.wyrm.melhoria.PecaMelhoravel;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.equipment.ArmorType;

/**
 * Armadura energizada: guarda energia, pontos de escudo e entropia em componentes do
 * próprio stack, e recebe melhorias e configurações por peça.
 */
public class ArmaduraEnergia extends Item implements PecaEnergia, PecaMelhoravel, PecaConfiguravel {

    /**
     * Armor slot; it chooses which configuration fields campos offers.
     */
    private final ArmorType tipo;
    /**
     * Base energy capacity, before the CAPACIDADE_RF bonus that capacidade(stack) adds.
     */
    private final int capacidade;
    /**
     * Per-call cap on the energy taken out by entrega.
     */
    private final int transferencia;
    /** Escudo base da peça; define o piso da melhoria de capacidade do escudo. */
    private final float pontosMax;
    /**
     * 0 or below is Wyrmita, 1 is Dragonita and anything higher is Abismo, as resolved by porTier.
     */
    private final int tier;

    public ArmaduraEnergia(Properties props, ArmorType tipo, int capacidade, int transferencia, float pontosMax, int tier) {
        super(props);
        this.tipo = tipo;
        this.capacidade = capacidade;
        this.transferencia = transferencia;
        this.pontosMax = pontosMax;
        this.tier = tier;
    }

    public ArmorType tipo() {
        return tipo;
    }

    /** Vazão máxima de entrega de energia. */
    public int transferencia() {
        return transferencia;
    }

    /** Escudo máximo: 20 pontos por nível de capacidade do escudo. */
    public float pontosMax(ItemStack stack) {
        // The level comes from the stack's upgrades, not from the pontosMax field; for example,
        // level 5 gives 5 * 20 = 100 shield points.
        return Melhorias.pontos(stack, Melhoria.CAPACIDADE_ESCUDO) * 20f;
    }

    /** Piso da melhoria de escudo: o escudo base em níveis de 20 pontos. */
    private int pisoEscudo() {
        // Rounds the base shield to whole levels: a base of 100 gives 5, and a base of 50 gives
        // round(2.5) = 3.
        return Math.round(pontosMax / 20f);
    }

    // ---------- Melhorias ----------

    @Override
    public List<Melhoria> melhorias(ItemStack stack) {
        // The same four upgrades apply to every slot and every stack.
        return List.of(Melhoria.CAPACIDADE_RF, Melhoria.CAPACIDADE_ESCUDO, Melhoria.RECUPERA_ESCUDO, Melhoria.BARREIRA_VOID);
    }

    @Override
    public int pisoDe(Melhoria m) {
        // Only the two shield upgrades have a floor above zero; energy capacity and the void
        // barrier start at 0.
        return switch (m) {
            case CAPACIDADE_ESCUDO -> pisoEscudo();
            case RECUPERA_ESCUDO -> 5;
            default -> 0;
        };
    }

    @Override
    public int tetoDe(Melhoria m) {
        // The scaled upgrades run from 0 to 50, the void barrier is a single 0/1 switch, and any
        // other upgrade gets ceiling 0.
        return switch (m) {
            case CAPACIDADE_ESCUDO -> 50;
            case RECUPERA_ESCUDO -> 50;
            case CAPACIDADE_RF -> 50;
            case BARREIRA_VOID -> 1; // liga/desliga
            default -> 0;
        };
    }

    @Override
    public int tierMaximo() {
        // Wyrmita gets tier 1, Dragonita 2 and Abismo 3.
        return porTier(1, 2, 3);
    }

    @Override
    public int limiteDeNucleos() {
        // The core limit grows by 3 per tier: 3, 6, 9.
        return porTier(3, 6, 9);
    }

    /** Valor pelo tier: Wyrmita, Dragonita, Abismo. */
    private int porTier(int wyrm, int dragonita, int abismo) {
        // Every tier above 1 falls into the Abismo value, so tiers 2 and higher all share it.
        return tier <= 0 ? wyrm : (tier == 1 ? dragonita : abismo);
    }

    // ---------- Capacidade de RF ----------
    // Capacidade base mais um bônus por nível de CAPACIDADE_RF, conforme o tier:
    // Wyrmita +500k, Dragonita +5M, Abismo +9.5M por nível.

    @Override
    public int capacidade(ItemStack stack) {
        int nivel = Melhorias.pontos(stack, Melhoria.CAPACIDADE_RF);
        // Example: a base of 1,000,000 at Dragonita with level 2 gives 1,000,000 + 2 * 5,000,000 =
        // 11,000,000.
        return capacidade + nivel * porTier(500_000, 5_000_000, 9_500_000);
    }

    // ---------- Multiplicadores por slot (calça +speed, bota +jump; 0..5) ----------

    /** Multiplicador lido da config da peça (valor / 10). */
    public static float multiplicador(ItemStack stack, String chave) {
        CampoConfig c = Config.campo(stack, chave);
        // A missing field yields 0, so an unconfigured multiplier disables its effect; a stored 25
        // gives 2.5.
        return c == null ? 0f : Config.valor(stack, c) / 10f;
    }

    // ---------- Voo pelo peitoral (AngelFlightHandler e DivineVooVertical) ----------

    /** Chaves dos multiplicadores de voo no peitoral (valor / 10; 10 = velocidade nativa). */
    public static final String VOO_HORIZONTAL = "ArmorFlyHorizontal";
    public static final String VOO_VERTICAL = "ArmorFlyVertical";

    /** Voa quem veste um peitoral de energia com carga. */
    public static boolean temVoo(Player jogador) {
        ItemStack peito = jogador.getItemBySlot(EquipmentSlot.CHEST);
        // Only the item class and energy above zero are checked, not that the piece is a
        // chestplate type; no energy is spent here.
        return peito.getItem() instanceof ArmaduraEnergia && energia(peito) > 0;
    }

    /** Multiplicador de voo configurado no peitoral; 0 sem voo. */
    public static double multiplicadorDeVoo(Player jogador, String chave) {
        // This is also zero when the chest holds no charged energy armor, so callers can scale by
        // it directly.
        return temVoo(jogador) ? multiplicador(jogador.getItemBySlot(EquipmentSlot.CHEST), chave) : 0;
    }

    @Override
    public List<CampoConfig> campos(ItemStack stack) {
        // The chestplate flight fields range from 0 to 50 with default 10, which the divide-by-10
        // reading turns into 1.0, native speed.
        if (tipo == ArmorType.CHESTPLATE) {
            return List.of(CampoConfig.numero(VOO_HORIZONTAL, 0, 50, 10),
                    CampoConfig.numero(VOO_VERTICAL, 0, 50, 10));
        }
        // Leggings and boots default to 0, so speed and jump bonuses stay off until configured;
        // both share the ArmorSprintOnly key.
        if (tipo == ArmorType.LEGGINGS) {
            return List.of(CampoConfig.numero("ArmorSpeedMult", 0, 50, 0),
                    CampoConfig.ligaDesliga("ArmorSprintOnly", false));
        }
        if (tipo == ArmorType.BOOTS) {
            return List.of(CampoConfig.numero("ArmorJumpMult", 0, 50, 0),
                    CampoConfig.ligaDesliga("ArmorSprintOnly", false));
        }
        // Helmets have no configurable fields.
        return List.of();
    }

    public int tier() {
        return tier;
    }

    public int energiaPorPonto() {
        return 1_000;
    }

    // ---------- Armazenamento de energia ----------

    @Override
    public int capacidade() {
        return capacidade;
    }

    @Override
    public int maxRecebe() {
        // There is no rate cap on intake; recebe limits energy only by free space.
        return Integer.MAX_VALUE;
    }

    @Override
    public int maxEntrega() {
        return transferencia;
    }

    public static int energia(ItemStack stack) {
        // A stack without the component reads as empty.
        return stack.getOrDefault(WyrmRegistry.ENERGIA_ITEM.get(), 0);
    }

    public static void setEnergia(ItemStack stack, int valor) {
        // Negative values are clamped to 0; nothing here clamps against capacity.
        stack.set(WyrmRegistry.ENERGIA_ITEM.get(), Math.max(0, valor));
    }

    @Override
    public int recebe(ItemStack stack, int quanto, boolean simular) {
        int atual = energia(stack);
        // Free space uses the upgraded capacity; for example, a capacity of 1,000,000 with 900,000
        // stored and 500,000 offered accepts 100,000.
        int aceito = Math.min(capacidade(stack) - atual, quanto);
        // A full stack, or one holding more than its current capacity, accepts nothing.
        if (aceito <= 0) return 0;
        // A simulation reports the same amount without writing the component.
        if (!simular) setEnergia(stack, atual + aceito);
        return aceito;
    }

    @Override
    public int entrega(ItemStack stack, int quanto, boolean simular) {
        int atual = energia(stack);
        // The amount is bounded by stored energy, transfer rate and request: 5,000 stored, a rate
        // of 10,000 and a request of 20,000 yield 5,000.
        int tirado = Math.min(atual, Math.min(transferencia, quanto));
        if (tirado <= 0) return 0;
        if (!simular) setEnergia(stack, atual - tirado);
        return tirado;
    }

    // ---------- Pontos de escudo ----------

    public static float pontos(ItemStack stack) {
        if (!(stack.getItem() instanceof ArmaduraEnergia a)) return 0f;
        // A stack whose shield was never written reads as full, at its upgraded maximum; stacks
        // that are not energy armor read 0.
        return stack.getOrDefault(WyrmRegistry.ESCUDO_ITEM.get(), a.pontosMax(stack));
    }

    public static void setPontos(ItemStack stack, float valor) {
        // Only the lower bound is clamped; values above pontosMax(stack) are stored as given.
        stack.set(WyrmRegistry.ESCUDO_ITEM.get(), Math.max(0f, valor));
    }

    // ---------- Entropia (0..100) ----------

    public static float entropia(ItemStack stack) {
        return stack.getOrDefault(WyrmRegistry.ENTROPIA_ITEM.get(), 0f);
    }

    public static void setEntropia(ItemStack stack, float valor) {
        // The value is clamped into the 0..100 range.
        stack.set(WyrmRegistry.ENTROPIA_ITEM.get(), Math.max(0f, Math.min(100f, valor)));
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar shows whenever the upgraded capacity is positive.
        return capacidade(stack) > 0;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        int cap = capacidade(stack);
        if (cap <= 0) return 0;
        // Scales to the 13-pixel bar with rounding: 500,000 of 1,000,000 gives round(6.5) = 7. The
        // clamp keeps the width in range if stored energy exceeds the current capacity.
        return Math.clamp(Math.round(13f * energia(stack) / (float) cap), 0, 13);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return 0x3ED060;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display, Consumer<Component> adicionar, TooltipFlag flag) {
        super.appendHoverText(stack, ctx, display, adicionar, flag);
        // The charge line uses the upgraded capacity, the same figure that recebe fills up to.
        adicionar.accept(Component.literal("Carga: " + ItemEnergia.formata(energia(stack)) + " / " + ItemEnergia.formata(capacidade(stack)) + " FE")
                .withStyle(ChatFormatting.AQUA));
        adicionar.accept(Component.literal(String.format("Escudo: %.0f / %.0f", pontos(stack), pontosMax(stack)))
                .withStyle(ChatFormatting.BLUE));
        Melhorias.dica(stack, adicionar);
        // The barrier lines appear only when the void barrier upgrade is on; its costs are fixed
        // figures passed as translation arguments.
        if (Melhorias.pontos(stack, Melhoria.BARREIRA_VOID) > 0) {
            adicionar.accept(Component.translatable("tooltip.calvovik.void_barrier.set").withStyle(ChatFormatting.GRAY));
            adicionar.accept(Component.translatable("tooltip.calvovik.void_barrier.cost",
                    ItemEnergia.formata(100_000L), ItemEnergia.formata(200_000L)).withStyle(ChatFormatting.GRAY));
            adicionar.accept(Component.translatable("tooltip.calvovik.void_barrier.boss").withStyle(ChatFormatting.GRAY));
        }
        float ent = entropia(stack);
        // Small entropy amounts are left out of the tooltip.
        if (ent > 0.5f) {
            adicionar.accept(Component.literal(String.format("Entropia: %.0f%%", ent))
                    .withStyle(ChatFormatting.DARK_RED));
        }
    }
}
