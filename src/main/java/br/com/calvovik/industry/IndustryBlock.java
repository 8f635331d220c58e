/*
 * Uses one block class for every industrial machine kind, with the kind kept in a field and saved
 * by the codec as its string id. Each placed block gets an IndustryBlockEntity. On the server its
 * ticker runs the machine logic, while on the client it only passes the entity to the sound hook.
 * Right-clicking with a fluid container first tries to pour into the machine and then to fill from
 * it, both inside one transaction, and opens the menu when nothing moved.
 */
package br.com.calvovik.industry;

import br.com.calvovik.block.MachineBlock;
import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.sound.SomHook;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandlerUtil;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** Uma máquina industrial qualquer; {@link IndustryKind} diz qual. */
public final class IndustryBlock extends MachineBlock {

    /**
     * Decides which machine this block is; the codec writes it as its id and reads it back through
     * IndustryKind.byId, so that lookup must accept every id written here.
     */
    public final IndustryKind kind;

    private static final MapCodec<IndustryBlock> CODEC = RecordCodecBuilder.mapCodec(b -> b.group(
            propertiesCodec(),
            Codec.STRING.fieldOf("kind").forGetter(x -> x.kind.id)
    ).apply(b, (p, k) -> new IndustryBlock(p, IndustryKind.byId(k))));

    public IndustryBlock(BlockBehaviour.Properties p, IndustryKind kind) {
        // Every industry block passes the iron tier to MachineBlock, whatever its kind.
        super(p, MachineTier.IRON);
        this.kind = kind;
    }

    @Override
    public MapCodec<IndustryBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new IndustryBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level l, BlockState s, BlockEntityType<T> t) {
        if (l.isClientSide()) {
            // no cliente, só os efeitos pelo hook
            return createTickerHelper(t, IndustryRegistry.BE.get(),
                    (nivel, pos, estado, be) -> SomHook.tique.accept(be));
        }
        // no servidor, a lógica da máquina
        return createTickerHelper(t, IndustryRegistry.BE.get(), (nivel, pos, estado, be) ->
                IndustryBlockEntity.tick(nivel, pos, estado, be));
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState s, Level l, BlockPos p, Player player, BlockHitResult hit) {
        // The menu opens only for a server player looking at a matching block entity, and the
        // position written into the buffer lets the client find that entity; the result is SUCCESS
        // even when no menu opened.
        if (player instanceof ServerPlayer sp && l.getBlockEntity(p) instanceof IndustryBlockEntity be) {
            // abre a GUI
            sp.openMenu(be, b -> b.writeBlockPos(p));
        }
        return InteractionResult.SUCCESS;
    }

    // Troca fluido entre o recipiente na mão e o buffer da máquina; sem troca, abre a GUI.
    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // The client reports success without touching any buffer, so fluid only moves on the
        // server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (level.getBlockEntity(pos) instanceof IndustryBlockEntity be) {
            var access = ItemAccess.forPlayerInteraction(player, hand).oneByOne();
            var held = access.getCapability(Capabilities.Fluid.ITEM);
            if (held != null) {
                // Primeiro tenta esvaziar o recipiente na máquina; se nada passar,
                // tenta enchê-lo com o fluido da máquina.
                try (Transaction tx = Transaction.openRoot()) {
                    // Moves at most 1000 units of any resource through the handler for the clicked
                    // face; for example, if the machine buffer is full, moved stays 0 and the
                    // reverse direction is tried.
                    int moved = ResourceHandlerUtil.move(held, be.fluids(hit.getDirection()), r -> true, 1000, tx);
                    if (moved == 0) {
                        moved = ResourceHandlerUtil.move(be.fluids(hit.getDirection()), held, r -> true, 1000, tx);
                    }
                    // When neither direction moved anything, the transaction closes uncommitted
                    // and both attempts are discarded; after a commit, sync pushes the new
                    // contents to clients.
                    if (moved > 0) {
                        tx.commit();
                        be.sync();
                        return InteractionResult.SUCCESS;
                    }
                }
            }
        }
        // Reached with no container, with nothing moved, or with no matching entity.
        return useWithoutItem(state, level, pos, player, hit);
    }

}
