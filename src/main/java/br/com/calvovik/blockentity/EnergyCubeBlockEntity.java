/*
 * Runs a tiered energy cube that holds an energy buffer and a two-slot inventory. Each server tick
 * follows a fixed order. It pins the buffer full for a creative cube or empties it for a drain
 * cube, then updates the block's CARGA state from the fill fraction. Next it charges the
 * PecaEnergia in the input slot, moving it to the output slot once full, and finally pushes energy
 * into the network toward consumers and emptier cubes. Item cables fill the cube through
 * pipeInsert and drain it through pipeExtract. The screen reads energy through dataAccess. Energy
 * and both slots are saved and also sent to clients in the full update tag.
 */
package br.com.calvovik.blockentity;

import br.com.calvovik.block.EnergyCubeBlock;
import br.com.calvovik.energy.EnergyNetworkUtil;
import br.com.calvovik.energy.IEnergyConnectable;
import br.com.calvovik.energy.MachineEnergyHandler;
import br.com.calvovik.energy.ModEnergyStorage;
import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.menu.EnergyCubeMenu;
import br.com.calvovik.transport.IItemConnectable;
import br.com.calvovik.transport.MachineItemHandler;
import br.com.calvovik.wyrm.item.PecaEnergia;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * BlockEntity do cubo de energia. Armazena energia E aceita itens (peças de energia)
 * num inventário de 2 slots. O item que entra é carregado com a energia armazenada;
 * quando enche, vai para o slot de saída, de onde pode ser puxado por automação.
 * O inventário é sincronizado pelo update packet padrão do BlockEntity.
 */
public class EnergyCubeBlockEntity extends BlockEntity implements MenuProvider, IEnergyConnectable, IItemConnectable {

    /**
     * The input slot only ever receives a single item from cables, because pipeInsert stores a
     * one-item copy.
     */
    public static final int SLOT_ENTRADA = 0;
    /**
     * desceParaSaida is the only code here that fills this slot, and only while it is empty, so a
     * finished item waits here until automation pulls it out.
     */
    public static final int SLOT_SAIDA = 1;

    /**
     * Fixed at construction from the block; capacity and transfer rate are both derived from it.
     */
    private final MachineTier tier;
    private final ModEnergyStorage energy;

