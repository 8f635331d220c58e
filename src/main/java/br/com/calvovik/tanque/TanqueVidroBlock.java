/*
 * Defines the glass tank block, which joins into a shared network with adjacent tanks of the same
 * block. Each block state has six boolean face flags, set at placement and kept current by
 * updateShape, that mark which neighbours are also tanks. Placement is refused when the placed
 * item and the neighbouring tanks would bring different liquids together. Placement, removal and
 * chunk events all call TanqueRede.mudouEstrutura so the network is rebuilt. Using an item moves
 * fluid between the item and the network, and an empty-hand click shows the network's contents in
 * the player's overlay.
 */
package br.com.calvovik.tanque;

import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jetbrains.annotations.Nullable;

/** Bloco de tanque de vidro; liga as faces aos tanques vizinhos e guarda o líquido no seu block entity. */
public class TanqueVidroBlock extends BaseEntityBlock {
    /**
     * Codec for the block type, built with simpleCodec from the properties constructor.
     */
    public static final MapCodec<TanqueVidroBlock> CODEC = simpleCodec(TanqueVidroBlock::new);

    /**
     * Reuses PipeBlock's map from each of the six directions to its boolean property, so every
     * face has its own connection flag.
     */
    public static final Map<Direction, BooleanProperty> LADOS = PipeBlock.PROPERTY_BY_DIRECTION;

    public TanqueVidroBlock(BlockBehaviour.Properties props) {
        super(props);
        // Every face starts unconnected, so a state built without neighbour checks never claims a
        // connection.
        BlockState padrao = this.stateDefinition.any();
        for (BooleanProperty p : LADOS.values()) {
            padrao = padrao.setValue(p, false);
        }
        registerDefaultState(padrao);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> construtor) {
        // Registers all six face properties. Without them, setValue in the constructor and in
        // placement would fail.
        LADOS.values().forEach(construtor::add);
    }

    @Override
    protected RenderShape getRenderShape(BlockState estado) {
        return RenderShape.MODEL;
    }

    /** Se o tanque deste bloco encosta por {@code lado} (cada bloco liga/desliga as próprias faces). */
    public static boolean ligado(BlockState estado, Direction lado) {
        // The hasProperty check makes states of other blocks answer false instead of throwing.
        BooleanProperty p = LADOS.get(lado);
        return estado.hasProperty(p) && estado.getValue(p);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext contexto) {
        // Reúne o líquido do item e o dos tanques vizinhos para impedir misturas.
        Level nivel = contexto.getLevel();
        // Different liquids are collected in a list, and more than one entry means a mix. For
        // example, an item holding water placed next to a tank holding lava gives [water, lava]
        // and is refused. Two neighbours that both hold water give a single entry.
        BlockPos pos = contexto.getClickedPos();

        List<FluidResource> liquidos = new ArrayList<>();
        // O líquido guardado no componente do item entra primeiro
        SimpleFluidContent conteudo = contexto.getItemInHand().get(br.com.calvovik.tanque.TanqueRegistry.CONTEUDO.get());
        if (conteudo != null && !conteudo.isEmpty()) {
            // The item's liquid is copied before it is wrapped, so the stack component is not
            // touched.
            liquidos.add(FluidResource.of(conteudo.copy()));
        }

        BlockState estado = defaultBlockState();
        for (Direction d : Direction.values()) {
            BlockPos vizinho = pos.relative(d);
            // Sets each face flag from the neighbour and, where the neighbour is a tank, also asks
            // the network at that position for its liquid.
            boolean tanque = nivel.getBlockState(vizinho).is(this);
            estado = estado.setValue(LADOS.get(d), tanque);

            if (tanque) {
                FluidResource dele = br.com.calvovik.tanque.TanqueRede.liquidoEm(nivel, vizinho);
                // Empty neighbours never count. contains depends on FluidResource equality, so the
                // same liquid seen through several faces is added once.
                if (!dele.isEmpty() && !liquidos.contains(dele)) {
                    liquidos.add(dele);
                }
            }
        }

        // Liquidos diferentes no mesmo grupo: avisa o jogador e nega a colocacao
        if (liquidos.size() > 1) {
            Player jogador = contexto.getPlayer();
            // Placement also runs on the client, so the warning is sent only from the server to
            // avoid showing it twice.
            if (jogador != null && !nivel.isClientSide()) {
                jogador.sendOverlayMessage(Component.translatable("tanque.calvovik.mistura"));
            }
            // A null state cancels the placement.
            return null;
        }

        return estado;
    }

    @Override
    protected BlockState updateShape(BlockState estado, LevelReader nivel, ScheduledTickAccess ticks, BlockPos pos,
            Direction lado, BlockPos vizinhoPos, BlockState vizinho, RandomSource sorte) {
        // Runs whenever a neighbour changes, so a face flag follows tanks that are placed or
        // broken next to this one.
        return estado.setValue(LADOS.get(lado), vizinho.is(this));
    }

