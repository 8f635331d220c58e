/*
 * Stores a machine's port settings in plain arrays. These are a mode for each of six relative
 * faces on two channels, a tank choice per face, and auto and pull flags per channel. Modes are
 * two bit flags, so cycling visits NONE, INPUT, OUTPUT and BOTH, and BOTH counts as both input and
 * output. Every setting maps to one of 22 integer slots through value(i) and value(i, v). Both
 * menu syncing and save/load reuse those slots, so that index layout is also the stored format.
 */
package br.com.calvovik.industry;

import net.minecraft.core.Direction;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Modo de cada face relativa de cada canal, o tanque de cada face e as opções
 * auto e puxa de cada canal, expostos como 22 valores inteiros.
 */
public final class PortConfig {
    /**
     * INPUT and OUTPUT are separate bits, and BOTH is their union.
     */
    public static final int NONE = 0, INPUT = 1, OUTPUT = 2, BOTH = 3;

    /** [canal][face relativa 0..5] */
    private final int[][] modes = {{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}};
    /** Tanque de cada face; -1 = nenhum escolhido. */
    private final int[] tanks = {-1, -1, -1, -1, -1, -1};
    /** Auto input/output por canal. */
    private final boolean[] auto = {false, false};
    /** Opção de puxar, por canal. */
    private final boolean[] pull = {false, false};

    public boolean pull(int channel) { return pull[channel]; }
    public void togglePull(int channel) { pull[channel] = !pull[channel]; }

    public int mode(int c, int f) { return modes[c][f]; }

    /**
     * Wraps with modulo 4, so BOTH (3) goes back to NONE (0).
     */
    public void cycle(int c, int f) { modes[c][f] = (mode(c, f) + 1) % 4; }

    public boolean auto(int c) { return auto[c]; }

    public void toggle(int c) { auto[c] = !auto[c]; }

    public int tank(int f) { return tanks[f]; }

    public void cycleTank(int f, int count) {
        // Steps through -1, 0, ..., count - 1 and then back to -1; with count 3 a face goes -1, 0,
        // 1, 2, -1.
        if (++tanks[f] >= count) tanks[f] = -1;
    }

    /** Converte uma face absoluta na relativa conforme a frente da máquina. */
    public static int relative(Direction front, Direction side) {
        // Vertical faces get fixed indices 4 and 5 regardless of which way the front faces.
        if (side == Direction.UP) return 4;
        if (side == Direction.DOWN) return 5;
        if (side == front) return 0;
        if (side == front.getOpposite()) return 1;
        // The remaining horizontal side is the counter-clockwise one; with a NORTH front, EAST
        // gives 3 and WEST gives 2.
        return side == front.getClockWise() ? 3 : 2;
    }

    public boolean input(int c, int f) { return (mode(c, f) & INPUT) != 0; }

    public boolean output(int c, int f) { return (mode(c, f) & OUTPUT) != 0; }

    // ==== Contrato valor-a-valor, o que vai dentro do ContainerData ====

    /** 12 modos + 6 tanks + 2 auto + 2 puxa = 22 valores. */
    public int value(int i) {
        // Indices 0..5 are channel 0's faces and 6..11 are channel 1's; for example, i = 8 reads
        // modes[1][2].
        if (i < 12) return modes[i / 6][i % 6];
        // Tanks are stored shifted by one, so "none" (-1) is sent as 0.
        if (i < 18) return tanks[i - 12] + 1;
        return (i < 20 ? auto[i - 18] : pull[i - 20]) ? 1 : 0;
    }

    public void value(int i, int v) {
        // Incoming values are clamped; tank values 0..16 become tanks -1..15.
        if (i < 12) modes[i / 6][i % 6] = Math.clamp(v, NONE, BOTH);
        else if (i < 18) tanks[i - 12] = Math.clamp(v, 0, 16) - 1;
        else if (i < 20) auto[i - 18] = v != 0;
        else pull[i - 20] = v != 0;
    }

    public void save(ValueOutput out) {
        for (int i = 0; i < 22; i++) out.putInt("Port" + i, value(i));
    }

    public void load(ValueInput in) {
        // A missing key falls back to the current value, and loaded values still pass through the
        // clamping setter.
        for (int i = 0; i < 22; i++) value(i, in.getIntOr("Port" + i, value(i)));
    }
}
