/*
 * Runs a processing machine whose inventory is split into lanes, each with one input slot and one
 * output slot, plus optional extra slots and one slot per upgrade type. Each server tick calls
 * AutoOutput.tick and finds the lanes whose recipe output still fits. It charges energy for every
 * active lane and advances one shared progress counter. When that counter reaches the process
 * time, it crafts all ready lanes together. Sided item access passes through the port config,
 * turned relative to the block's facing, while pipes use pipeInsert and pipeExtract; the whole
 * state is saved to disk and also sent to clients as the update tag.
 */
package br.com.calvovik.blockentity;

import br.com.calvovik.block.MachineBlock;
import br.com.calvovik.energy.IEnergyConnectable;
import br.com.calvovik.energy.MachineEnergyHandler;
import br.com.calvovik.energy.ModEnergyStorage;
import br.com.calvovik.industry.PortConfig;
import br.com.calvovik.industry.PortMachine;
import br.com.calvovik.machine.MachineTier;
import br.com.calvovik.machine.SideConfig;
import br.com.calvovik.machine.UpgradeType;
import br.com.calvovik.machine.recipe.ProcessingRecipe;
import br.com.calvovik.transport.IItemConnectable;
import br.com.calvovik.transport.MachineItemHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Base de toda maquina do mod: pistas (1 entrada + 1 saida cada), slots extras
 * opcionais e upgrades, com energia e portas configuraveis por lado.
 */
