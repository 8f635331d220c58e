/*
 * Opened by open() on the server, which writes the block position for the client side; each side's
 * constructor then resolves the block entity at that position. Synced data slots carry the 22
 * PortConfig values plus the tank count, and incoming values are stored in view and tanks. Button
 * ids reaching clickMenuButton change the machine's own PortConfig, then call portsChanged and
 * broadcast so the client sees the new values. Id 20 instead reopens the machine's own menu.
 */
package br.com.calvovik.industry;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Gerenciador de portos de uma {@link PortMachine}. A configuração é
 * sincronizada como 22 valores de {@link PortConfig} mais a contagem de
 * tanques; os toques chegam como botões e só o servidor os aplica.
 */
public final class PortMenu extends AbstractContainerMenu {

    /**
     * Null when the position holds no block entity.
     */
    private final BlockEntity be;

    /**
     * Null when the block entity is missing or is not a PortMachine, which disables every button.
     */
    private final PortMachine machine;

    /** Cópia da configuração recebida do servidor. */
    public final PortConfig view = new PortConfig();

    /** Bloco da máquina aberta. */
    public final Block maquina;

    /** Quantos tanques a máquina tem (sincronizado). */
    public int tanks;

    public PortMenu(int id, Inventory inv, BlockPos pos) {
        super(PortRegistry.MENU.get(), id);
        this.be = inv.player.level().getBlockEntity(pos);
        this.machine = be instanceof PortMachine m ? m : null;
        // Null when there is no block entity at the position.
        this.maquina = be == null ? null : be.getBlockState().getBlock();
        // Índices 0..21: valores do PortConfig; 22: contagem de tanques.
        addDataSlots(new ContainerData() {
            @Override public int getCount() { return 23; }

            @Override public int get(int i) {
                // Index 22 reports the tank count; without a machine, the values echo view, so
                // nothing changes.
                return i == 22 ? (machine == null ? 0 : machine.tankCount())
                    : machine == null ? view.value(i) : machine.ports().value(i);
            }

            @Override public void set(int i, int v) {
                // Indices below 22 go through PortConfig's clamping setter; 22 is stored as the
                // raw tank count.
                if (i < 22) view.value(i, v);
                else tanks = v;
            }
        });
    }

    /** Abre o gerenciador de portos da máquina em {@code pos}. */
    public static boolean open(Player player, BlockPos pos) {
        // Acts only for a ServerPlayer, so on the client it returns false without opening
        // anything.
        if (player instanceof ServerPlayer sp
                && sp.level().getBlockEntity(pos) instanceof PortMachine) {
            sp.openMenu(new SimpleMenuProvider(
                (id, inv, p) -> new PortMenu(id, inv, pos),
                Component.translatable("gui.calvovik.ports")),
                b -> b.writeBlockPos(pos));
            return true;
        }
        return false;
    }

    @Override
    public boolean stillValid(Player p) {
        return be != null && !be.isRemoved()
            && p.level().getBlockEntity(be.getBlockPos()) == be
            && p.distanceToSqr(be.getBlockPos().getCenter()) <= 64;
    }

    /** 0..11 ciclam o modo de cada face; 12..17 o tanque de cada face;
     *  18/19 alternam o auto de cada canal; 21/22 o puxa; 20 volta para a
     *  máquina. Só o servidor altera a configuração. */
    @Override
    public boolean clickMenuButton(Player p, int id) {
        // Rejects the click when the menu is no longer valid, there is no port machine, or the
        // player is a spectator.
        if (!stillValid(p) || machine == null || p.isSpectator()) return false;
        if (id >= 0 && id < 12) {
            // Ids 0..11 map to channel id / 6 and face id % 6; for example, 9 cycles channel 1's
            // face 3.
            machine.ports().cycle(id / 6, id % 6);
        } else if (id >= 12 && id < 18
                && machine.tankCount() > 0) {
            // With no tanks, ids 12..17 fall through to the final branch and return false.
            machine.ports().cycleTank(id - 12, machine.tankCount());
        } else if (id == 18 || id == 19) {
            machine.ports().toggle(id - 18);
        } else if (id == 21 || id == 22) {
            machine.ports().togglePull(id - 21);
        } else if (id == 20
                && p instanceof ServerPlayer sp && be instanceof MenuProvider back) {
            // Returns early, skipping portsChanged, because opening the machine's menu changes no
            // setting.
            sp.openMenu(back, b -> b.writeBlockPos(be.getBlockPos()));
            return true;
        } else {
            return false;
        }
        // Notify the machine first, then push the new values through the data slots.
        machine.portsChanged();
        broadcastChanges();
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player p, int i) {
        // Este menu não tem slots.
        return ItemStack.EMPTY;
    }
}
