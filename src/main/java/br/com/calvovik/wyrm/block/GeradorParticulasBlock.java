package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.GeradorParticulasBlockEntity;
import br.com.calvovik.wyrm.blockentity.WyrmCoreBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Gerador de Partículas (ex-Estabilizador de Wyrm), que um núcleo pode reivindicar como
 * estabilizador. Clicado sem item, procura um núcleo desligado no mesmo nível, em linha reta até
 * {@link #ALCANCE} blocos, e tenta ativá-lo ({@link WyrmCoreBlockEntity#tentaAtivar}); sem núcleo,
 * abre o menu do gerador. Com Shift inverte a redstone; uma nota de papel copia os parâmetros.
 */
public class GeradorParticulasBlock extends BaseEntityBlock {

    public static final MapCodec<GeradorParticulasBlock> CODEC =
            simpleCodec(GeradorParticulasBlock::new);

    /** Distância máxima, em blocos, da busca por núcleo em cada direção horizontal. */
    public static final int ALCANCE = 11;

    public GeradorParticulasBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState estado) {
        return new GeradorParticulasBlockEntity(pos, estado);
    }

    /** As partículas só existem no cliente: o tique é só dele. */
    @Override
    public @Nullable <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level nivel, BlockState estado,
                                                                            BlockEntityType<T> tipo) {
        return nivel.isClientSide() ? createTickerHelper(tipo, WyrmRegistry.GERADOR_PARTICULAS_BE.get(),
                GeradorParticulasBlockEntity::tiqueCliente) : null;
    }

    @Override
    protected RenderShape getRenderShape(BlockState estado) {
        return RenderShape.MODEL;
    }

    @Override
    public MapCodec<GeradorParticulasBlock> codec() {
        return CODEC;
    }

    /** Uma nota de papel (copiada pelo menu) aplica os parâmetros guardados nela. */
    @Override
    protected net.minecraft.world.InteractionResult useItemOn(ItemStack pilha, BlockState estado, Level nivel,
                                                              BlockPos pos, Player jogador, InteractionHand mao,
                                                              BlockHitResult hit) {
        CustomData nota = pilha.get(DataComponents.CUSTOM_DATA);
        if (!pilha.is(Items.PAPER) || nota == null
                || !(nivel.getBlockEntity(pos) instanceof GeradorParticulasBlockEntity gerador)) {
            return net.minecraft.world.InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!nivel.isClientSide() && !gerador.modoEstabilizador()) {
            gerador.lerNota(nota.copyTag());
        }
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    @Override
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState estado,
                                                                   Level nivel, BlockPos pos, Player jogador,
                                                                   BlockHitResult hit) {
        if (nivel.isClientSide()) {
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        if (!(nivel.getBlockEntity(pos) instanceof GeradorParticulasBlockEntity gerador)) {
            return net.minecraft.world.InteractionResult.PASS;
        }

        // 0) Shift: inverte a leitura da redstone.
        if (jogador.isShiftKeyDown() && !gerador.modoEstabilizador()) {
            gerador.alternarInversao();
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        // 1) Já tem dono: só avisa.
        if (gerador.modoEstabilizador() && donoDe(nivel, pos) != null) {
            jogador.sendSystemMessage(
                    Component.literal("Estabilizador em uso por um núcleo ligado.")
                            .withStyle(ChatFormatting.GREEN));
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        // 2) Bloco marcado, mas o núcleo dono não existe mais: libera o estado.
        if (gerador.modoEstabilizador()) {
            gerador.definirNucleoEstabilizado(null);
            jogador.sendSystemMessage(
                    Component.literal("Estabilizador liberado: o núcleo que o reivindicou não existe mais.")
                            .withStyle(ChatFormatting.YELLOW));
            return net.minecraft.world.InteractionResult.SUCCESS;
        }

        // 3) Livre: procura um núcleo desligado para ativar; sem núcleo, abre o menu do gerador.
        WyrmCoreBlockEntity nucleo = procuraNucleo(nivel, pos);
        if (nucleo == null) {
            if (jogador instanceof ServerPlayer servidor) {
                servidor.openMenu(gerador, buf -> buf.writeBlockPos(pos));
            }
            return net.minecraft.world.InteractionResult.SUCCESS;
        }

        var falha = nucleo.tentaAtivar(nivel);
        if (falha == null) {
            jogador.sendSystemMessage(
                    Component.literal("Núcleo Wyrm ativado — tier "
                                    + (nucleo.tier().ordinal() + 1) + "/7")
                            .withStyle(ChatFormatting.GREEN));
        } else {
            jogador.sendSystemMessage(
                    Component.literal("Não ativou: ").append(falha).withStyle(ChatFormatting.RED));
        }
        return net.minecraft.world.InteractionResult.SUCCESS;
    }

    /** Procura o núcleo que reivindicou <em>este</em> estabilizador. */
    private static WyrmCoreBlockEntity donoDe(Level nivel, BlockPos pos) {
        for (int d = 1; d <= ALCANCE; d++) {
            for (int[] passo : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                BlockPos p = pos.offset(passo[0] * d, 0, passo[1] * d);
                if (nivel.getBlockEntity(p) instanceof WyrmCoreBlockEntity be
                        && be.reivindicou(pos)) {
                    return be;
                }
            }
        }
        return null;
    }

    /** Primeiro núcleo desligado a alcance, no mesmo eixo. */
    private static WyrmCoreBlockEntity procuraNucleo(Level nivel, BlockPos pos) {
        for (int d = 1; d <= ALCANCE; d++) {
            for (int[] passo : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                BlockPos p = pos.offset(passo[0] * d, 0, passo[1] * d);
                if (!nivel.getBlockState(p).is(WyrmRegistry.WYRM_CORE.get())) continue;
                if (nivel.getBlockEntity(p) instanceof WyrmCoreBlockEntity be
                        && !be.online()) {
                    return be;
                }
            }
        }
        return null;
    }

}
