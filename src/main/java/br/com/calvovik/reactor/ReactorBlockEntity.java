package br.com.calvovik.reactor;

import br.com.calvovik.block.EnergyCableBlock;
import br.com.calvovik.block.MachineBlock;
import br.com.calvovik.energy.MachineEnergyHandler;
import br.com.calvovik.energy.ModEnergyStorage;
import br.com.calvovik.industry.AtributosDoFluido;
import br.com.calvovik.industry.IndustryRegistry;
import br.com.calvovik.industry.MachineTanks;
import br.com.calvovik.industry.PortHandler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/**
 * The reactor controller. It owns the whole simulation: the fuel and coolant
 * tanks, the energy buffer, the temperature, the power ramp, the integrity and
 * the status shown on the screen.
 */
public final class ReactorBlockEntity extends BlockEntity implements MenuProvider {

    /** Size of the fuel tank, in mB. */
    public static final int TANK_CAPACITY = 32000;
    /** Base size of the energy buffer, in FE. */
    public static final int ENERGY_CAPACITY = 2_000_000;

    /** Size of the coolant tank, in mB. */
    public static final int CAPACIDADE_REFRIGERANTE = 128000;

    /** Capacity of tank {@code idx} (0 = fuel, 1 = coolant), in mB. */
    public static int capacidadeTanque(int idx) {
        return idx == 1 ? CAPACIDADE_REFRIGERANTE : TANK_CAPACITY;
    }

    public int capacity() { return energy.getCapacity(); }

    /** Resizes the energy buffer to hold at least one second of the current
     *  generation cap, never below {@link #ENERGY_CAPACITY}. */
    private void resizeBuffer() {
        long alvo = ENERGY_CAPACITY;
        if (structure != null) {
            long porSegundo = tetoDeGeracao(structure.cells()) * 20L;
            alvo = Math.max(alvo, porSegundo);
        }
        int limitado = (int) Math.min(Integer.MAX_VALUE - 1024L, alvo);
        if (energy.getCapacity() != limitado) energy.setCapacity(limitado);
    }

    /** The reactor's liquids: tank 0 holds the fuel, tank 1 the coolant. */
    public final MachineTanks tanks =
        MachineTanks.deCapacidades(this::setChanged, TANK_CAPACITY, CAPACIDADE_REFRIGERANTE);

    /** Energy buffer, always written through setEnergy. */
    public final ModEnergyStorage energy =
        new ModEnergyStorage(ENERGY_CAPACITY, 0, Integer.MAX_VALUE, this::setChanged);

    public final MachineEnergyHandler output = new MachineEnergyHandler(energy, false, true);

    /** mB burned since the last waste item was handed to the fuel port. */
    public int wasteProgress = 0;

    /** Ambient temperature, the floor the reactor cools down to. */
    public static final int AMBIENTE = 0;
    /** Core temperature, in whole degrees. */
    public int temperature = 0;
    /** Current power level, in percent. */
    public int power = 0;
    /** Redstone mode: 0 = ignore the signal, 1 = run only with a signal, 2 = run only without one. */
    public int redstone = 0;
    /**
     * Why the reactor is or isn't producing: 1 = not formed, 2 = safety shutdown or
     * meltdown, 3 = off, 4 = energy full, 6 = generating, 7 = no cells, 8 = no fuel,
     * 9 = no coolant, 10 = ramping down.
     */
    public int status = 0;
    /** FE generated in the last tick. */
    public int lastGenerated = 0;
    /** Ramp, in thousandths. 1000 is the top. */
    public int rampa   = 0;

    /** Integrity left, in thousandths. Drops while running without fuel or
        coolant and slowly recovers otherwise; at zero the reactor melts down. */
    public int     integridade = 1000;

    /** Fractional carries, in thousandths, so slow rates still add up over ticks. */
    private int queimaParcial = 0, refrigeranteParcial = 0, rampaParcial = 0,
                temperaturaParcial = 0;

    /** Ticks left until the meltdown detonates; 0 when not melting down. */
    public int fusao = 0;

    /** Fuel and coolant consumption per tick, in thousandths of a mB. */
    public int consumoMicro = 0, refrigeranteMicro = 0;

    /** Whether the reactor is switched on. */
    public boolean enabled = false;