public abstract class AbstractMachineBlockEntity extends BlockEntity
        implements MenuProvider, IEnergyConnectable, IItemConnectable, PortMachine,
        br.com.calvovik.machine.Silenciavel {

    /** configuracao das portas desta maquina, por lado */
    private final PortConfig ports = new PortConfig();

    @Override public PortConfig ports() { return ports; }

    @Override
    public Direction front() {
        // Reads FACING from the current block state, so world sides can be turned into sides
        // relative to the front.
        return getBlockState().getValue(br.com.calvovik.block.MachineBlock.FACING);
    }

    @Override
    public void portsChanged() {
        // Marks the data dirty first, then drops cached capability lookups so they are rebuilt
        // with the new ports, then sends the block to clients with flag 3.
        setChanged(); // grava no disco
        if (level != null) {
            level.invalidateCapabilities(worldPosition); // capabilities recomputam
            // e manda pro cliente
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /* ---- item por lado: o lado do mundo e convertido pro lado relativo a frente ---- */

    @Override
    public net.neoforged.neoforge.transfer.ResourceHandler<net.neoforged.neoforge.transfer.item.ItemResource>
            items(net.minecraft.core.Direction side) {
        // A null side skips the ports and gets the shared internal handler. For a real side, every
        // insert asks ports.input(0, …) and every extract asks ports.output(0, …) for that side
        // taken relative to front(). The predicates ignore their argument, so the side alone
        // decides, not the item.
        if (side == null) return getCapItems(); // interno: tudo livre
        // o corte POR FACE acontece AQUI: a porta decide inserir/extrair
        return new br.com.calvovik.industry.PortHandler<>(
                getCapItems(),
                s -> ports.input(0, PortConfig.relative(front(), side)),
                s -> ports.output(0, PortConfig.relative(front(), side)));
    }

    /**
     * Saved and loaded together with the ports, and exposed through getSideConfig.
     */
    protected final SideConfig sideConfig = new SideConfig();
    
    /**
     * A single counter shared by all lanes. maxProgress holds the last process time computed in
     * serverTick and starts at 1.
     */
    protected int progress = 0;
    protected int maxProgress = 1;
    /**
     * Switched by alternaAutoSort and persisted. When set and there is more than one lane,
     * serverTick calls organizaEntradas every 5 game ticks.
     */
    protected boolean autoSort = false;

    protected final ModEnergyStorage energy;
    /**
     * Both handlers are created lazily by their getters and then cached, so items(side) always
     * wraps the same item handler.
     */
    private MachineEnergyHandler capEnergy;
    private MachineItemHandler capItems;

    /** quantidade de slots de upgrade */
    public static final int UPGRADE_SLOTS = 3;
    /**
     * Its size is fixed at construction from totalSlots(); the layout helpers below index into it.
     */
    protected final ItemStackHandler inventory;

    protected final MachineTier tier;
    protected final int baseFEt;

    protected AbstractMachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state,
                                         int baseFEt) {
        super(type, pos, state);
        // Must be assigned before the inventory below, because totalSlots() depends on lanes(),
        // which by default uses tier.ordinal(). Any override of lanes() or extraSlots() runs
        // inside this constructor, before the subclass's own fields are assigned.
        this.tier = state.getBlock() instanceof br.com.calvovik.block.MachineBlock mb
                ? mb.getTier() : MachineTier.IRON;
        this.baseFEt = baseFEt;
        // inventario DINAMICO: lanes (1..N) + extras opcionais + upgrades.
        // Maquinas com pistas independentes sobrescrevem lanes().
        this.inventory = new ItemStackHandler(totalSlots()) {
            @Override
            protected void onContentsChanged(int slot) {
                // Upgrade slots also push a block update from the server, because temUpgrade and
                // silenciada read those slots on the client as well.
                setChanged();
                // upgrades ligam/desligam SOZINHOS conforme o item no slot: avisa o cliente
                if (isUpgradeSlot(slot) && level != null && !level.isClientSide()) {
                    level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
                }
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                // Input slots accept any item here; recipe filtering happens in acceptsInput.
                if (isInputSlot(slot)) return true; // insercao AUTOMATICA segue livre
                if (isUpgradeSlot(slot)) {
                    // so aceita o upgrade DESTE slot
                    return br.com.calvovik.item.UpgradeItem.serve(
                            stack, tipoDoSlot(slot), tier);
                }
                // Outputs and extras refuse inserts through this handler. The machine fills them
                // itself with setStackInSlot, which does not consult isItemValid.
                return false; // extras e outputs: nada entra por aqui
            }

            @Override
            public int getSlotLimit(int slot) {
                // Each upgrade slot holds at most one item.
                return isUpgradeSlot(slot) ? 1 : super.getSlotLimit(slot);
            }
        };
        // Created after the inventory, sized from the tier's energyBuffer. Its callback marks the
        // block entity dirty.
        this.energy = new ModEnergyStorage(tier.energyBuffer(), tier.energyBuffer(), 0,
                this::setChanged);
    }

    /* ---- anatomia de slots (sobrescreve pra maquinas de varias pistas) ---- */

    /** quantas pistas INDEPENDENTES (cada uma: 1 entrada + 1 saida): uma por nivel do tier */
    public int lanes() { return tier.ordinal() + 1; }

    /** slots EXTRAS alem dos de pista (0 no padrao) */
    protected int extraSlots() { return 0; }

    /** layout: [input 0..lanes-1][output][extras][upgrades] */
    public int totalSlots() { return 2 * lanes() + extraSlots() + UPGRADE_SLOTS; }

    /**
     * Example: a tier with ordinal 2 gives 3 lanes. With no extras, inputs are slots 0–2, outputs
     * 3–5 and upgrades 6–8, for a total of 9.
     */
    public int inputSlot(int lane) { return lane; }
    public int outputSlot(int lane) { return lanes() + lane; }
    public int firstExtraSlot() { return 2 * lanes(); }
    public int firstUpgradeSlot() { return 2 * lanes() + extraSlots(); }

    public boolean isInputSlot(int slot) { return slot >= 0 && slot < lanes(); }
    public boolean isOutputSlot(int slot) { return slot >= lanes() && slot < 2 * lanes(); }
    /**
     * The range comes from totalSlots(), so extras always sit between the outputs and the first
     * upgrade slot.
     */
    public boolean isUpgradeSlot(int slot) { return slot >= firstUpgradeSlot() && slot < totalSlots(); }

    /** 1 upgrade por tipo, na ordem do enum */
    public UpgradeType tipoDoSlot(int slot) {
        // Valid only for upgrade slots. The slot offset must match the UpgradeType ordinal, which
        // is the same mapping temUpgrade uses in the other direction.
        return UpgradeType.values()[slot - firstUpgradeSlot()];
    }

    /** a receita desta pista, pelo item na entrada dela */
    @Nullable
    protected ProcessingRecipe laneRecipe(int lane) {
        // Returns whatever recipeFor gives for this lane's current input stack, which may be null.
        return recipeFor(inventory.getStackInSlot(inputSlot(lane)));
    }

    @Override
    public boolean acceptsInput(net.neoforged.neoforge.transfer.item.ItemResource item) {
        ItemStack stack = item.toStack(1);
        // Tests a full stack of the item, so a recipe that needs several items still matches an
        // offer of one.
        return recipeFor(stack.copyWithCount(stack.getMaxStackSize())) != null;
    }
    protected abstract ProcessingRecipe recipeFor(ItemStack input);

    /* ---- upgrades ---- */

    /** o upgrade DESTE tipo esta instalado */
    public boolean temUpgrade(UpgradeType tipo) {
        // Checks that the stack fits this type and tier, not merely that the slot holds something.
        int slot = firstUpgradeSlot() + tipo.ordinal();
        return br.com.calvovik.item.UpgradeItem.serve(inventory.getStackInSlot(slot), tipo, tier);
    }

    /** muffler instalado = maquina silenciada */
    @Override
    public boolean silenciada() {
        return temUpgrade(UpgradeType.MUFFLER);
    }

    /* ---- auto-distribuicao das entradas ---- */

    public boolean autoSort() { return autoSort; }

    /** pedido da UI: alterna, persiste e avisa o cliente */
    public void alternaAutoSort() {
        autoSort = !autoSort;
        setChanged();
        // The update sends the new flag to clients through getUpdateTag.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }

    /** Upgrade que nao serve no slot (ou excedente alem de 1) cai acima da maquina. */
    private void devolveUpgradesQueNaoServem() {
        // Runs every tick. It keeps one valid upgrade per slot and drops the rest one block above
        // the machine.
        if (level == null) return; // sem mundo nao ha onde dropar
        for (int s = firstUpgradeSlot(); s < totalSlots(); s++) {
            ItemStack pilha = inventory.getStackInSlot(s);
            if (pilha.isEmpty()) continue;
            boolean serve = br.com.calvovik.item.UpgradeItem.serve(
                    pilha, tipoDoSlot(s), tier);
            // Example: 3 valid upgrades keep 1 and drop 2; 2 invalid items keep 0 and drop both.
            int fica = serve ? 1 : 0;
            if (pilha.getCount() <= fica) continue;
            ItemStack sobra = pilha.copyWithCount(pilha.getCount() - fica);
            inventory.setStackInSlot(s, fica == 0 ? ItemStack.EMPTY : pilha.copyWithCount(fica));
            net.minecraft.world.Containers.dropItemStack(level,
                    worldPosition.getX(), worldPosition.getY() + 1, worldPosition.getZ(), sobra);
        }
    }

    /** Equaliza as entradas entre as pistas com o mesmo item: move metade da
     *  diferenca, em multiplos da quantidade que a receita consome, sem passar
     *  do stack maximo. */
    private void organizaEntradas() {
        // For each source lane with a recipe, it compares the source with every other lane. The
        // unit is the recipe's input count, at least 1.
        for (int de = 0; de < lanes(); de++) {
            ProcessingRecipe r = laneRecipe(de);
            if (r == null) continue;
            int unidade = java.lang.Math.max(1, r.inputCount());
            for (int para = 0; para < lanes(); para++) {
                if (para == de) continue;
                // Both stacks are fetched again on each pass, because setStackInSlot below
                // replaces the stacks.
                ItemStack srcS = inventory.getStackInSlot(inputSlot(de));
                ItemStack dstS = inventory.getStackInSlot(inputSlot(para));
                // Once the source lane is empty, nothing more can move from it.
                if (srcS.isEmpty()) break;
                if (!dstS.isEmpty()
                        && !ItemStack.isSameItemSameComponents(srcS, dstS)) continue;
                // Example: source 40, target 10, unit 4. (40−10)/2 gives 15, rounded down to 12,
                // and capped by 64−10 room. The target ends at 22 and the source at 28. A fuller
                // target gives a negative move and is skipped.
                int move = (srcS.getCount() - dstS.getCount()) / 2;
                move -= move % unidade;
                move = java.lang.Math.min(move, srcS.getMaxStackSize() - dstS.getCount());
                if (move < unidade) continue;
                // The target copy is made from the source stack, so an empty target takes the
                // source's item and components.
                inventory.setStackInSlot(inputSlot(para),
                        srcS.copyWithCount(dstS.getCount() + move));
                inventory.setStackInSlot(inputSlot(de),
                        srcS.copyWithCount(srcS.getCount() - move));
            }
        }
    }

    /**
     * Order each tick: auto output, collect ready lanes, return stray upgrades, sort inputs, spend
     * energy and progress, then update LIT.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractMachineBlockEntity be) {
        boolean wasLit = state.getValue(MachineBlock.LIT);
        boolean working = false;

        // saida automatica
        br.com.calvovik.industry.AutoOutput.tick(level, pos, be);

        // uma lane so conta se tem receita e a saida dela CABE
        int lanes = be.lanes();
        // Filled per lane index. Only these recipes are crafted when the cycle completes.
        ProcessingRecipe[] ready = new ProcessingRecipe[lanes];

        int active = 0;
        int longest = 0;
        for (int lane = 0; lane < lanes; lane++) {
            ProcessingRecipe r = be.laneRecipe(lane);
            if (r != null && be.canFitLane(lane, r)) {
                ready[lane] = r;
                active++;
                // The longest base time among the ready lanes sets the length of the shared cycle.
                longest = Math.max(longest, r.baseTicks());
            }
        }

        // Both steps run after the ready lanes are collected. craftLane checks the input again, so
        // a lane whose items were moved away is skipped.
        be.devolveUpgradesQueNaoServem();
        // auto-distribuicao a cada 5 ticks
        if (be.autoSort && lanes > 1 && level.getGameTime() % 5 == 0) {
            be.organizaEntradas();
        }

        // === ENERGIA: tarifa por tick multiplicada pelas pistas ativas. Sem
        // energia suficiente o tick inteiro pausa.
        if (active > 0) {
            boolean velocidade = be.temUpgrade(UpgradeType.SPEED);
            boolean economia = be.temUpgrade(UpgradeType.ENERGY);
            int processTime = be.tier.processTime(longest, velocidade);
            // The cost scales with the number of active lanes. Example: 20 per tick across 3 ready
            // lanes costs 60 per tick.
            int energyTick = be.tier.energyPerTick(be.baseFEt, velocidade, economia) * active;
            be.maxProgress = processTime;

            // All or nothing: with less stored energy, progress stays where it is and working
            // stays false, so the block goes unlit.
            if (be.energy.getEnergyStored() >= energyTick) {
                be.energy.setEnergy(be.energy.getEnergyStored() - energyTick);
                be.progress++;

                working = true;

                // Uses ">=" because processTime can shrink between ticks, for example when a
                // longer lane drops out or a speed upgrade is added, leaving progress already past
                // it.
                if (be.progress >= processTime) {
                    // crafta todas as lanes prontas
                    for (int lane = 0; lane < lanes; lane++) {
                        if (ready[lane] != null) be.craftLane(lane, ready[lane]);
                    }
                    be.progress = 0;
                }
                be.setChanged();
            }
        } else if (be.progress > 0) {
            // With no ready lane, progress falls by 2 per tick, for example 7, 5, 3, 1, 0.
            be.progress = Math.max(0, be.progress - 2);
            be.setChanged();
        }

        // The block state is written only when LIT actually changes, not on every tick.
        if (wasLit != working) {
            level.setBlock(pos, state.setValue(MachineBlock.LIT, working), 3);
        }
    }

    /** Uma pista CABE se a saida dela caber: o principal no slot de saida da pista
     *  e o secundario (se houver) no slot configurado por subclasse. */
    protected boolean canFitLane(int lane, ProcessingRecipe recipe) {
        // The secondary output must also fit even though it only drops by chance. A recipe with a
        // secondary never fits on a machine whose secondarySlot() is negative.
        if (!fits(outputSlot(lane), recipe.assembleOutput())) return false;
        if (recipe.hasSecondary()) {
            int sec = secondarySlot();
            if (sec < 0 || !fits(sec, recipe.assembleSecondary())) return false;
        }
        return true;
    }

    /** Slot do output secundario. -1 = maquina sem secundario. Subclasses com
     *  secundario sobrescrevem. */
    protected int secondarySlot() { return -1; }

    /** O resultado cabe no slot? Vazio ou mesmo item com espaco. */
    private boolean fits(int slot, ItemStack incoming) {
        ItemStack current = inventory.getStackInSlot(slot);
        if (current.isEmpty()) return true;
        // A non-empty slot fits only the same item and components, and the combined count must
        // stay within the max stack size.
        return ItemStack.isSameItemSameComponents(current, incoming)
                && current.getCount() + incoming.getCount() <= current.getMaxStackSize();
    }

    protected void craftLane(int lane, ProcessingRecipe recipe) {
        ItemStack in = inventory.getStackInSlot(inputSlot(lane));
        // The input is checked again because it may have changed since the lane was judged ready.
        if (in.isEmpty() || !in.is(recipe.input()) || in.getCount() < recipe.inputCount()) return;
        in.shrink(recipe.inputCount());
        // An emptied stack is replaced with EMPTY through the handler.
        if (in.isEmpty()) inventory.setStackInSlot(inputSlot(lane), ItemStack.EMPTY);

        depositOutput(outputSlot(lane), recipe.assembleOutput());
        // The secondary output is rolled against secondaryChance once per craft, and only when a
        // level is present.
        if (recipe.hasSecondary() && secondarySlot() >= 0 && level != null
                && level.getRandom().nextFloat() < recipe.secondaryChance()) {
            depositOutput(secondarySlot(), recipe.assembleSecondary());
        }
        setChanged();
    }

    private void depositOutput(int slot, ItemStack stack) {
        ItemStack current = inventory.getStackInSlot(slot);
        if (current.isEmpty()) {
            inventory.setStackInSlot(slot, stack.copy());
        } else if (ItemStack.isSameItemSameComponents(current, stack)) {
            // Grows at most up to the max stack size; canFitLane already checked for room before
            // crafting.
            current.grow(Math.min(stack.getCount(), current.getMaxStackSize() - current.getCount()));
        }
    }

    /**
     * PIPE: percorre os slots de INPUT em ordem de pista. Mesmo item completa o
     * stack; o primeiro slot vazio recebe todo o restante.
     */
    @Override
    public ItemStack pipeInsert(ItemStack stack, boolean simulate) {
        // Goes through input slots in lane order without a recipe check. Stacks of the same item
        // are topped up, and the first empty slot ends the search by taking all that remains.
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack remaining = stack.copy();
        for (int lane = 0; lane < lanes(); lane++) {
            int s = inputSlot(lane);
            ItemStack current = inventory.getStackInSlot(s);
            if (current.isEmpty()) {
                if (!simulate) inventory.setStackInSlot(s, remaining.copy());
                return ItemStack.EMPTY;
            }
            // Example: lanes [A×60, empty, A×10] and an insert of A×10. Lane 0 takes 4, lane 1
            // receives 6, and lane 2 is never reached.
            if (ItemStack.isSameItemSameComponents(current, remaining)) {
                int space = current.getMaxStackSize() - current.getCount();
                int moved = Math.min(space, remaining.getCount());
                if (moved > 0) {
                    // A simulated insert still shrinks its own copy, so it reports the remainder
                    // without touching the inventory.
                    if (!simulate) current.grow(moved);
                    remaining.shrink(moved);
                    if (!simulate) setChanged();
                    if (remaining.isEmpty()) return ItemStack.EMPTY;
                }
            }
        }
        return remaining;
    }

    /** PIPE: puxa do primeiro slot nao vazio entre saidas e extras. */
    @Override
    public ItemStack pipeExtract(int maxCount, boolean simulate) {
        // Scans outputs, then extras, and takes only from the first non-empty slot, up to
        // maxCount. It never combines several slots into one result.
        for (int s = lanes(); s < firstUpgradeSlot(); s++) {
            ItemStack current = inventory.getStackInSlot(s);
            if (current.isEmpty()) continue;
            int taken = Math.min(maxCount, current.getCount());
            ItemStack result = current.copyWithCount(taken);
            if (!simulate) {
                current.shrink(taken);
                if (current.isEmpty()) inventory.setStackInSlot(s, ItemStack.EMPTY);
                setChanged();
            }
            return result;
        }
        return ItemStack.EMPTY;
    }

    @Override
    public ModEnergyStorage getEnergyStorage() {
        return energy;
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public MachineTier getTier() {
        return tier;
    }
    
    public SideConfig getSideConfig() {
        return sideConfig;
    }
    
    public MachineEnergyHandler getCapEnergy() {
        // Created lazily once and reused afterwards.
        if (capEnergy == null) {
            capEnergy = new MachineEnergyHandler(energy, true, false);
        }
        return capEnergy;
    }
    
    public MachineItemHandler getCapItems() {
        // Shared with items(side), which wraps this same instance for each face.
        if (capItems == null) {
            // insere so nas entradas (slots 0..lanes-1); extrai de saidas e extras
            capItems = new MachineItemHandler(inventory,
                this::isInputSlot,
                s -> s >= lanes() && s < firstUpgradeSlot());
        }
        return capItems;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Progress", progress);
        output.putInt("Energy", energy.getEnergyStored());
        output.putBoolean("AutoSort", autoSort);
        sideConfig.save(output);
        ports.save(output);
        
        // Salva inventario
        NonNullList<ItemStack> items = NonNullList.withSize(inventory.getSlots(), ItemStack.EMPTY);
        for (int i = 0; i < inventory.getSlots(); i++) {
            items.set(i, inventory.getStackInSlot(i));
        }
        ContainerHelper.saveAllItems(output, items);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        progress = input.getIntOr("Progress", 0);
        // Missing keys fall back to zero progress, zero energy and auto sort off.
        energy.setEnergy(input.getIntOr("Energy", 0));
        autoSort = input.getBooleanOr("AutoSort", false);
        sideConfig.load(input);
        ports.load(input);
        
        // Carrega inventario
        NonNullList<ItemStack> items = NonNullList.withSize(inventory.getSlots(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(input, items);
        for (int i = 0; i < inventory.getSlots(); i++) {
            inventory.setStackInSlot(i, items.get(i));
        }
    }

    /**
     * Chamado ANTES da remocao do bloco: no servidor, dropa todo o inventario
     * e esvazia os slots.
     */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Only the server drops items. Each slot is cleared after its drop, so the stacks are not
        // left behind in the inventory.
        if (level != null && !level.isClientSide()) {
            for (int i = 0; i < inventory.getSlots(); i++) {
                ItemStack stack = inventory.getStackInSlot(i);
                if (!stack.isEmpty()) {
                    net.minecraft.world.Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
                }
                inventory.setStackInSlot(i, ItemStack.EMPTY);
            }
        }
        super.preRemoveSideEffects(pos, state);
    }

    // === Sync cliente ===

    @Nullable
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, so clients receive progress, energy, autoSort,
        // the ports and the whole inventory, including the upgrades.
        return saveWithoutMetadata(registries);
    }
}