    /**
     * Every slot change goes through onContentsChanged, which marks the block entity dirty so the
     * inventory is saved.
     */
    private final ItemStackHandler inventario = new ItemStackHandler(2) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack pilha) {
            // Só “peças de energia” entram, e apenas no slot de entrada.
            return slot == SLOT_ENTRADA && pilha.getItem() instanceof PecaEnergia;
        }
    };

    // Estado sincronizado para a tela (barra de energia): índice 0 = energia atual, 1 = capacidade.
    public final ContainerData dataAccess = new ContainerData() {
        // Index 0 is the current energy and index 1 the capacity; any other index reads as 0.
        @Override
        public int get(int index) {
            return switch (index) {
                case 0 -> energy.getEnergyStored();
                // Creative and drain cubes report Integer.MAX_VALUE here.
                case 1 -> energy.getMaxEnergyStored();
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Only the stored energy can be written through the menu data; capacity stays as the
            // constructor set it.
            if (index == 0) {
                energy.setEnergy(value);
            }
        }

        @Override
        public int getCount() {
            // Must match the two indices handled in get.
            return 2;
        }
    };

    /**
     * Created lazily on the first getCapItems call and then reused, so every caller shares one
     * wrapper.
     */
    private MachineItemHandler capItens;

    /**
     * Created lazily on the first getCapEnergy call and then reused.
     */
    private MachineEnergyHandler capEnergy;

    public EnergyCubeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ENERGY_CUBE.get(), pos, state);
        // tier lido do bloco (fallback IRON); Criativo e Dreno têm capacidade ilimitada
        this.tier = state.getBlock() instanceof EnergyCubeBlock cube ? cube.getTier() : MachineTier.IRON;
        // Creative and drain cubes get Integer.MAX_VALUE. Other cubes get four times the tier's
        // energyBuffer, so a buffer of 10000 gives 40000.
        int capacidade = (state.getBlock() instanceof EnergyCubeBlock cube && (cube.isCreative() || cube.isDreno()))
                ? Integer.MAX_VALUE : tier.energyBuffer() * 4;
        // The same capacity is used for all three size arguments, and setChanged is handed to the
        // storage as a callback so the storage can mark this block entity dirty.
        this.energy = new ModEnergyStorage(capacidade, capacidade, capacidade, this::setChanged);
    }

    /** Fração de carga do cubo (0..1). */
    public double fracaoCheia() {
        // A capacity of zero returns 0.0 instead of dividing by zero; 30000 stored of 40000 gives
        // 0.75.
        int max = energy.getMaxEnergyStored();
        return max <= 0 ? 0.0D : (double) energy.getEnergyStored() / max;
    }

    /** Taxa máxima de distribuição/recarga por tick (escala com o tier; criativo = infinito). */
    public int transferRate() {
        // A tier with energyMultiplier 4 moves at most 1280 per tick.
        return isCreative() ? Integer.MAX_VALUE : 320 * tier.energyMultiplier();
    }

    /** Cubo Dreno: descarta a energia recebida e não distribui nem repassa. */
    private boolean isDreno() {
        // Reads the block from the current block state on every call rather than caching it.
        return getBlockState().getBlock() instanceof EnergyCubeBlock cube && cube.isDreno();
    }

    private boolean isCreative() {
        return getBlockState().getBlock() instanceof EnergyCubeBlock cube && cube.isCreative();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, EnergyCubeBlockEntity cube) {
        // Refilling before charging lets a creative cube charge an item fully in one tick.
        if (cube.isCreative()) {
            cube.energy.setEnergy(cube.energy.getMaxEnergyStored()); // gerador infinito
        }
        // Zeroing here, before carregaItem, means a drain cube never has energy to charge an item
        // and always skips the distribution below.
        if (cube.isDreno()) {
            cube.energy.setEnergy(0); // nada acumula
        }
        // Atualiza o estado "carga" do bloco conforme a fração de energia.
        int degrau = br.com.calvovik.block.EnergyCubeBlock.nivel(cube.fracaoCheia());
        // setBlock with flag 3 notifies neighbours and sends the change to clients. Comparing
        // first keeps that from happening every tick when the step has not changed.
        if (state.hasProperty(br.com.calvovik.block.EnergyCubeBlock.CARGA)
                && state.getValue(br.com.calvovik.block.EnergyCubeBlock.CARGA) != degrau) {
            level.setBlock(pos, state.setValue(br.com.calvovik.block.EnergyCubeBlock.CARGA, degrau), 3);
        }
        // Charging runs before distribution, so the held item is served from the buffer before the
        // network.
        cube.carregaItem();
        // Distribui a energia do cubo pela rede. Outros cubos só recebem se estiverem
        // MENOS cheios que este; cubos com a mesma fração não trocam.
        if (cube.energy.getEnergyStored() > 0 && !cube.isDreno()) {
            // The fraction is captured before distributing, so every receiver is compared against
            // this cube's level at the start of the tick.
            double minha = cube.fracaoCheia();
            // Non-cube receivers are always eligible. Another cube only receives if it is more
            // than 0.02 emptier: at 0.50, a cube at 0.47 receives but one at 0.49 does not, so two
            // nearly equal cubes do not keep passing energy back and forth.
            EnergyNetworkUtil.distribute(level, pos, cube.energy, cube.transferRate(),
                    e -> !(e instanceof EnergyCubeBlockEntity outro) || outro.fracaoCheia() < minha - 0.02D);
        }
        // Criativo: mantém a reserva cheia também depois do repasse.
        if (cube.isCreative()) {
            // The second refill restores whatever distribute drew out, so a creative cube never
            // ends a tick below full.
            cube.energy.setEnergy(cube.energy.getMaxEnergyStored());
        }
    }

    /** Cubo Criativo (reservatório infinito). */
    public boolean criativo() {
        return isCreative();
    }

    // ---- Carregamento da "peça de energia" (automático) ----

    private void carregaItem() {
        // Does nothing when the input slot is empty.
        ItemStack entrada = inventario.getStackInSlot(SLOT_ENTRADA);
        if (entrada.isEmpty()) return;

        if (entrada.getItem() instanceof PecaEnergia peca) {
            // falta is the charge still missing; a capacity of 1000 with 700 stored gives 300.
            int cap = peca.capacidade(entrada);
            int falta = cap - peca.carga(entrada);
            // An already full piece is moved to the output slot without touching the buffer.
            if (falta <= 0) {
                desceParaSaida();
                return;
            }
            // With an empty buffer the piece simply waits in the input slot.
            if (energy.getEnergyStored() <= 0) return;

            // The offer is limited by what the cube holds: falta 300 with 200 stored offers 200.
            int quanto = Math.min(falta, energy.getEnergyStored());
            // The piece may accept less than offered, so only the accepted amount is taken from
            // the buffer.
            int aceito = peca.recebe(entrada, quanto, false); // extrai do buffer do cubo → carrega a peça
            if (aceito > 0) {
                energy.setEnergy(energy.getEnergyStored() - aceito);
                setChanged();
            }
            // Checked again after charging, so a piece that fills this tick moves out in the same
            // tick.
            if (peca.carga(entrada) >= peca.capacidade(entrada)) {
                desceParaSaida();
            }
        } else {
            // Item que não é peça: só passa adiante.
            desceParaSaida();
        }
    }

    /**
     * Returns without moving anything while the output slot is occupied, so the item stays in the
     * input slot until the output is emptied.
     */
    private void desceParaSaida() {
        if (!inventario.getStackInSlot(SLOT_SAIDA).isEmpty()) return;
        ItemStack pronto = inventario.getStackInSlot(SLOT_ENTRADA);
        if (pronto.isEmpty()) return;
        // quandoEnche may return a different stack, and that result is what goes to the output
        // slot.
        if (pronto.getItem() instanceof PecaEnergia peca) pronto = peca.quandoEnche(pronto);
        // The output slot is filled before the input slot is cleared, so the item is held in a
        // slot at every step.
        inventario.setStackInSlot(SLOT_SAIDA, pronto.copy());
        inventario.setStackInSlot(SLOT_ENTRADA, ItemStack.EMPTY);
        setChanged();
    }

    // ---- IItemConnectable (cabos de item) ----

    @Override
    public ItemStack pipeInsert(ItemStack pilha, boolean simular) {
        // An empty offer returns empty, meaning nothing is left over.
        if (pilha.isEmpty()) return ItemStack.EMPTY;
        // Anything the input slot rejects comes back untouched as the remainder.
        if (!inventario.isItemValid(SLOT_ENTRADA, pilha)) return pilha;
        // An occupied input slot refuses the whole stack, so cables deliver one piece at a time.
        if (!inventario.getStackInSlot(SLOT_ENTRADA).isEmpty()) return pilha;
        if (!simular) {
            // Only a one-item copy is stored; the caller's stack is not modified.
            inventario.setStackInSlot(SLOT_ENTRADA, pilha.copyWithCount(1));
            setChanged();
        }
        // The remainder is the stack minus one item in both simulated and real calls: 16 offered
        // returns 15.
        ItemStack sobra = pilha.copy();
        sobra.shrink(1);
        return sobra;
    }

    @Override
    public ItemStack pipeExtract(int maximo, boolean simular) {
        // This is the live stack held in the output slot, not a copy.
        ItemStack saida = inventario.getStackInSlot(SLOT_SAIDA);
        if (saida.isEmpty()) return ItemStack.EMPTY;
        // At most maximo items are taken: asking for 16 from an output holding 1 yields 1.
        int leva = Math.min(maximo, saida.getCount());
        ItemStack fora = saida.copyWithCount(leva);
        if (!simular) {
            // Shrinking the live stack bypasses setStackInSlot, so setChanged is called
            // explicitly. A slot left empty is reset to ItemStack.EMPTY.
            saida.shrink(leva);
            if (saida.isEmpty()) inventario.setStackInSlot(SLOT_SAIDA, ItemStack.EMPTY);
            setChanged();
        }
        return fora;
    }

    /**
     * Returns the live handler, so changes through it go through the same validation and change
     * callback.
     */
    public ItemStackHandler getInventario() {
        return inventario;
    }

    /** Ao remover o bloco, solta os itens dos slots e os esvazia. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Drops happen only on the server. Each slot is emptied after dropping, so the inventory
        // holds nothing once the block is gone.
        if (level != null && !level.isClientSide()) {
            for (int i = 0; i < inventario.getSlots(); i++) {
                ItemStack pilha = inventario.getStackInSlot(i);
                if (!pilha.isEmpty()) {
                    Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), pilha);
                }
                inventario.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
        super.preRemoveSideEffects(pos, state);
    }

    /** Capability de ITEM (IItemHandler): entrada aceita peças de energia; saída expõe os itens prontos. */
    public MachineItemHandler getCapItems() {
        // Insertion is limited to the input slot and extraction to the output slot, matching
        // isItemValid and the Javadoc.
        if (capItens == null) capItens = new MachineItemHandler(inventario, s -> s == SLOT_ENTRADA, s -> s == SLOT_SAIDA);
        return capItens;
    }

    @Override
    public ModEnergyStorage getEnergyStorage() {
        return energy;
    }

    public MachineTier getTier() {
        return tier;
    }

    /** Capability de ENERGIA (IEnergyStorage): expõe o buffer do cubo aos vizinhos. */
    public MachineEnergyHandler getCapEnergy() {
        if (capEnergy == null) capEnergy = new MachineEnergyHandler(energy, true, true);
        return capEnergy;
    }

    // ---- MenuProvider ----

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.calvovik.energy_cube");
    }

    @Override
    public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu receives only the block position, not this object.
        return new EnergyCubeMenu(containerId, inventory, worldPosition);
    }

    // ---- Persistência + sync do cliente ----

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Only the stored amount is saved; capacity is recomputed from the block on construction.
        output.putInt("Energy", energy.getEnergyStored());
        // ContainerHelper works on a NonNullList, so the handler's slots are copied into one
        // before saving.
        NonNullList<ItemStack> itens = NonNullList.withSize(inventario.getSlots(), ItemStack.EMPTY);
        for (int i = 0; i < inventario.getSlots(); i++) itens.set(i, inventario.getStackInSlot(i));
        ContainerHelper.saveAllItems(output, itens);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing Energy key loads as 0.
        energy.setEnergy(input.getIntOr("Energy", 0));
        NonNullList<ItemStack> itens = NonNullList.withSize(inventario.getSlots(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, itens);
        // Each setStackInSlot fires onContentsChanged, so loading also marks the block entity
        // dirty.
        for (int i = 0; i < inventario.getSlots(); i++) inventario.setStackInSlot(i, itens.get(i));
    }

    @Override
    public @Nullable ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet carries the tag from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Sends the full saved data without metadata, so clients receive the energy and both slots
        // for the screen and rendering.
        return saveWithoutMetadata(registries);
    }
}