    /** Whether the reactor was switched off by the safety interlock. */
    public boolean seguranca = false;

    public boolean formed = false;

    /** Visual mode last written on the casing, so it is only rewritten on change. */
    private int publishedVisual = -1;

    public ReactorStructure structure;
    /** Reason of the last failure to form, shown on the screen. */
    public Component     falha;
    public BlockPos boxMin, boxMax;

    /** Last structure seen, kept so the casing can still be reset after it stops forming. */
    private ReactorStructure lastShell;
    /** Structure the casing visuals were last written for. */
    private ReactorStructure publishedBox;

    /** Ticks between re-validations of a formed structure. */
    private static final int RESCAN = 20;

    /** Size of the last formed box, or null. */
    public int[] medidas() {
        if (boxMin == null || boxMax == null) return null;
        return new int[] {
            boxMax.getX() - boxMin.getX() + 1,
            boxMax.getY() - boxMin.getY() + 1,
            boxMax.getZ() - boxMin.getZ() + 1
        };
    }

    /** Interior volume of the last formed box. */
    public int celulasVisiveis() {
        int[] m = medidas();
        return m == null ? 0 : Math.max(0, (m[0] - 2) * (m[1] - 2) * (m[2] - 2));
    }

    public ReactorBlockEntity(BlockPos p, BlockState s) {
        super(ReactorRegistry.BE.get(), p, s);
    }

    /** Tank 0 only takes fuel; tank 1 takes any registered coolant. */
    public static boolean accepts(int idx, FluidResource r) {
        if (r.isEmpty()) return false;
        return idx == 0 ? r.equals(fuel()) : IndustryRegistry.refrigerante(r) != null;
    }
    public static FluidResource fuel() {
        return FluidResource.of(IndustryRegistry.LIQUIDS.get("magnata_fuel").source.get());
    }

    public static FluidResource ender() {
        return FluidResource.of(IndustryRegistry.LIQUIDS.get("liquid_ender").source.get());
    }

    /** The reactor's tanks as automation sees them: extraction is always open,
     *  insertion only while the reactor is off. */
    public ResourceHandler<FluidResource> manualFluids() {
        return new PortHandler<>(tanks, idx -> true, idx -> !enabled, ReactorBlockEntity::accepts);
    }

    /** World position of the local offset {@code (x, y, z)}, relative to the facing. */
    public BlockPos at(int x, int y, int z) {
        Direction f = getBlockState().getValue(MachineBlock.FACING);
        return worldPosition.relative(f.getClockWise(), x).relative(f.getOpposite(), z).above(y);
    }

    /**
     * Detects the structure around the controller and returns its ports, or null.
     * On failure the reason is left in {@link #falha}.
     */
    public List<ReactorPortEntity> geometry() {
        if (isRemoved() || level == null) return null;
        AtomicReference<Component> motivo = new AtomicReference<>();
        ReactorStructure found = ReactorStructure.detect(level, worldPosition, motivo::set);
        if (found == null || !found.valid()) {
            falha = motivo.get();
            return null;
        }
        falha = null;
        List<ReactorPortEntity> ports = new ArrayList<>();
        for (BlockPos pos : found.ports()) {
            if (!(level.getBlockEntity(pos) instanceof ReactorPortEntity porte)) return null;
            ports.add(porte);
        }
        structure = found;
        boxMin = found.min();
        boxMax = found.max();
        return ports;
    }

    /** Positions of the ports of the current structure. */
    public Set<BlockPos> portPositions() {
        List<ReactorPortEntity> ports = geometry();
        if (ports == null) return Set.of();
        Set<BlockPos> saida = new HashSet<>();
        for (ReactorPortEntity p : ports) saida.add(p.getBlockPos());
        return saida;
    }

    /**
     * Tries to form the structure and bind its ports to this controller. Fails if
     * the structure is invalid or a port belongs to another live reactor.
     */
    public boolean form() {
        List<ReactorPortEntity> ports = geometry();
        if (ports == null) return false;
        for (ReactorPortEntity porte : ports) {
            if (porte.owner != null && !porte.owner.equals(worldPosition)) {
                // If the chunk hasn't loaded yet, we don't know whether the owner is still alive.
                if (!level.hasChunkAt(porte.owner)) return false;
                if (level.getBlockEntity(porte.owner) instanceof ReactorBlockEntity outro
                    && outro.geometry() != null) return false;
            }
        }
        for (ReactorPortEntity porte : ports) porte.bind(worldPosition);
        return true;
    }