    @Override
    protected void onPlace(BlockState estado, Level nivel, BlockPos pos, BlockState antes, boolean pistao) {
        super.onPlace(estado, nivel, pos, antes, pistao);
        // A new block can merge networks, so the cached networks must be rebuilt.
        br.com.calvovik.tanque.TanqueRede.mudouEstrutura(nivel);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState estado, ServerLevel nivel, BlockPos pos, boolean pistao) {
        super.affectNeighborsAfterRemoval(estado, nivel, pos, pistao);
        // Removal can split a network, which needs the same rebuild as placement.
        br.com.calvovik.tanque.TanqueRede.mudouEstrutura(nivel);
    }

    @Override
    protected boolean skipRendering(BlockState estado, BlockState vizinho, Direction lado) {
        // Como o vidro, faces internas entre tanques conectados não são desenhadas.
        return vizinho.is(this) || super.skipRendering(estado, vizinho, lado);
    }

    @Override
    protected float getShadeBrightness(BlockState estado, BlockGetter nivel, BlockPos pos) {
        return 1.0F; // igual ao vidro: não escurece por oclusão
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState estado) {
        return true; // igual ao vidro: deixa a luz do céu passar
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState estado) {
        return new TanqueVidroBlockEntity(pos, estado);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level nivel, BlockState estado, BlockEntityType<T> tipo) {
        if (nivel.isClientSide()) {
            // Only the server ticks, because the network logic runs there.
            return null;
        }
        // createTickerHelper returns a ticker only when the requested type is the tank
        // block-entity type.
        return createTickerHelper(tipo, TanqueRegistry.TANQUE_VIDRO_BE.get(), TanqueVidroBlockEntity::tique);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack pilha, BlockState estado, Level nivel, BlockPos pos,
            Player jogador, InteractionHand mao, BlockHitResult acerto) {
        // Adaptador de mão (ItemAccess) sobre a capability de fluido do item em uso: baldes e qualquer
        // recipiente de fluido
        ResourceHandler<FluidResource> recipiente = ItemAccess
                .forPlayerInteraction(jogador, mao).oneByOne()
                .getCapability(Capabilities.Fluid.ITEM);
        // No fluid capability on the held item: TRY_WITH_EMPTY_HAND lets the game fall through to
        // useWithoutItem, which shows the contents.
        if (recipiente == null) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }

        if (nivel.isClientSide()) {
            // The client reports success so the hand swings, and the actual transfer happens only
            // on the server.
            return InteractionResult.SUCCESS;
        }

        if (!(nivel.getBlockEntity(pos) instanceof TanqueVidroBlockEntity be)) {
            return InteractionResult.PASS;
        }

        br.com.calvovik.tanque.TanqueRede rede = be.rede();
        // O item drena para a rede; se não tem nada para pôr, enche o item com o líquido do tanque
        if (!move(recipiente, rede)) {
            move(rede, recipiente);
        }
        return InteractionResult.SUCCESS;
    }

    /** Move até 1000 mB (um balde) de {@code de} para {@code para}. */
    private static boolean move(ResourceHandler<FluidResource> de, ResourceHandler<FluidResource> para) {
        // Uses a root transaction of its own. When nothing moves, it returns without commit, and
        // closing the transaction rolls back any partial change.
        try (Transaction tx = Transaction.openRoot()) {
            // The filter accepts any resource, and at most 1000 mB moves per use.
            if (ResourceHandlerUtil.move(de, para, r -> true, 1000, tx) <= 0) {
                return false;
            }
            tx.commit();
            return true;
        }
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState estado, Level nivel, BlockPos pos,
            Player jogador, BlockHitResult acerto) {
        if (nivel.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (nivel.getBlockEntity(pos) instanceof TanqueVidroBlockEntity be) {
            br.com.calvovik.tanque.TanqueRede rede = be.rede();
            // Reads the network total, not just this block's tank.
            long total = rede.total();
            Component texto;
            if (total == 0) {
                // An empty network shows its capacity in whole buckets by integer division. For
                // example, two joined blocks give 64000 / 1000 = 64.
                texto = Component.translatable("tanque.calvovik.vazio", rede.capacidade() / 1000);
            } else {
                // If the network reports a mix, a generic name is shown instead of a single
                // liquid's name.
                Component nome = rede.misturado()
                        ? Component.translatable("tanque.calvovik.varios")
                        : rede.liquido().getHoverName();
                // Total and capacity are both in mB here, unlike the empty message.
                texto = Component.translatable("tanque.calvovik.conteudo", nome, total, rede.capacidade());
            }
            jogador.sendOverlayMessage(texto);
            return InteractionResult.SUCCESS;
        }

        return InteractionResult.PASS;
    }
}
