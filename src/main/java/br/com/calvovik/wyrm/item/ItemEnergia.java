package br.com.calvovik.wyrm.item;

import br.com.calvovik.wyrm.melhoria.Melhoria;
import br.com.calvovik.wyrm.melhoria.Melhorias;
import br.com.calvovik.wyrm.melhoria.PecaMelhoravel;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;

public class ItemEnergia extends Item implements PecaEnergia, PecaMelhoravel {

    private final int capacidade, maxRecebe, maxEntrega;
    private final int energiaPorAtaque;
    private final int tier;

    public ItemEnergia(Item.Properties propriedades, int capacidade, int maxRecebe, int maxEntrega) {
        this(propriedades, capacidade, maxRecebe, maxEntrega, 0, 0);
    }

    public ItemEnergia(Item.Properties propriedades, int capacidade, int maxRecebe, int maxEntrega, int energiaPorAtaque) {
        this(propriedades, capacidade, maxRecebe, maxEntrega, energiaPorAtaque, 0);
    }

    public ItemEnergia(Item.Properties propriedades, int capacidade, int maxRecebe,
                       int maxEntrega, int energiaPorAtaque, int tier) {
        // pilha de 1: impede empilhar
        super(propriedades.stacksTo(1));
        this.capacidade = capacidade;
        this.maxRecebe = maxRecebe;
        this.maxEntrega = maxEntrega;
        this.energiaPorAtaque = energiaPorAtaque;
        this.tier = tier;
    }

    /** Resolve um parâmetro pela tier: 0 → {@code wyrm}, 1 → {@code dragonita}, 2 → {@code abismo}. */
    protected int porTier(int wyrm, int dragonita, int abismo) {
        return tier <= 0 ? wyrm : tier == 1 ? dragonita : abismo;
    }

    public int tier() { return tier; }

    public int energiaPorAtaque() { return energiaPorAtaque; }

    /**
     * No evento {@code ModifyDefaultComponentsEvent}, remove a durabilidade padrão
     * de todo item de energia.
     */
    public static void ajustaComponentes(ModifyDefaultComponentsEvent evento) {
        evento.modifyMatching((item, componentes) -> item instanceof PecaEnergia, (componentes, contexto, item) -> {
            componentes.set(DataComponents.MAX_DAMAGE, null);
            componentes.set(DataComponents.DAMAGE, null);
        });
    }

    /** Verdadeiro a partir da tier 1. */
    protected boolean tierAlto() { return tier >= 1; }

    // ---- Melhorias (PecaMelhoravel) ----
    //   capacidade: +50 pontos, +500k (Wyrm) / +5M (Dragonita) / +9,5M (Abismo) por ponto

    /** Catálogo das melhorias da peça. */
    @Override
    public List<Melhoria> melhorias(ItemStack pilha) {
        if (energiaPorAtaque <= 0) return List.of(Melhoria.CAPACIDADE_RF); // só armazenam energia
        return List.of(Melhoria.CAPACIDADE_RF, Melhoria.DANO_ATAQUE, Melhoria.AREA_ATAQUE);
    }

    @Override
    public int pisoDe(Melhoria m) {
        // Na Wyrm a peça começa com área de 1 (ataca só o alvo);
        // cada tier acima da base (Wyrm → Dragonita → Abismo) adiciona um ponto.
        return m == Melhoria.AREA_ATAQUE ? porTier(1, 2, 3) : 0;
    }

    @Override
    public int tetoDe(Melhoria m) {
        return switch (m) {
            case DANO_ATAQUE -> porTier(8, 16, 24);
            case AREA_ATAQUE -> porTier(3, 5, 7);
            case CAPACIDADE_RF -> 50;
            default -> 0;
        };
    }

    @Override
    public int tierMaximo() { return porTier(1, 2, 3); }

    @Override
    public int limiteDeNucleos() { return porTier(3, 6, 9); }

    @Override
    public int capacidade(ItemStack pilha) {
        int pontos = Melhorias.pontos(pilha, Melhoria.CAPACIDADE_RF);
        // Satura em Integer.MAX_VALUE em vez de estourar na conversão long → int.
        return (int) Math.min(Integer.MAX_VALUE,
                (long) capacidade + (long) pontos * porTier(500000, 5000000, 9500000));
    }

    @Override
    public int capacidade() { return capacidade; }

    @Override
    public int maxRecebe() { return Integer.MAX_VALUE; }

    @Override
    public int maxEntrega() { return maxEntrega; }

    // ---- Lógica de energia sobre o DataComponent ----

    /** Energia armazenada no componente da pilha (0 se ausente). */
    public static int energia(ItemStack pilha) {
        return pilha.getOrDefault(WyrmRegistry.ENERGIA_ITEM.get(), 0);
    }

    /** Define a energia do componente, nunca abaixo de zero. */
    public static void setEnergia(ItemStack pilha, int valor) {
        pilha.set(WyrmRegistry.ENERGIA_ITEM.get(), Math.max(0, valor));
    }

    /** Recebe energia. Respeita o cap efetivo. */
    @Override
    public int recebe(ItemStack pilha, int quanto, boolean simular) {
        int atual = energia(pilha);
        int aceito = Math.min(capacidade(pilha) - atual, quanto);
        if (aceito <= 0) return 0;
        if (!simular) setEnergia(pilha, atual + aceito);
        return aceito;
    }

    /** Entrega energia, limitada a {@code maxEntrega} e à carga atual. */
    @Override
    public int entrega(ItemStack pilha, int quanto, boolean simular) {
        int atual = energia(pilha);
        int tirado = Math.min(atual, Math.min(maxEntrega, quanto));
        if (tirado <= 0) return 0;
        if (!simular) setEnergia(pilha, atual - tirado);
        return tirado;
    }

    /** Consome exatamente {@code quanto} se houver; senão não consome nada. */
    public boolean gasta(ItemStack pilha, int quanto) {
        int atual = energia(pilha);
        if (atual < quanto) return false;
        setEnergia(pilha, atual - quanto);
        return true;
    }

    // ---- Barra de energia na interface ----

    @Override
    public boolean isBarVisible(ItemStack pilha) { return capacidade(pilha) > 0; }

    @Override
    public int getBarWidth(ItemStack pilha) {
        int cap = capacidade(pilha);
        if (cap <= 0) return 0;
        return Math.clamp(Math.round(13.0f * energia(pilha) / cap), 0, 13);
    }

    @Override
    public int getBarColor(ItemStack pilha) {
        return 0x3ED060;
    }

    // ---- Descrição ----

    @Override
    public void appendHoverText(ItemStack pilha, Item.TooltipContext contexto, TooltipDisplay exibicao,
                                Consumer<Component> saida, TooltipFlag bandeira) {
        super.appendHoverText(pilha, contexto, exibicao, saida, bandeira);
        int cap = capacidade(pilha);
        if (cap <= 0) return;
        saida.accept(Component.literal("Carga: " + formata(energia(pilha)) + " / " + formata(cap) + " FE")
                .withStyle(ChatFormatting.AQUA));
    }

    /** Formata números grandes de forma legível (k, M, B). */
    public static String formata(long v) {
        if (v >= 1_000_000_000L) return String.format("%.2f B", v / 1e9);
        if (v >= 1_000_000L)     return String.format("%.2f M", v / 1e6);
        if (v >= 1_000L)         return String.format("%.1f k", v / 1e3);
        return Long.toString(v);
    }
}