    /** True if the redstone mode allows running with the current signal. */
    public boolean controlAllowed() {
        boolean signal = level.hasNeighborSignal(worldPosition);
        return redstone == 0 || (redstone == 1 ? signal : !signal);
    }

    /** Switches the reactor on or off; switching on clears the safety flag. */
    public void liga(boolean ligado) {
        enabled = ligado;
        if (ligado) seguranca = false;
        setChanged();
        sync();
    }

    public static void tick(Level lvl, BlockPos pos, BlockState state, ReactorBlockEntity e) {
        e.step();
    }

    public void step() {
        lastGenerated = 0;
        if (!formed || level.getGameTime() % RESCAN == 0) {
            formed = form();
            resizeBuffer();
        }

        status = 0;

        if (structure != null) lastShell = structure;

        if (fusao > 0) {
            // Meltdown: nothing runs until it detonates.
            status = 2;
            rampa = 0;
            power = 0;
            lastGenerated = 0;
            queima();
            if (isRemoved() || level.getBlockEntity(worldPosition) != this) return;
            updateVisuals();
            setChanged();
            if (level.getGameTime() % 5 == 0) sync();
            return;
        }

        boolean operando = false;

        if (!formed) {
            status = 1;
            structure = null;
            boxMin = boxMax = null;
            resizeBuffer();
        } else if (!enabled || !controlAllowed()) {
            if (rampa > 0) {
                status = 10;
            } else if (seguranca && temperature > 200) {
                status = 2;
            } else {
                status = 3;
                seguranca = false;
            }
        } else {
            int celulas = structure == null ? 0 : structure.cells();
            if (celulas <= 0) status = 7;
            else if (semCombustivel()) status = 8;
            // Without coolant the reactor still runs, at the cost of integrity.
            else if (semRefrigerante()) operando = opera(celulas);
            else if (energy.getEnergyStored() >= capacity()) status = 4;
            else operando = opera(celulas);
        }

        // Ramp step per tick, in millionths; going down is twice as fast.
        int porTique = 1_000_000 / Math.max(1, ReactorConfig.SEGUNDOS_RAMPA.get() * 20);
        boolean ligado = enabled && formed && controlAllowed()
                      && structure != null && structure.cells() > 0;
        rampaParcial += ligado ? porTique : -porTique * 2;
        int passo = rampaParcial / 1000;
        rampaParcial -= passo * 1000;
        rampa = Math.max(0, Math.min(1000, rampa + passo));

        power = (int) Math.round(potencia() * 100.0);

        if (!operando) { consumoMicro = 0; refrigeranteMicro = 0; }

        esfria();
        nucleo(operando);

        if (isRemoved() || level.getBlockEntity(worldPosition) != this) return;

        if (formed) pushEnergy();

        updateVisuals();

        setChanged();
        if (level.getGameTime() % 5 == 0) sync();
    }

    /** Cell count treated as a full-size reactor for the duration curve. */
    public static int celulasMaximas() {
        int dentro = 13;
        return dentro * dentro * dentro;
    }

    /**
     * Duration of one fuel load, in ticks, along a log curve of the cell count:
     * {@code MINUTOS_MIN} minutes for one cell, {@code MINUTOS_MAX} at full size.
     */
    public static int duracaoDaCarga(int celulas) {
        double t = Math.log(Math.max(1, celulas)) / Math.log(Math.max(2, celulasMaximas()));
        double vMin = ReactorConfig.MINUTOS_MIN.get() * 1200.0;
        double vMax = ReactorConfig.MINUTOS_MAX.get() * 1200.0;
        return (int) Math.max(20L, Math.round(vMin + (vMax - vMin) * Math.min(1.0, t)));
    }

    /** Heat scale of the room: {@code cells ^ (ESCALA_MILESIMOS / 1000)}. */
    public static double escala(int celulas) {
        return Math.pow(Math.max(1, celulas), ReactorConfig.ESCALA_MILESIMOS.get() / 1000.0);
    }

