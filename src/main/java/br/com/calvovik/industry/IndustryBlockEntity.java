/*
 * Implements the block entity for a family of recipe machines whose kind comes from the block.
 * Each one has a five-slot inventory, fluid tanks, an energy buffer and a port configuration.
 * Every tick, tick runs the auto-transfer and ejects unusable upgrades. It then picks the first
 * recipe of this kind that passes a dry run, charges energy and advances progress, and commits the
 * recipe when progress is complete. An alloy mixer with no matching recipe falls back to
 * experimental alloy mixing instead. setChanged raises needsSync, and tick sends that state to
 * clients at most once every 10 game ticks.
 */
package br.com.calvovik.industry;

import br.com.calvovik.block.MachineBlock;
import br.com.calvovik.energy.IEnergyConnectable;
import br.com.calvovik.energy.MachineEnergyHandler;
import br.com.calvovik.energy.ModEnergyStorage;
import br.com.calvovik.machine.Silenciavel;
import br.com.calvovik.transport.MachineItemHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * Acts as a menu provider, a port-configurable machine, an energy connectable and a muffleable
 * machine; upgrade slots scale its time and energy cost.
 */
public final class IndustryBlockEntity extends BlockEntity implements MenuProvider, PortMachine, IEnergyConnectable, Silenciavel {

    /**
     * Capacity of each fluid tank, passed to MachineTanks.
     */
    public static final int CAPACITY = 16000;

    // Configuração de portas de cada lado — salva junto com a máquina.
    private final PortConfig ports = new PortConfig();

    // 5 slots: entrada (0), saída (1), upgrades de velocidade/energia/silenciador (2,3,4).
    public static final int SLOT_ENTRADA = 0, SLOT_SAIDA = 1, SLOT_VELOCIDADE = 2, SLOT_ENERGIA = 3, SLOT_SILENCIADOR = 4;
    public static final int SLOTS = 5;

    /** Tier fixo destas máquinas (ferro), usado para validar e calcular os upgrades. */
    public static final br.com.calvovik.machine.MachineTier TIER = br.com.calvovik.machine.MachineTier.IRON;

    /** Tipo de upgrade aceito em cada slot de upgrade (nulo = slot de item). */
    public static br.com.calvovik.machine.UpgradeType tipoDoSlot(int slot) {
        // tem finds a slot as SLOT_VELOCIDADE + ordinal, so this mapping and the declaration order
        // of UpgradeType must agree: SPEED, ENERGY, MUFFLER.
        if (slot == SLOT_VELOCIDADE) return br.com.calvovik.machine.UpgradeType.SPEED;
        if (slot == SLOT_ENERGIA) return br.com.calvovik.machine.UpgradeType.ENERGY;
        if (slot == SLOT_SILENCIADOR) return br.com.calvovik.machine.UpgradeType.MUFFLER;
        return null;
    }

    public final ItemStackHandler inventory = new ItemStackHandler(SLOTS) {
        @Override protected void onContentsChanged(int slot) { setChanged(); }
        // Item slots accept anything; upgrade slots accept only an upgrade that serves that slot's
        // type at the IRON tier.
        @Override public boolean isItemValid(int slot, ItemStack stack) {
            var tipo = tipoDoSlot(slot);
            return tipo == null || br.com.calvovik.item.UpgradeItem.serve(stack, tipo, TIER);
        }
        // Upgrade slots hold a single item.
        @Override public int getSlotLimit(int slot) { return tipoDoSlot(slot) == null ? super.getSlotLimit(slot) : 1; }
    };
    /**
     * Both predicates are s < 2, so only the input and output slots are exposed through this
     * handler; the upgrade slots never are.
     */
    private final MachineItemHandler itemStorage = new MachineItemHandler(inventory, s -> s < 2, s -> s < 2);

    /** A máquina tem esse upgrade instalado no slot correspondente? */
    public boolean tem(br.com.calvovik.machine.UpgradeType tipo) {
        return br.com.calvovik.item.UpgradeItem.serve(inventory.getStackInSlot(SLOT_VELOCIDADE + tipo.ordinal()), tipo, TIER);
    }

