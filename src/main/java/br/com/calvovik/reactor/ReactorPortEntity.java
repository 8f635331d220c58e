/*
 * Exposes one block of a multiblock reactor as a port that forwards fluid, fuel items and energy
 * to the controller stored in owner. Each forwarding call resolves the controller through
 * controller(), which yields null unless the controller is loaded, formed and lists this port, so
 * a loose port reports empty and accepts nothing. Fuel items either go straight into the
 * controller's tank 0 through the fuel handler, or wait in the ENTRA slot until dissolve() moves
 * them one unit at a time. Spent fuel collects in SAI through guardaResiduo() and leaves by
 * extraction or through the menu.
 */
package br.com.calvovik.reactor;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public final class ReactorPortEntity extends BlockEntity implements MenuProvider {

    /** Slots do estoque: entrada de combustível e saída de resíduo. */
    public static final int ENTRA = 0;
    public static final int SAI = 1;

    /**
     * Any change marks the block entity dirty so the stacks get saved. Only ENTRA accepts placed
     * items, and only fuel; SAI is filled by guardaResiduo through setStackInSlot.
     */
    public final ItemStackHandler estoque = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack pilha) {
            return slot == ENTRA && ehCombustivel(pilha);
        }
    };

    /**
     * Null until bind() runs or a saved position is loaded; it is saved and synced, but forwarding
     * only relies on it after controller() rechecks it.
     */
    BlockPos owner;

    public ReactorPortEntity(BlockPos pos, BlockState state) {
        super(ReactorRegistry.PORT_BE.get(), pos, state);
    }

    /**
     * Returns null unless the port is live, the owner chunk is loaded and the block entity there
     * is a ReactorBlockEntity whose form() is true and whose portPositions() contains this port.
     * Most handler methods call it on each access, so a broken structure stops forwarding at once.
     */
    ReactorBlockEntity controller() {
        if (isRemoved() || level == null || owner == null || !level.hasChunkAt(owner)) return null;
        return level.getBlockEntity(owner) instanceof ReactorBlockEntity c
                && c.form() && c.portPositions().contains(worldPosition)
                ? c : null;
    }

    /**
     * Binding again to the same controller does nothing. A new position is stored immutable,
     * marked for saving and pushed to clients so the screen can find the controller.
     */
    void bind(BlockPos controllerPos) {
        if (controllerPos.equals(owner)) return;
        owner = controllerPos.immutable();
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    // ===== Fluidos: o tanque 1 do controlador exposto pela porta. Porta solta = vazia/0.

    public final ResourceHandler<FluidResource> fluid =
            new ResourceHandler<>() {
                public int size() {
                    return 1;
                }

                // Slot 0 of this handler always maps to controller tank 1.
                private int tank() {
                    return 1;
                }

                public FluidResource getResource(int i) {
                    Objects.checkIndex(i, 1);
                    ReactorBlockEntity c = controller();
                    return c == null ? FluidResource.EMPTY : c.tanks.getResource(tank());
                }

                public long getAmountAsLong(int i) {
                    Objects.checkIndex(i, 1);
                    ReactorBlockEntity c = controller();
                    return c == null ? 0 : c.tanks.getAmountAsLong(tank());
                }

                public long getCapacityAsLong(int i, FluidResource resource) {
                    Objects.checkIndex(i, 1);
                    // Capacity and validity come from static controller rules, so they answer even
                    // with no controller bound.
                    return ReactorBlockEntity.capacidadeTanque(tank());
                }

                public boolean isValid(int i, FluidResource resource) {
                    Objects.checkIndex(i, 1);
                    return ReactorBlockEntity.accepts(tank(), resource); // mesma whitelist do controlador
                }

                public int insert(int i, FluidResource resource, int amount, TransactionContext tx) {
                    Objects.checkIndex(i, 1);
                    ReactorBlockEntity c = controller();
                    // The whitelist check runs here as well, so an invalid fluid is refused before
                    // the controller tank sees it; otherwise the tank's transactional insert
                    // decides the count.
                    return c == null || !isValid(i, resource) ? 0 : c.tanks.insert(tank(), resource, amount, tx);
                }

                public int extract(int i, FluidResource resource, int amount, TransactionContext tx) {
                    Objects.checkIndex(i, 1);
                    return 0; // através da porta não se tira do tanque
                }
            };

    // ===== Combustível: 0 = entra (dissolve direto no tanque 0 do controlador), 1 = sai (resíduo).

    public final ResourceHandler<ItemResource> combustivel = new ResourceHandler<>() {
        // Slot 0 is write-only: it reports empty and zero because inserted fuel dissolves into the
        // controller at once, while slot 1 mirrors the SAI stack.
        public int size() {
            return 2;
        }

        public ItemResource getResource(int i) {
            Objects.checkIndex(i, 2);
            if (i == ENTRA) return ItemResource.EMPTY;
            return ItemResource.of(estoque.getStackInSlot(SAI));
        }

        public long getAmountAsLong(int i) {
            Objects.checkIndex(i, 2);
            if (i == ENTRA) return 0;
            return estoque.getStackInSlot(SAI).getCount();
        }

        public long getCapacityAsLong(int i, ItemResource resource) {
            Objects.checkIndex(i, 2);
            return 64;
        }

        public boolean isValid(int i, ItemResource resource) {
            return i == ENTRA && milibaldesPorUnidade(resource.getItem()) > 0;
        }

        public int insert(int i, ItemResource resource, int amount, TransactionContext tx) {
            Objects.checkIndex(i, 2);
            if (i != ENTRA || !isValid(i, resource)) return 0;
            ReactorBlockEntity c = controller();
            if (c == null) return 0;
            int porUnidade = milibaldesPorUnidade(resource.getItem());
            if (porUnidade <= 0) return 0;
            // Só aceita unidades inteiras que caibam no tanque.
            long espaco = ReactorBlockEntity.TANK_CAPACITY - c.tanks.getAmountAsLong(0);
            int cabem = (int) Math.min(amount, espaco / porUnidade);
            if (cabem <= 0) return 0;
            int posto = c.tanks.insert(0, ReactorBlockEntity.fuel(), cabem * porUnidade, tx);
            // Dividing back turns the accepted millibuckets into whole items; if the tank takes
            // less than asked, the count is rounded down.
            return posto / porUnidade;
        }

        public int extract(int i, ItemResource resource, int amount, TransactionContext tx) {
            Objects.checkIndex(i, 2);
            if (i != SAI) return 0;
            ItemStack atual = estoque.getStackInSlot(SAI);
            if (atual.isEmpty() || !ItemResource.of(atual).equals(resource)) return 0;
            int tirado = Math.min(amount, atual.getCount());
            if (tirado <= 0) return 0;
            // The snapshot must be taken before the slot changes so that an aborted transaction
            // restores the original stack.
            residuoJournal.updateSnapshots(tx);
            estoque.setStackInSlot(SAI, atual.copyWithCount(atual.getCount() - tirado));
            return tirado;
        }
    };

    /** Milibaldes por unidade de item (0 = não é combustível). Lingote = MB_PER_INGOT; bloco = 9 lingotes. */
    public static int milibaldesPorUnidade(Item item) {
        // The config is read on each call, so a new value applies to the next insert or dissolve.
        int lingote = ReactorConfig.MB_PER_INGOT.get();
        if (item == ReactorRegistry.FUEL_INGOT.get()) return lingote;
        if (item == ReactorRegistry.FUEL_BLOCK.get().asItem()) return lingote * 9;
        return 0;
    }

    /** Gate de combustível do inventário (isItemValid) e da dissolução. */
    public static boolean ehCombustivel(ItemStack stack) {
        return !stack.isEmpty() && milibaldesPorUnidade(stack.getItem()) > 0;
    }

    /** Guarda um resíduo no slot SAI. Devolve quantos entraram (0 = cheio). */
    int guardaResiduo() {
        // Adds exactly one spent fuel item per call; a slot holding any other item, or a full
        // stack, refuses it.
        ItemStack atual = estoque.getStackInSlot(SAI);
        if (atual.isEmpty()) {
            estoque.setStackInSlot(SAI, new ItemStack(ReactorRegistry.SPENT_FUEL.get()));
            return 1;
        }
        if (atual.is(ReactorRegistry.SPENT_FUEL.get()) && atual.getCount() < atual.getMaxStackSize()) {
            estoque.setStackInSlot(SAI, atual.copyWithCount(atual.getCount() + 1));
            return 1;
        }
        return 0;
    }

    /** Derramar: joga os 2 slots no chão. */
    public void derrama() {
        // Only the server spawns item entities. Each non-empty slot is dropped as a copy and then
        // cleared, so its items cannot be dropped twice.
        if (level == null || level.isClientSide()) return;
        for (int i = 0; i < estoque.getSlots(); i++) {
            ItemStack pilha = estoque.getStackInSlot(i);
            if (!pilha.isEmpty()) {
                Block.popResource(level, worldPosition, pilha.copy());
                estoque.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
    }

    /** Ao remover a porta, ela derrama o que guardava. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        derrama();
        super.preRemoveSideEffects(pos, state);
    }

    /**
     * Dissolve uma unidade do slot ENTRA no tanque 0 do controlador. Sem espaço para uma unidade
     * inteira, não faz nada e o item fica no slot.
     */
    void dissolve() {
        // Only ports whose block kind is "fuel" dissolve items.
        if (level == null || level.isClientSide() || !kind().equals("fuel")) return;
        ReactorBlockEntity c = controller();
        if (c == null) return;
        ItemStack pilha = estoque.getStackInSlot(ENTRA);
        if (pilha.isEmpty()) return;
        int porUnidade = milibaldesPorUnidade(pilha.getItem());
        if (porUnidade <= 0) return;
        // Space is checked before any transaction opens, so a tank too full for one whole unit
        // leaves the item in place.
        if (ReactorBlockEntity.TANK_CAPACITY - c.tanks.getAmountAsLong(0) < porUnidade) return;
        try (var tx = Transaction.openRoot()) {
            // A short insert returns before commit, and closing the uncommitted root transaction
            // rolls it back, so a partial unit never stays in the tank.
            if (c.tanks.insert(0, ReactorBlockEntity.fuel(), porUnidade, tx) < porUnidade) return;
            tx.commit();
        }
        // The item is removed only after the commit; the controller is marked dirty because its
        // tank changed.
        estoque.extractItem(ENTRA, 1, false);
        c.setChanged();
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.calvovik.bio_reactor_fuel_port");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ReactorPortMenu(id, inv, worldPosition);
    }

    /** Energia do controlador exposta pela porta: só extração, inserção sempre 0. */
    public final EnergyHandler energy = new EnergyHandler() {
        // Amount and capacity are read from the controller's energy storage, while extraction goes
        // through its output handler.
        public long getAmountAsLong() {
            ReactorBlockEntity c = controller();
            return c == null ? 0 : c.energy.getEnergyStored();
        }

        public long getCapacityAsLong() {
            ReactorBlockEntity c = controller();
            return c == null ? 0 : c.energy.getCapacity();
        }

        public int insert(int amount, TransactionContext tx) {
            return 0;
        }

        public int extract(int amount, TransactionContext tx) {
            ReactorBlockEntity c = controller();
            return c == null ? 0 : c.output.extract(amount, tx);
        }
    };

    public String kind() {
        // The cast requires the port entity to sit on a ReactorPortBlock.
        return ((ReactorPortBlock) getBlockState().getBlock()).kind;
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // The sync tag is the full save data, so clients receive owner and both slots.
        return saveWithoutMetadata(provider);
    }

    /** Controlador formado, para a tela (não exige que a porta esteja na estrutura). */
    public ReactorBlockEntity controladorParaTela() {
        // Checks the formed field instead of form() and skips the removal and port-list checks, so
        // it can return a controller that controller() rejects.
        if (level == null || owner == null || !level.hasChunkAt(owner)) return null;
        return level.getBlockEntity(owner) instanceof ReactorBlockEntity c && c.formed ? c : null;
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        // Written as a packed long only when set; loading maps a missing key back to null.
        if (owner != null) out.putLong("Controller", owner.asLong());
        NonNullList<ItemStack> lista = NonNullList.withSize(estoque.getSlots(), ItemStack.EMPTY);
        for (int i = 0; i < lista.size(); i++) lista.set(i, estoque.getStackInSlot(i));
        ContainerHelper.saveAllItems(out, lista);
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        owner = in.getLong("Controller").map(BlockPos::of).orElse(null);
        NonNullList<ItemStack> lista = NonNullList.withSize(estoque.getSlots(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(in, lista);
        // The list starts filled with EMPTY, so each slot absent from the saved data is cleared.
        for (int i = 0; i < lista.size(); i++) estoque.setStackInSlot(i, lista.get(i));
    }

    // Snapshot do slot SAI para desfazer extrações transacionais.

    private final SnapshotJournal<ItemStack> residuoJournal = new SnapshotJournal<>() {
        protected ItemStack createSnapshot() {
            // The copy keeps the snapshot unchanged when the live stack is mutated later.
            return estoque.getStackInSlot(SAI).copy();
        }

        protected void revertToSnapshot(ItemStack snapshot) {
            estoque.setStackInSlot(SAI, snapshot);
        }
    };
}