    /** Power scale of the room: {@code cells ^ (ESCALA_POTENCIA_MILESIMOS / 1000)}. */
    public static double escalaPotencia(int celulas) {
        return Math.pow(Math.max(1, celulas), ReactorConfig.ESCALA_POTENCIA_MILESIMOS.get() / 1000.0);
    }

    /** Maximum generation per tick for this cell count, in FE. */
    public static int tetoDeGeracao(int celulas) {
        return (int) Math.max(1L, Math.round(ReactorConfig.FE_BASE.get() * escalaPotencia(celulas)));
    }

    /** Fraction of the fuel tank filled, 0-1. */
    public double combustivelFracao() {
        return Math.min(1, (double) tanks.getAmountAsLong(0) / TANK_CAPACITY);
    }

    /** Effective power, 0-1: the lower of the ramp and the fuel fill. */
    public double potencia() {
        return Math.max(0, Math.min(rampa / 1000.0, combustivelFracao()));
    }

    /** Fraction of the coolant tank filled, 0-1. */
    public double enchimentoDoTanque() {
        return Math.min(1, (double) tanks.getAmountAsLong(1) / CAPACIDADE_REFRIGERANTE);
    }

    /** Coolant effectiveness, 0-1: the tank fill relative to the coolant's stable level. */
    public double eficaciaDoTanque() {
        AtributosDoFluido atributos = IndustryRegistry.refrigerante(tanks.getResource(1));
        double ideal = atributos == null ? 0.9 : atributos.nivelEstavel();
        return Math.min(1, enchimentoDoTanque() / Math.max(0.01, ideal));
    }

    /** Temperature at full ramp where heat in equals heat out, or MAX_VALUE without coolant. */
    public int temperaturaDeEquilibrio() {
        AtributosDoFluido atributos = IndustryRegistry.refrigerante(tanks.getResource(1));
        if (atributos == null) return Integer.MAX_VALUE;
        double gA = ReactorConfig.CALOR_MILESIMOS.get() / 1000.0 * atributos.eficienciaEfetiva();
        double bC = ReactorConfig.TROCA_MILESIMOS.get() / 1000.0
                  * (atributos.estabilidade() * eficaciaDoTanque() + 0.05);
        if (bC <= 0) return Integer.MAX_VALUE;
        // Capped at 9999.
        return (int) Math.min(9999, Math.round(AMBIENTE + gA / bC));
    }

    /** Fill level the current coolant needs to be fully effective. */
    public double nivelExigido() {
        AtributosDoFluido atributos = IndustryRegistry.refrigerante(tanks.getResource(1));
        return atributos == null ? 0.9 : atributos.nivelEstavel();
    }

    /** No usable fuel: the tank is empty or holds something other than fuel. */
    public boolean semCombustivel() {
        return tanks.getAmountAsLong(0) < 1 || !tanks.getResource(0).equals(fuel());
    }

    public boolean semRefrigerante() {
        AtributosDoFluido atributos = IndustryRegistry.refrigerante(tanks.getResource(1));
        return atributos == null || eficaciaDoTanque() <= 0.01;
    }

