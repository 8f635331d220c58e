package br.com.calvovik.jei.estrutura;

import br.com.calvovik.reactor.ReactorRegistry;
import br.com.calvovik.reactor.VitrineBiorreator;
import br.com.calvovik.wyrm.blockentity.AltarInfusaoBlockEntity;
import br.com.calvovik.wyrm.energy.EstruturaNucleoOriginal;
import br.com.calvovik.wyrm.energy.WyrmCoreTier;
import br.com.calvovik.wyrm.reator.FisicaDoReator;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Descrição pura de uma estrutura, sem Level/BlockEntity.
 *
 * <p>{@link #blocos()} é o plano estrutural (offsets relativos ao
 * Controller/Núcleo na origem), usado para contar as peças exigidas na receita.
 * {@link #montada()} devolve a estrutura já MONTADA — cada bloco com o seu
 * estado e o seu estado de renderização. {@code null} ⇒ sem cena montada.
 */
public record EstruturaMultibloco(
        String id,
        Component nome,
        Component etapa,
        ItemStack controlador,
        Map<BlockPos, BlockState> blocos,
        @Nullable Supplier<List<CenaMultibloco.Montado>> montada) {

    /** Sem cena montada. */
    public EstruturaMultibloco(String id, Component nome, Component etapa,
                               ItemStack controlador, Map<BlockPos, BlockState> blocos) {
        this(id, nome, etapa, controlador, blocos, null);
    }

    public int menorY() {
        return blocos.keySet().stream().mapToInt(Vec3i::getY).min().orElse(0);
    }

    public int maiorY() {
        return blocos.keySet().stream().mapToInt(Vec3i::getY).max().orElse(0);
    }

    /** Quantos andares a estrutura ocupa (Controller incluso). */
    public int andares() {
        return maiorY() - menorY() + 1;
    }

    /** Peças necessárias (agrupadas por Item), na ordem em que aparecem no plano. */
    public List<ItemStack> pecas() {
        Map<Item, Integer> contagem = new LinkedHashMap<>();
        for (BlockState s : blocos.values()) {
            Item item = s.getBlock().asItem();
            if (item == Items.AIR) continue;
            contagem.merge(item, 1, Integer::sum);
        }
        List<ItemStack> saida = new ArrayList<>();
        contagem.forEach((item, n) -> saida.add(new ItemStack(item, n)));
        return saida;
    }

    /** Bateria Wyrm do tier informado: Núcleo + planta do tier. */
    public static EstruturaMultibloco bateria(WyrmCoreTier tier) {
        Map<BlockPos, BlockState> b = new LinkedHashMap<>();
        b.put(BlockPos.ZERO, WyrmRegistry.WYRM_CORE.get().defaultBlockState());
        b.putAll(EstruturaNucleoOriginal.planta(BlockPos.ZERO, tier));
        return new EstruturaMultibloco("bateria_wyrm_" + (tier.ordinal() + 1),
                Component.translatable("jei.calvovik.estrutura.bateria"),
                Component.translatable("jei.calvovik.estrutura.tier", tier.ordinal() + 1),
                new ItemStack(WyrmRegistry.WYRM_CORE.get()),
                b,
                () -> VistaMontada.bateria(tier, b));
    }

    /** Todas as estruturas exibidas no catálogo, na ordem de exibição. */
    public static List<EstruturaMultibloco> todas() {
        List<EstruturaMultibloco> lista = new ArrayList<>();
        ItemStack controlador = new ItemStack(ReactorRegistry.CONTROLLER.get());

        // Biorreator NxNxN, de 3 a 15.
        for (int t = 3; t <= 15; t++) {
            int tamanho = t;
            lista.add(new EstruturaMultibloco("biorreator_" + t,
                    Component.translatable("jei.calvovik.estrutura.biorreator"),
                    Component.translatable("jei.calvovik.estrutura.tamanho", t, t, t),
                    controlador,
                    VitrineBiorreator.plano(t),
                    () -> VistaMontada.biorreator(tamanho)));
        }

        // Uma bateria Wyrm por tier.
        for (WyrmCoreTier tier : WyrmCoreTier.values()) {
            lista.add(bateria(tier));
        }

        // Reator Wyrm: núcleo, estabilizadores no anel horizontal e injetor abaixo.
        int d = FisicaDoReator.DISTANCIA_ESTABILIZADOR;
        Map<BlockPos, BlockState> r = new LinkedHashMap<>();
        r.put(BlockPos.ZERO, WyrmRegistry.REATOR_NUCLEO.get().defaultBlockState());
        for (Direction lado : Direction.Plane.HORIZONTAL) {
            r.put(BlockPos.ZERO.relative(lado, d),
                    WyrmRegistry.REATOR_ESTABILIZADOR.get().defaultBlockState());
        }
        r.put(BlockPos.ZERO.relative(Direction.DOWN, d),
                WyrmRegistry.REATOR_INJETOR.get().defaultBlockState());
        lista.add(new EstruturaMultibloco("reator_wyrm",
                Component.translatable("jei.calvovik.estrutura.reator"),
                Component.translatable("jei.calvovik.estrutura.distancia", d),
                new ItemStack(WyrmRegistry.REATOR_NUCLEO.get()),
                r,
                () -> VistaMontada.reator(d, FisicaDoReator.COMBUSTIVEL_MAXIMO)));

        // Círculo de Infusão Wyrm: Altar no centro + pedestais no anel, plano 2D.
        Map<BlockPos, BlockState> c = new LinkedHashMap<>();
        c.put(BlockPos.ZERO, WyrmRegistry.ALTAR_INFUSAO.get().defaultBlockState());
        for (int[] p : AltarInfusaoBlockEntity.PEDESTAIS) {
            c.put(new BlockPos(p[0], 0, p[1]), WyrmRegistry.PEDESTAL_INFUSAO.get().defaultBlockState());
        }
        lista.add(new EstruturaMultibloco("circulo_infusao",
                Component.translatable("jei.calvovik.estrutura.infusao"),
                Component.translatable("jei.calvovik.estrutura.pedestais",
                        AltarInfusaoBlockEntity.PEDESTAIS.length),
                new ItemStack(WyrmRegistry.ALTAR_INFUSAO.get()),
                c));

        return Collections.unmodifiableList(lista);
    }
}