    @Override public boolean silenciada() { return tem(br.com.calvovik.machine.UpgradeType.MUFFLER); }

    /** Duração em ticks com o upgrade de velocidade aplicado (o tier define o ganho). */
    public int ticksCom(int base) {
        // For example, with a speed upgrade whose factor is 2.0, a base of 200 ticks becomes 100.
        // The result never drops below 1.
        double f = tem(br.com.calvovik.machine.UpgradeType.SPEED) ? TIER.velocidadeDoUpgrade() : 1.0;
        return Math.max(1, (int) Math.round(base / f));
    }

    /** Energia por tick com o upgrade de velocidade + o de gasto aplicados (gasto em %). */
    public int custoCom(int base) {
        // The speed factor multiplies cost too, and the energy upgrade scales it by its
        // percentage. For example, base 40 with speed 2.0 and gasto 75 gives 40 * 2.0 * 0.75 = 60.
        double f = (tem(br.com.calvovik.machine.UpgradeType.SPEED) ? TIER.velocidadeDoUpgrade() : 1.0)
                 * (tem(br.com.calvovik.machine.UpgradeType.ENERGY) ? TIER.gastoDoUpgrade() / 100.0 : 1.0);
        return Math.max(1, (int) Math.round(base * f));
    }

    /** Joga acima da máquina o que sobra ou não serve nos slots de upgrade. */
    private void devolveUpgradesQueNaoServem() {
        // Each upgrade slot keeps one item if it serves the slot and nothing otherwise; the excess
        // is dropped one block above the machine. For example, 3 valid upgrades leave 1 and drop
        // 2.
        for (int s = SLOT_VELOCIDADE; s < SLOTS; s++) {
            ItemStack st = inventory.getStackInSlot(s); if (st.isEmpty()) continue;
            int manter = br.com.calvovik.item.UpgradeItem.serve(st, tipoDoSlot(s), TIER) ? 1 : 0;
            if (st.getCount() > manter) {
                ItemStack sobra = st.copyWithCount(st.getCount() - manter);
                inventory.setStackInSlot(s, manter == 0 ? ItemStack.EMPTY : st.copyWithCount(manter));
                net.minecraft.world.Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY() + 1, worldPosition.getZ(), sobra);
            }
        }
    }

    /**
     * Field initializers run after the super constructor has set the block state, so kind() can
     * already read the block here.
     */
    public final MachineTanks tanks = new MachineTanks(kind().tanques(), CAPACITY, this::setChanged);

    private final ModEnergyStorage energy = new ModEnergyStorage(200_000, 20_000, 0, this::setChanged);
    public final MachineEnergyHandler capEnergy = new MachineEnergyHandler(energy, true, false);

    public int progress;
    /**
     * Starts at 1 and is clamped to at least 1 on load.
     */
    public int maxProgress = 1;
    /**
     * Identifies the recipe currently in progress; when a different key is chosen, progress resets
     * to 0.
     */
    private String activeRecipe = "";
    /**
     * Set by setChanged and cleared by sync; tick uses it to throttle client updates.
     */
    private boolean needsSync = true;

    /**
     * Total fluid consumed from the inputs and produced as output by one experimental alloy.
     */
    public static final int LIGA_MB = 1000;

    public IndustryBlockEntity(BlockPos pos, BlockState state) {
        super(IndustryRegistry.BE.get(), pos, state);
    }
    /**
     * The block must be an IndustryBlock, otherwise this cast fails.
     */
    public IndustryKind kind() { return ((IndustryBlock) getBlockState().getBlock()).kind; }
    @Override public PortConfig ports() { return ports; }
    @Override public net.minecraft.core.Direction front() {
        return getBlockState().getValue(br.com.calvovik.block.MachineBlock.FACING);
    }
    @Override public int tankCount() { return kind().tanques(); }

    @Override
    public ModEnergyStorage getEnergyStorage() { return energy; }

    @Override
    public void setChanged() { super.setChanged(); needsSync = true; }

    @Override
    public void portsChanged() {
        setChanged();
        // The item and fluid handlers depend on the port configuration, so the capabilities are
        // invalidated and the new configuration is sent to clients right away.
        if (level != null) { level.invalidateCapabilities(worldPosition); sync(); }
    }

    public void sync() {
        if (level != null) {
            // Flag 3 both notifies neighbours and sends the update to clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
            needsSync = false;
        }
    }

    /**
     * The first predicate admits only slot 0 and the second only slot 1, each gated by the port
     * config of the face. A null side skips the face check but not the slot restriction.
     */
    @Override
    public ResourceHandler<ItemResource> items(Direction side) {
        // Sem lado (acesso interno) tudo passa; com lado, vale o Port Config daquela face.
        return new PortHandler<>(itemStorage,
                s -> s == SLOT_ENTRADA && (side == null || ports.input(0, PortConfig.relative(front(), side))),
                s -> s == SLOT_SAIDA && (side == null || ports.output(0, PortConfig.relative(front(), side))));
    }

    @Override
    public boolean acceptsInput(ItemResource item) {
        // Matches the item against every recipe of this kind; a recipe without an ingredient never
        // accepts an item. On the client, recipes() is empty, so this is always false there.
        ItemStack st = item.toStack(1);
        return recipes().stream().map(RecipeHolder::value)
                .anyMatch(r -> r.machine().equals(kind().id) && r.ingredient().filter(i -> i.test(st)).isPresent());
    }

    /** O lado de um tanque: "Todos" serve qualquer um; lado fixo tem de ser esse mesmo. */
    private boolean selected(Direction side, int tank) {
        // A negative tank value for a face means "all tanks"; otherwise only that one tank index
        // is reachable from that face.
        return side == null || ports.tank(PortConfig.relative(front(), side)) < 0
                || ports.tank(PortConfig.relative(front(), side)) == tank;
    }

    @Override
    public ResourceHandler<FluidResource> fluids(Direction side) {
        // Input tanks are the indices below entradas, and the output tank is saida(). The third
        // predicate lets tank i accept a fluid only if some recipe of this kind lists that fluid
        // at position i; for example, tank 1 only takes fluids that appear second in a recipe.
        return new PortHandler<>(tanks,
                s -> s < kind().entradas && selected(side, s)
                        && (side == null || ports.input(1, PortConfig.relative(front(), side))),
                s -> s == kind().saida() && selected(side, s)
                        && (side == null || ports.output(1, PortConfig.relative(front(), side))),
                (slot, r) -> recipes().stream().anyMatch(h -> h.value().machine().equals(kind().id)
                        && slot < h.value().fluids().size()
                        && h.value().fluids().get(slot).resource().equals(r)));
    }

    private Collection<RecipeHolder<IndustryRecipe>> recipes() {
        // Recipes are read only on the server; on the client an empty list is returned.
        if (level instanceof ServerLevel sl)
            return sl.recipeAccess().recipeMap().byType(IndustryRegistry.RECIPE.get());
        return List.of();
    }

    /**
     * All checks and transfers run inside one root transaction. With commit false, it is a dry run
     * that is rolled back when the transaction closes. Any shortfall in the ingredient, an input
     * fluid, the fluid output or the item output returns false before commit, so nothing changes.
     */
    public boolean process(IndustryRecipe r, boolean commit) {
        try (Transaction tx = Transaction.openRoot()) {
            if (r.ingredient().isPresent()) {
                var in = inventory.getStackInSlot(SLOT_ENTRADA);
                // The stack must match the ingredient and hold at least r.count() items, and the
                // extract must then move exactly that many.
                if (!r.ingredient().get().test(in) || in.getCount() < r.count()) return false;
                if (itemStorage.extract(SLOT_ENTRADA, ItemResource.of(in), r.count(), tx) != r.count()) return false;
            }
            for (int i = 0; i < r.fluids().size(); i++) {
                var f = r.fluids().get(i);
                // An entry with an empty fluid resource makes the recipe fail.
                if (f.resource().isEmpty() || tanks.extract(i, f.resource(), f.amount(), tx) != f.amount()) return false;
            }
            if (r.fluidOutput().isPresent()) {
                var out = r.fluidOutput().get();
                if (out.resource().isEmpty() || tanks.insert(kind().saida(), out.resource(), out.amount(), tx) != out.amount()) return false;
            }
            if (r.itemOutput().isPresent()) {
                var out = r.itemOutput().get().create();
                if (out.isEmpty() || itemStorage.insert(SLOT_SAIDA, ItemResource.of(out), out.getCount(), tx) != out.getCount()) return false;
            }
            if (commit) tx.commit();
            return true;
        }
    }

    /**
     * Returns whether the mixer is working this tick. At least two input tanks must hold fluid.
     */
    private boolean tiqueExperimental() {
        ArrayList<FluidResource> componentes = new ArrayList<>();
        ArrayList<Integer> quantidades = new ArrayList<>();
        int n = 0;
        for (int i = 0; i < kind().entradas; i++) if (!tanks.getResource(i).isEmpty()) n++;
        if (n < 2) return false;
        // LIGA_MB is split evenly and the remainder goes to the first fluid. For example, with 3
        // fluids porParte is 333 and resto is 1, so the shares are 334, 333 and 333, for a total
        // of 1000.
        int porParte = LIGA_MB / n, resto = LIGA_MB - porParte * n;
        // Consome LIGA_MB no total, dividido entre os fluidos; o resto da divisão sai do primeiro.
        for (int i = 0; i < kind().entradas; i++) {
            FluidResource r = tanks.getResource(i);
            if (r.isEmpty()) continue;
            int quer = porParte + (quantidades.isEmpty() ? resto : 0);
            if (tanks.getAmountAsLong(i) < quer) return false;
            componentes.add(r); quantidades.add(quer);
        }
        AtributosDoFluido atributos = LigaExperimental.combinar(componentes);
        // A null result means these fluids do not combine, so the mixer is idle.
        if (atributos == null) return false;
        List<String> ids = LigaExperimental.idsOrdenados(componentes);
        String chave = "experimental:" + String.join("+", ids);
        // The key is built from the component ids, so a different set of fluids restarts progress.
        if (!chave.equals(activeRecipe)) { progress = 0; activeRecipe = chave; }

        // Tempo cresce com o número de componentes; o custo por tick também, e aumenta com |sinergia|.
        maxProgress = ticksCom(120 + 60 * componentes.size());
        int custo = custoCom((int) Math.round(40 * componentes.size() * (1.0 + Math.abs(atributos.sinergia()))));
        if (energy.getEnergyStored() < custo) return false;
        // Energy is paid on every tick of progress, including ticks where the final output later
        // fails.
        energy.setEnergy(energy.getEnergyStored() - custo);
        progress++;
        setChanged();
        if (progress < maxProgress) return true;

        // The output is liga_instavel carrying the combined attributes as a component.
        FluidResource saida = FluidResource.of(IndustryRegistry.LIQUIDS.get("liga_instavel").source.get())
                .with(IndustryRegistry.ATRIBUTOS.get(), atributos);
        try (Transaction tx = Transaction.openRoot()) {
            int k = 0;
            // Tanks are walked in the same order as the first loop, so quantidades.get(k) pairs
            // with the k-th non-empty tank.
            for (int i = 0; i < kind().entradas && k < componentes.size(); i++) {
                FluidResource r = tanks.getResource(i);
                if (r.isEmpty()) continue;
                // A short extract or insert returns before commit, so the transaction rolls back.
                // Progress stays at or above maxProgress, and completion is retried on the next
                // tick that has enough energy.
                if (tanks.extract(i, r, quantidades.get(k), tx) != quantidades.get(k)) return true;
                k++;
            }
            if (tanks.insert(kind().saida(), saida, LIGA_MB, tx) != LIGA_MB) return true;
            tx.commit();
        }
        progress = 0; activeRecipe = ""; setChanged();
        return true;
    }

    /**
     * Order per tick: auto-transfer with neighbours, upgrade cleanup, recipe selection and
     * progress, the experimental fallback, the lit state, then a throttled sync.
     */
    public static void tick(Level l, BlockPos pos, BlockState state, IndustryBlockEntity be) {
        // Automação: troca itens/fluidos com os blocos vizinhos.
        AutoOutput.tick(l, pos, be);
        be.devolveUpgradesQueNaoServem();

        RecipeHolder<IndustryRecipe> selected = null;
        // The first recipe of this kind whose dry run succeeds wins, so iteration order decides
        // between several recipes that all match.
        for (var holder : be.recipes()) {
            var r = holder.value();
            if (!r.machine().equals(be.kind().id)) continue;
            if (be.process(r, false)) { selected = holder; break; }
        }

        boolean working = false;
        if (selected != null) {
            IndustryRecipe r = selected.value();
            // The key includes the recipe's parameters as well as its id, so a recipe whose values
            // change also restarts progress.
            String key = selected.id().identifier() + ":" + r.ticks() + ":" + r.fe() + ":" + r.count() + ":" + r.fluids() + ":" + r.fluidOutput();
            if (!key.equals(be.activeRecipe)) { be.progress = 0; be.activeRecipe = key; }
            be.maxProgress = be.ticksCom(r.ticks());
            int custo = be.custoCom(r.fe());
            // Without enough energy, progress is kept but does not advance, and the machine counts
            // as not working.
            if (be.energy.getEnergyStored() >= custo) {
                be.energy.setEnergy(be.energy.getEnergyStored() - custo);
                be.progress++;
                working = true;
                // The recipe is committed only once progress reaches maxProgress. If the commit
                // fails, progress stays full and the commit is retried on later ticks.
                if (be.progress >= be.maxProgress && be.process(r, true)) { be.progress = 0; be.activeRecipe = ""; }
                be.setChanged();
            }
        }
        // The experimental mix runs only when no regular recipe was selected this tick.
        if (selected == null && be.kind() == IndustryKind.ALLOY_MIXER)
            working = be.tiqueExperimental();

        // The block state is rewritten only when the lit state actually changes.
        if (state.getValue(MachineBlock.LIT) != working)
            l.setBlock(pos, state.setValue(MachineBlock.LIT, working), 3);
        // Pending changes are sent at most once every 10 game ticks.
        if (be.needsSync && l.getGameTime() % 10 == 0) be.sync();
    }

    @Override
    public Component getDisplayName() { return Component.translatable("block.calvovik." + kind().id); }

    @Override
    public AbstractContainerMenu createMenu(int id, net.minecraft.world.entity.player.Inventory inv, net.minecraft.world.entity.player.Player p) {
        return new IndustryMenu(id, inv, worldPosition);
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        // Saves the port configuration, energy, progress, active recipe key, all five slots and
        // the tanks under a "Tanks" child.
        ports.save(out);
        out.putInt("Energy", energy.getEnergyStored());
        out.putInt("Progress", progress);
        out.putInt("MaxProgress", maxProgress);
        out.putString("ActiveRecipe", activeRecipe);
        NonNullList<ItemStack> list = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
        for (int i = 0; i < SLOTS; i++) list.set(i, inventory.getStackInSlot(i));
        ContainerHelper.saveAllItems(out, list);
        tanks.serialize(out.child("Tanks"));
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        ports.load(in);
        energy.setEnergy(in.getIntOr("Energy", 0));
        // Loaded values are clamped, so progress is never negative and maxProgress never drops
        // below 1.
        progress = Math.max(0, in.getIntOr("Progress", 0));
        maxProgress = Math.max(1, in.getIntOr("MaxProgress", 1));
        activeRecipe = in.getStringOr("ActiveRecipe", "");
        NonNullList<ItemStack> list = NonNullList.withSize(SLOTS, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(in, list);
        for (int i = 0; i < SLOTS; i++) inventory.setStackInSlot(i, list.get(i));
        in.child("Tanks").ifPresent(tanks::deserialize);
    }

    /**
     * The update packet and tag carry the full saved data, so clients receive the tanks, energy
     * and progress as well.
     */
    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider provider) { return saveWithoutMetadata(provider); }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Nothing is dropped on the client or without a level.
        if (level == null || level.isClientSide()) { super.preRemoveSideEffects(pos, state); return; }
        for (int i = 0; i < inventory.getSlots(); i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (!stack.isEmpty()) Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), stack);
            // Every slot is dropped, upgrades included, and then emptied.
            inventory.setStackInSlot(i, ItemStack.EMPTY);
        }
        super.preRemoveSideEffects(pos, state);
    }

}