    private boolean opera(int celulas) {
        int duracao = duracaoDaCarga(celulas);   // ticks
        long cargaMb = (long) ReactorConfig.CARGA_LINGOTES.get() * ReactorConfig.MB_PER_INGOT.get();
        consumoMicro = (int) Math.max(1, cargaMb * 1000L / duracao);

        if (semCombustivel()) {
            status = 8;
            consumoMicro = 0;
            refrigeranteMicro = 0;
            return false;
        }

        // With safety on, a hot core pulls the ramp back down to 650.
        boolean estrangulado = ReactorConfig.SAFETY.get() && temperature >= 700;
        int alvo = estrangulado ? 650 : 1000;
        if (rampa > alvo) rampa = Math.max(alvo, rampa - 10);

        FluidResource refrigerante = tanks.getResource(1);
        AtributosDoFluido atributos = IndustryRegistry.refrigerante(refrigerante);
        double eficacia = atributos == null ? 0 : eficaciaDoTanque();

        refrigeranteMicro = atributos == null ? 0 : (int) Math.max(1,
            consumoMicro * atributos.durabilidade() * 0.5);

        boolean faltaRefrigerante = semRefrigerante();

        double multiplicador = atributos == null ? 1.0 : atributos.eficienciaEfetiva();
        int gerado = (int) Math.round(tetoDeGeracao(celulas) * potencia() * multiplicador);
        gerado = Math.min(gerado, capacity() - energy.getEnergyStored());

        // Fuel, coolant and energy move in one transaction.
        int queimadoAgora = 0;
        try (Transaction tx = Transaction.openRoot()) {
            queimaParcial += consumoMicro;
            int mb = queimaParcial / 1000;
            if (mb > 0) {
                int tirado = tanks.extract(0, fuel(), mb, tx);
                if (tirado < mb) {
                    // What was extracted is consumed; no energy is produced for it.
                    queimaParcial = 0;
                    tx.commit();
                    status = 8;
                    return false;
                }
                queimaParcial -= mb * 1000;
                queimadoAgora = mb;
            }
            if (atributos != null && refrigeranteMicro > 0) {
                refrigeranteParcial += refrigeranteMicro;
                int mbFrio = refrigeranteParcial / 1000;
                if (mbFrio > 0) {
                    int tirado = tanks.extract(1, refrigerante, mbFrio, tx);
                    refrigeranteParcial -= tirado * 1000;
                }
            }
            if (gerado > 0) energy.setEnergy(energy.getEnergyStored() + gerado);
            tx.commit();
        }

        lastGenerated = gerado;

        // Only fuel actually burned turns into waste.
        if (queimadoAgora > 0) accumulateWaste(queimadoAgora);

        status = faltaRefrigerante ? 9 : 6;
        return true;
    }

    /**
     * Heat balance for one tick. Heat grows with the ramp, the coolant's efficiency
     * and the room's scale; removal is proportional to the temperature above ambient
     * and to the coolant's stability and fill. The change is capped at 4 degrees per
     * tick, and fractions of a degree carry over in thousandths.
     */
    private void esfria() {
        int celulas = structure == null ? 0 : structure.cells();
        double escala = escala(Math.max(1, celulas));

        AtributosDoFluido atributos = IndustryRegistry.refrigerante(tanks.getResource(1));
        double eficiencia = atributos == null ? 1.0 : atributos.eficienciaEfetiva();
        double gA = ReactorConfig.CALOR_MILESIMOS.get() / 1000.0 * (rampa / 1000.0)
                  * eficiencia * escala;
        double qualidade = atributos == null ? 0.0
            : atributos.estabilidade() * eficaciaDoTanque();
        double bC = ReactorConfig.TROCA_MILESIMOS.get() / 1000.0 * (qualidade + 0.05) * escala;

        double delta = gA - bC * Math.max(0, temperature - AMBIENTE);
        double limite = 4.0, limpo = Math.max(-limite, Math.min(limite, delta));

        temperaturaParcial += (int) Math.round(limpo * 1000);

        int graus = temperaturaParcial / 1000;
        temperaturaParcial -= graus * 1000;
        temperature += graus;

        if (temperature < AMBIENTE) {
            temperature        = AMBIENTE;
            temperaturaParcial = 0;
        }
        else if (temperature == AMBIENTE && temperaturaParcial < 0) {
            temperaturaParcial = 0;
        }

        // The interlock does not trip while the reactor is starved of fuel or coolant.
        boolean emFalha = status == 8 || status == 9;
        if (ReactorConfig.SAFETY.get() && temperature >= 850 && !emFalha) {
            enabled = false;
            seguranca = true;
            status = 2;
        } else if (temperature >= 1200) {
            fundir();
        }
    }

    /**
     * Integrity: drops while switched on without fuel or coolant, recovers at a
     * third of that rate otherwise. At zero the reactor melts down.
     */
    private void nucleo(boolean operando) {
        int queda = Math.max(1, 1000 / Math.max(1, ReactorConfig.SEGUNDOS_PANE.get() * 20));
        boolean faltaInsumo = status == 8 || status == 9;
        boolean desgastando = enabled && formed && faltaInsumo;
        if (desgastando) {
            integridade = Math.max(0, integridade - queda);
        } else {
            integridade = Math.min(1000, integridade + Math.max(1, queda / 3));
        }
        if (integridade <= 0) {
            fundir();
        }
    }

