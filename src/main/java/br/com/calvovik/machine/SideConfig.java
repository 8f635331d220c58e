package br.com.calvovik.machine;

import net.minecraft.core.Direction;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Modo de IO de cada lado da máquina (6 faces, 4 bits cada = 24 bits
 * totais — cabe num int).
 *
 * <p>Modos padrão após {@link #applyDefault}: {@code UP=INPUT, DOWN=OUTPUT,
 * (lado da energia)=ENERGY, demais=NONE}.
 */
public final class SideConfig {

    private static final String NBT_KEY = "SideConfig";
    private static final int BITS_PER_FACE = 4;
    private static final int FACE_MASK = 0xF;

    private final SideMode[] modes = new SideMode[6];

    public SideConfig() {
        for (int i = 0; i < 6; i++) modes[i] = SideMode.NONE;
    }

    public SideMode get(Direction dir) {
        return modes[dir.ordinal()];
    }

    public void set(Direction dir, SideMode mode) {
        modes[dir.ordinal()] = mode;
    }

    /**
     * Cicla o modo de {@code dir} para o próximo na ordem.
     *
     * <p>Sem {@code supportsFluid}, o {@link SideMode#FLUID} é pulado.
     */
    public void cycle(Direction dir, boolean supportsFluid) {
        SideMode current = get(dir);
        int next = current.ordinal();
        do {
            next = (next + 1) % SideMode.values().length;
        } while (!supportsFluid && SideMode.byOrdinal(next) == SideMode.FLUID);
        set(dir, SideMode.byOrdinal(next));
    }

    /** Aplica o padrão:
     *  UP=INPUT, DOWN=OUTPUT, {@code energyFace}=ENERGY, resto=NONE.
     */
    public void applyDefault(Direction energyFace) {
        for (int i = 0; i < 6; i++) modes[i] = SideMode.NONE;
        modes[Direction.UP.ordinal()] = SideMode.INPUT;
        modes[Direction.DOWN.ordinal()] = SideMode.OUTPUT;
        modes[energyFace.ordinal()] = SideMode.ENERGY;
    }

    public boolean anyOutput() {
        for (SideMode m : modes) if (m.canOutput()) return true;
        return false;
    }

    public boolean anyInput() {
        for (SideMode m : modes) if (m.canInput()) return true;
        return false;
    }

    public void save(ValueOutput output) {
        int packed = 0;
        for (int i = 0; i < 6; i++) {
            packed |= (modes[i].ordinal() & FACE_MASK) << (i * BITS_PER_FACE);
        }
        output.putInt(NBT_KEY, packed);
    }

    public void load(ValueInput input) {
        int packed = input.getIntOr(NBT_KEY, 0);
        for (int i = 0; i < 6; i++) {
            int ord = (packed >> (i * BITS_PER_FACE)) & FACE_MASK;
            modes[i] = SideMode.byOrdinal(ord);
        }
    }

    /** Empacota os 6 modos num int (6 × 4 bits = 24 bits). */
    public int packed() {
        int packed = 0;
        for (int i = 0; i < 6; i++) {
            packed |= (modes[i].ordinal() & FACE_MASK) << (i * BITS_PER_FACE);
        }
        return packed;
    }

    /** Restaura os modos a partir de um valor de {@link #packed()}. */
    public void setPacked(int packed) {
        for (int i = 0; i < 6; i++) {
            int ord = (packed >> (i * BITS_PER_FACE)) & FACE_MASK;
            modes[i] = SideMode.byOrdinal(ord);
        }
    }
}
