/*
 * Controller block of a multiblock reactor, whose state carries a facing and a formed flag and
 * whose ticking and data live in ReactorBlockEntity. A plain right-click opens the reactor menu,
 * first re-checking the structure when the reactor is not formed. A shift right-click sends a
 * structure diagnosis followed by a coolant and temperature report. Using a fluid container on it
 * moves up to 1000 units into the tanks, or out of them when nothing goes in. On the client the
 * ticker only feeds the sound hook, while the server runs the real tick.
 */
package br.com.calvovik.reactor;

import br.com.calvovik.block.MachineBlock;
import br.com.calvovik.industry.AtributosDoFluido;
import br.com.calvovik.industry.IndustryRegistry;
import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.sound.SomHook;

import com.mojang.serialization.MapCodec;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public final class ReactorBlock extends MachineBlock {
    /**
     * Block state flag for whether the structure is assembled; the constructor makes false the
     * default, so a freshly placed controller starts unformed.
     */
    public static final BooleanProperty FORMED = BooleanProperty.create("formed");
    public static final MapCodec<ReactorBlock> CODEC = simpleCodec(ReactorBlock::new);

    public ReactorBlock(BlockBehaviour.Properties p) {
        super(p, MachineTier.IRON);
        registerDefaultState(defaultBlockState().setValue(FORMED, false));
    }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        super.createBlockStateDefinition(b);
        b.add(FORMED);
    }

    @Override public MapCodec<ReactorBlock> codec() {
        return CODEC;
    }

    /** Relatorio de engenharia do refrigerante. */
    private static void termico(ServerPlayer sp, ReactorBlockEntity be) {
        // Tank slot 1 holds the coolant (slot 0 is fuel), so every figure in this report reads
        // that slot.
        FluidResource liquido = be.tanks.getResource(1);
        // Returns null for a fluid that is not a registered coolant, including an empty tank,
        // which selects the "not recognised" branch below.
        AtributosDoFluido atributos = IndustryRegistry.refrigerante(liquido);
        long qtd = be.tanks.getAmountAsLong(1);
        sp.sendSystemMessage(Component.literal("§e--- estado termico ---"));
        // The fill fraction is scaled to a percent, so 0.625 prints as 62.5%, and amounts get
        // grouping separators; toStack(1) is used only to obtain a display name.
        sp.sendSystemMessage(Component.literal(String.format("§7refrigerante: §f%s  §7%,d de %,d mB (%.1f%%)",
                liquido.isEmpty() ? "vazio" : liquido.toStack(1).getHoverName().getString(),
                qtd, ReactorBlockEntity.CAPACIDADE_REFRIGERANTE,
                be.enchimentoDoTanque() * 100.0)));
        if (atributos == null) {
            sp.sendSystemMessage(Component.literal("§cnao reconhecido como refrigerante"));
        } else {
            // nivelEstavel is a fraction of the tank, shown as a percent of required fill, so 0.5
            // reads as 50%.
            sp.sendSystemMessage(Component.literal(String.format(
                    "§7gera §f%.2fx§7, estabilidade §f%.2f§7, exige §f%.0f%%§7 do tanque",
                    atributos.eficienciaEfetiva(), atributos.estabilidade(),
                    atributos.nivelEstavel() * 100.0)));
            sp.sendSystemMessage(Component.literal(String.format(
                    "§7eficacia agora: §f%.3f§7   equilibrio: §f%d °C",
                    be.eficaciaDoTanque(), be.temperaturaDeEquilibrio())));
        }
        sp.sendSystemMessage(Component.literal(String.format(
                "§7agora: §f%d °C§7, rampa §f%d§7, potencia §f%d%%§7, celulas §f%d",
                be.temperature, be.rampa, be.power, be.celulasVisiveis())));
    }

    private static void diagnostico(ServerPlayer sp, ReactorBlockEntity be) {
        java.util.concurrent.atomic.AtomicReference<net.minecraft.network.chat.Component> motivo =
                new java.util.concurrent.atomic.AtomicReference<>();
        // detect reports why the structure fails through the callback, and the reference keeps the
        // last reason given; it stays null if detect fails without reporting.
        ReactorStructure s = ReactorStructure.detect(be.getLevel(), be.getBlockPos(), motivo::set);
        // Stores the reason on the block entity, or clears it once the structure is valid, then
        // marks it dirty and syncs so clients see the same failure text.
        be.falha = s == null ? motivo.get() : null;
        be.setChanged();
        be.sync();
        if (s != null) {
            sp.sendSystemMessage(net.minecraft.network.chat.Component.translatable(
                    "gui.calvovik.reactor.why.ok", s.sizeX() + "x" + s.sizeY() + "x" + s.sizeZ(), s.cells()));
        } else {
            sp.sendSystemMessage(net.minecraft.network.chat.Component.translatable("gui.calvovik.reactor.why.head")
                    .withStyle(ChatFormatting.RED));
            // Guarded because detect may fail without supplying a reason.
            if (motivo.get() != null) sp.sendSystemMessage(motivo.get());
            sp.sendSystemMessage(net.minecraft.network.chat.Component.translatable("gui.calvovik.reactor.structure")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    @Override public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front faces the placer, opposite the direction the player is looking.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ReactorBlockEntity(pos, state);
    }

    @Override public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client ticker only forwards the entity to the sound hook; all simulation runs on the
        // server ticker below.
        if (level.isClientSide()) {
            return createTickerHelper(type, ReactorRegistry.BE.get(),
                    (l, p, s, be) -> SomHook.tique.accept(be));
        }
        return createTickerHelper(type, ReactorRegistry.BE.get(), ReactorBlockEntity::tick);
    }

    @Override protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server side acts; the client falls through to SUCCESS so the interaction still
        // counts as handled.
        if (player instanceof ServerPlayer sp && level.getBlockEntity(pos) instanceof ReactorBlockEntity be) {
            if (player.isShiftKeyDown()) {
                diagnostico(sp, be);
                termico(sp, be);
            } else {
                if (!be.formed) diagnostico(sp, be); // ja avisa a causa ao tentar abrir um reator nao formado
                // The position is written to the buffer so the client menu can find the same block
                // entity.
                sp.openMenu(be, buf -> buf.writeBlockPos(pos));
            }
        }
        return InteractionResult.SUCCESS;
    }

    // Recipiente de fluido usado no reator enche ou esvazia o tanque.
    @Override protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                                    Player player, InteractionHand hand, BlockHitResult hit) {
        // The client claims success without simulating the transfer; the server does the real
        // move.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof ReactorBlockEntity be) {
            var held = ItemAccess.forPlayerInteraction(player, hand).oneByOne()
                    .getCapability(Capabilities.Fluid.ITEM);
            if (held != null) {
                try (Transaction tx = Transaction.openRoot()) {
                    var fluids = be.manualFluids();
                    // Fills the reactor first; only when nothing entered does the same transaction
                    // try draining up to 1000 units back into the container.
                    int n = ResourceHandlerUtil.move(held, fluids, r -> true, 1000, tx);
                    if (n == 0) n = ResourceHandlerUtil.move(fluids, held, r -> true, 1000, tx); // nada entrou: tenta tirar do reator
                    // Changes are committed only when something moved; otherwise the transaction
                    // closes uncommitted and the player falls through to the normal use.
                    if (n > 0) {
                        tx.commit();
                        be.sync();
                        return InteractionResult.SUCCESS;
                    }
                }
            }
        }
        // Reached with no fluid capability, with no reactor entity, or when no fluid moved, so the
        // click behaves like an empty hand.
        return useWithoutItem(state, level, pos, player, hit);
    }
}