    /** Starts the meltdown: shuts everything down, empties the buffer and the fuel tank. */
    private void fundir() {
        enabled = false;
        seguranca = true;
        status = 2;
        rampa = 0;
        power = 0;
        energy.setEnergy(0);
        tanks.set(0, FluidResource.EMPTY, 0);
        integridade = 1000;

        if (fusao <= 0) {
            fusao = Math.max(1, ReactorConfig.SEGUNDOS_FUSAO.get() * 20);
        }
    }

    /** One tick of meltdown effects; detonates when the countdown ends. */
    private void queima() {
        fusao--;

        if (level instanceof ServerLevel server) {
            BlockPos min = boxMin != null ? boxMin : worldPosition;
            BlockPos max = boxMax != null ? boxMax : worldPosition;

            double x0 = min.getX(), y0 = min.getY(), z0 = min.getZ();
            double dx = max.getX() - x0 + 1, dy = max.getY() - y0 + 1, dz = max.getZ() - z0 + 1;

            RandomSource aleatorio = server.getRandom();
            int arrancadas = 3;
            for (int i = 0; i < arrancadas; i++) {
                double px = x0 + aleatorio.nextDouble() * dx;
                double py = y0 + aleatorio.nextDouble() * dy;
                double pz = z0 + aleatorio.nextDouble() * dz;

                server.sendParticles(ParticleTypes.EXPLOSION, px, py, pz, 1, 0, 0, 0, 0);
                server.sendParticles(ParticleTypes.LARGE_SMOKE, px, py, pz, 4, 0.4, 0.4, 0.4, 0.02);
            }

            if (fusao % 7 == 0) {
                level.playSound(null, worldPosition, SoundEvents.GENERIC_EXPLODE.value(),
                    SoundSource.BLOCKS, 2.4f, 0.6f + aleatorio.nextFloat() * 0.3f);
            }
        }

        if (fusao <= 0) {
            detona();
        }
    }

    private void detona() {
        if (level instanceof ServerLevel server) {
            double cx = worldPosition.getX() + 0.5;
            double cy = worldPosition.getY() + 0.5;
            double cz = worldPosition.getZ() + 0.5;

            if (ReactorConfig.EXPLOSIONS.get()) {
                // Zero-power explosion: effects only, no block damage.
                level.explode(null, cx, cy, cz, 0.0f, false, Level.ExplosionInteraction.NONE);

                server.sendParticles(ParticleTypes.EXPLOSION_EMITTER, cx, cy, cz, 1, 0, 0, 0, 0);
                server.sendParticles(ParticleTypes.LARGE_SMOKE,       cx, cy, cz, 60, 0.8, 0.8, 0.8, 0.02);
            }

            formed = false;
            updateVisuals();

            // Only the controller is destroyed; the rest of the structure stays.
            level.destroyBlock(worldPosition, false);
        }
    }

