package br.com.calvovik.wyrm.block;

import br.com.calvovik.wyrm.blockentity.WyrmCoreBlockEntity;
import br.com.calvovik.wyrm.blockentity.WyrmStabilizerBlockEntity;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Bloco que um núcleo pode reivindicar. Clicado sem item, procura um núcleo desligado no mesmo
 * nível, em linha reta até {@link #ALCANCE} blocos, e tenta ativá-lo
 * ({@link WyrmCoreBlockEntity#tentaAtivar}).
 */
public class WyrmStabilizerBlock extends BaseEntityBlock {

    public static final MapCodec<WyrmStabilizerBlock> CODEC =
            simpleCodec(WyrmStabilizerBlock::new);

    /** Indica, no estado do bloco, que um núcleo o reivindicou. */
    public static final BooleanProperty ATIVO = BooleanProperty.create("ativo");

    /** Distância máxima, em blocos, da busca por núcleo em cada direção horizontal. */
    public static final int ALCANCE = 11;

    public WyrmStabilizerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(ATIVO, false));
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState estado) {
        return new WyrmStabilizerBlockEntity(pos, estado);
    }

    @Override
    protected RenderShape getRenderShape(BlockState estado) {
        return RenderShape.MODEL;
    }

    @Override
    public MapCodec<WyrmStabilizerBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ATIVO);
    }

    @Override
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState estado,
                                                                   Level nivel, BlockPos pos, Player jogador,
                                                                   BlockHitResult hit) {
        if (nivel.isClientSide()) {
            return net.minecraft.world.InteractionResult.SUCCESS;
        }

        // 1) Já tem dono: só avisa.
        if (estado.getValue(ATIVO) && donoDe(nivel, pos) != null) {
            jogador.sendSystemMessage(
                    Component.literal("Estabilizador em uso por um núcleo ligado.")
                            .withStyle(ChatFormatting.GREEN));
            return net.minecraft.world.InteractionResult.SUCCESS;
        }
        // 2) Bloco marcado, mas o núcleo dono não existe mais: libera o estado.
        if (estado.getValue(ATIVO)) {
            nivel.setBlock(pos, estado.setValue(ATIVO, false), Block.UPDATE_ALL);
            jogador.sendSystemMessage(
                    Component.literal("Estabilizador liberado: o núcleo que o reivindicou não existe mais.")
                            .withStyle(ChatFormatting.YELLOW));
            return net.minecraft.world.InteractionResult.SUCCESS;
        }

        // 3) Livre: procura um núcleo desligado para ativar.
        WyrmCoreBlockEntity nucleo = procuraNucleo(nivel, pos);
        if (nucleo == null) {
            jogador.sendSystemMessage(
                    Component.literal("Nenhum Núcleo Wyrm desligado a até " + ALCANCE
                            + " blocos, no mesmo nível.").withStyle(ChatFormatting.RED));
            return net.minecraft.world.InteractionResult.SUCCESS;
        }

        String falha = nucleo.tentaAtivar(nivel);
        if (falha == null) {
            jogador.sendSystemMessage(
                    Component.literal("Núcleo Wyrm ativado — tier "
                                    + (nucleo.tier().ordinal() + 1) + "/7")
                            .withStyle(ChatFormatting.GREEN));
        } else {
            jogador.sendSystemMessage(
                    Component.literal("Não ativou: " + falha).withStyle(ChatFormatting.RED));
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