    /** Writes the formed/lit state on the controller and the visual mode on the casing. */
    private void updateVisuals() {
        // 0 = not formed, 1 = formed, 2 = generating.
        int mode = !formed ? 0
            : status == 6 ? 2
            : 1;
        BlockState atual = getBlockState();
        boolean acabouDeFormar = formed && !atual.getValue(ReactorBlock.FORMED);
        BlockState ligeiro = atual.setValue(ReactorBlock.FORMED, formed)
                                  .setValue(MachineBlock.LIT, mode == 2);
        if (atual != ligeiro) {
            level.setBlock(worldPosition, ligeiro, Block.UPDATE_ALL);
        }

        ReactorStructure box = structure != null ? structure : lastShell;

        // The casing is only rewritten when the mode or the structure changes.
        if (mode != publishedVisual
            || !Objects.equals(box, publishedBox)) {

            if (box != null) {
                box.forEachShell(pos -> {
                    if (!level.hasChunkAt(pos)) return;
                    BlockState state = level.getBlockState(pos);
                    if (!state.hasProperty(ReactorPartBlock.VISUAL)) return;

                    BlockState next = ReactorStructure.estadoVisual(state, mode, box.shapeAt(pos));
                    if (next != state) level.setBlock(pos, next, Block.UPDATE_ALL);
                });
            }
            publishedVisual = mode;
            publishedBox = mode == 0 ? null : box;
            if (mode == 0) lastShell = null;
        }

        if (level instanceof ServerLevel server && structure != null) {
            double cx = (box.min().getX() + box.max().getX()) / 2.0 + 0.5;
            double cy = (box.min().getY() + box.max().getY()) / 2.0 + 0.5;
            double cz = (box.min().getZ() + box.max().getZ()) / 2.0 + 0.5;

            if (acabouDeFormar) {
                server.sendParticles(ParticleTypes.END_ROD, cx, cy, cz,
                    12, box.sizeX() * 0.2, box.sizeY() * 0.2, box.sizeZ() * 0.2, 0.02);
                level.playSound(null, worldPosition, SoundEvents.BEACON_ACTIVATE,
                    SoundSource.BLOCKS, 0.45f, 1.25f);
            }

            if (mode == 2 && level.getGameTime() % 10 == 0) {
                // Two sparks circling the centre of the room while generating.
                double angle = level.getGameTime() * 0.08;
                double meia  = (Math.min(box.sizeX(), box.sizeZ()) - 2) / 2.0;
                double raio  = Math.max(0.25, meia * 0.6);
                for (int i = 0; i < 2; i++) {
                    double a = angle + i * Math.PI;
                    server.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                        cx + Math.cos(a) * raio, cy + Math.sin(angle * 0.5) * 0.6, cz + Math.sin(a) * raio,
                        1, 0, 0.03, 0, 0.01);
                }
            }
        }
    }

    public ReactorPortEntity portaDeCombustivel() {
        List<ReactorPortEntity> ports = geometry();
        if (ports == null) return null;
        for (ReactorPortEntity porta : ports) if (porta.kind().equals("fuel")) return porta;
        return null;
    }

    /** Turns every {@code MB_PER_INGOT} mB burned into one waste item in the fuel port,
        while the port has room; the rest stays counted. */
    private void accumulateWaste(int burnedMb) {
        wasteProgress += burnedMb;
        int limiar = ReactorConfig.MB_PER_INGOT.get();
        if (wasteProgress < limiar) return;

        ReactorPortEntity porta = portaDeCombustivel();
        if (porta == null) return;

        while (wasteProgress >= limiar && porta.guardaResiduo() > 0) {
            wasteProgress -= limiar;
            porta.setChanged();
        }
    }

    public int wasteCount() {
        ReactorPortEntity porta = portaDeCombustivel();
        return porta == null ? 0 : porta.estoque.getStackInSlot(1).getCount();
    }

    /**
     * Pushes buffered energy out of every energy port. Walks up to 64 connected
     * cable blocks, limits the transfer to the lowest cable throughput found, and
     * offers energy to every non-cable neighbour of the network.
     */
    private void pushEnergy() {
        if (energy.getEnergyStored() == 0) return;
        List<ReactorPortEntity> ports = geometry();
        if (ports == null) return;
        for (ReactorPortEntity port : ports) {
            if (!port.kind().equals("energy")) continue;

            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            Set<BlockPos> visited = new HashSet<>();
            Map<BlockPos, Direction> sinks = new LinkedHashMap<>();
            queue.add(port.getBlockPos());
            visited.add(port.getBlockPos());
            int limit = 100_000, scanned = 0;
            while (!queue.isEmpty() && scanned++ < 64) {
                BlockPos node = queue.removeFirst();
                if (level.getBlockState(node).getBlock() instanceof EnergyCableBlock cabo) {
                    limit = Math.min(limit, cabo.throughput());
                }
                for (Direction d : Direction.values()) {
                    BlockPos target = node.relative(d);
                    if (!level.hasChunkAt(target) || visited.contains(target)) continue;
                    if (level.getBlockState(target).getBlock() instanceof EnergyCableBlock) {
                        if (visited.add(target)) queue.addLast(target);
                    } else {
                        sinks.putIfAbsent(target, d.getOpposite());
                    }
                }
            }

            int remaining = limit;
            for (var sink : sinks.entrySet()) {
                if (remaining <= 0 || energy.getEnergyStored() == 0) break;
                EnergyHandler receiver = level.getCapability(Capabilities.Energy.BLOCK, sink.getKey(), sink.getValue());
                if (receiver == null) continue;
                try (Transaction tx = Transaction.openRoot()) {
                    int available = Math.min(remaining, energy.getEnergyStored());
                    int accepted = receiver.insert(available, tx);
                    if (accepted > 0 && output.extract(accepted, tx) == accepted) {
                        tx.commit();
                        remaining -= accepted;
                    }
                }
            }
        }
    }

    @Override public Component getDisplayName() {
        return Component.translatable("block.calvovik.bio_reactor_controller"); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new ReactorMenu(id, inv, worldPosition);
    }

    /** Resets the casing visuals when the controller is removed. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        super.preRemoveSideEffects(pos, state);
        if (level == null) return;

        ReactorStructure box = structure != null ? structure : lastShell;
        if (box == null) return;
        box.forEachShell(q -> {
            if (!level.hasChunkAt(q)) return;
            BlockState s = level.getBlockState(q);
            if (!s.hasProperty(ReactorPartBlock.VISUAL)
                || s.getValue(ReactorPartBlock.VISUAL) == 0) return;
            level.setBlock(q, s.setValue(ReactorPartBlock.VISUAL, 0), Block.UPDATE_ALL);
        });
    }

    public void sync() {
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
    }

    @Override protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        tanks.serialize(out.child("Tanks"));
        out.putInt("Energy", energy.getEnergyStored());
        out.putInt("Temperature", temperature);
        out.putInt("Redstone", redstone);
        out.putInt("Fusao", fusao);
        out.putInt("Rampa", rampa);
        out.putInt("Potencia", power);
        out.putInt("Integridade", integridade);
        out.putInt("ConsumoMicro", consumoMicro);
        out.putInt("RefrigeranteMicro", refrigeranteMicro);
        out.putInt("Gerado", lastGenerated);
        out.putInt("QueimaParcial", queimaParcial);
        out.putInt("RefrigeranteParcial", refrigeranteParcial);
        out.putBoolean("Enabled", enabled);
        out.putBoolean("Seguranca", seguranca);
        out.putBoolean("Formed", formed);
        out.putInt("Status", status);
        out.putInt("WasteProgress", wasteProgress);
        if (falha != null) out.store("Falha", ComponentSerialization.CODEC, falha);
        if (boxMin != null && boxMax != null) {
            out.putLong("BoxMin", boxMin.asLong());
            out.putLong("BoxMax", boxMax.asLong());
        }
    }

    @Override protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        in.child("Tanks").ifPresent(tanks::deserialize);
        energy.setEnergy(in.getIntOr("Energy", 0));
        temperature        = Math.clamp(in.getIntOr("Temperature", 0), 0, 1200);
        redstone = Math.clamp(in.getIntOr("Redstone", 0), 0, 2);
        fusao    = Math.max(0, in.getIntOr("Fusao", 0));
        rampa    = Math.clamp(in.getIntOr("Rampa", 0), 0, 1000);
        power    = Math.clamp(in.getIntOr("Potencia", 0), 0, 100);
        lastGenerated = Math.max(0, in.getIntOr("Gerado", 0));
        consumoMicro        = Math.max(0, in.getIntOr("ConsumoMicro", 0));
        refrigeranteMicro   = Math.max(0, in.getIntOr("RefrigeranteMicro", 0));
        integridade   = Math.clamp(in.getIntOr("Integridade", 1000), 0, 1000);
        queimaParcial         = Math.max(0, in.getIntOr("QueimaParcial", 0));
        refrigeranteParcial = Math.max(0, in.getIntOr("RefrigeranteParcial", 0));
        enabled   = in.getBooleanOr("Enabled", false);
        seguranca = in.getBooleanOr("Seguranca", false);
        formed    = in.getBooleanOr("Formed", false);
        status    = in.getIntOr("Status", 0);
        wasteProgress = Math.max(0, in.getIntOr("WasteProgress", 0));
        falha = in.read("Falha", ComponentSerialization.CODEC).orElse(null);
        boxMin = in.getLong("BoxMin").map(BlockPos::of).orElse(null);
        boxMax = in.getLong("BoxMax").map(BlockPos::of).orElse(null);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        return saveWithoutMetadata(provider);
    }
}
