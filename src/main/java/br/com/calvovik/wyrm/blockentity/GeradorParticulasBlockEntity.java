/*
 * Holds a particle emitter block's editable settings, its redstone on/off rule and its client-side
 * particle simulation. Every setter ends in sincronizar, which marks the entity dirty and, on the
 * server, sends a block update, so the client receives the full saved state through getUpdateTag.
 * On the client, tiqueCliente advances the beam particles and the free particles each tick, and it
 * spawns new free particles from the current parameter values while the emitter is running. nota
 * and lerNota exchange the settings as a CompoundTag without the stabilized core position.
 * saveAdditional and loadAdditional also persist that position.
 */
package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.GeradorParametros;
import br.com.calvovik.wyrm.menu.GeradorParticulasMenu;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Parâmetros editáveis, snapshot/lerNota, inversão redstone, persistência NBT e partículas
 * simuladas no cliente.
 */
public final class GeradorParticulasBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * One slot per GeradorParametros constant, indexed by ordinal, so the array length always
     * matches the enum.
     */
    private final double[] valores = new double[GeradorParametros.values().length];
    private boolean particulasAtivas = true;
    private boolean colide;
    private boolean invertido;
    private boolean feixeAtivo;
    private boolean desenhaNucleo;
    /**
     * When non-null the emitter is in stabilizer mode: it stops spawning free particles and sends
     * beam particles toward this position. restaurar does not clear it.
     */
    private BlockPos nucleoEstabilizado;
    private int pagina = 1;
    /**
     * Client-only tick counter compared against SPAWN_RATE to space out spawns.
     */
    private int contadorCliente;
    /**
     * Both particle lists are only changed in tiqueCliente, on the client side; the free list is
     * capped at 2048 entries.
     */
    private final List<Particula> particulas = new ArrayList<>();
    private final List<ParticulaFeixe> particulasFeixe = new ArrayList<>();

    public static final class Particula {
        public double x, y, z, px, py, pz, vx, vy, vz;
        public float escala;
        public int vermelho, verde, azul;
        public int tipo;
        public int idade, vida, fade;
        public float alpha = 1.0f;
    }

    public static final class ParticulaFeixe {
        private static final int TRILHA = 15;
        public double x, y, z, px, py, pz;
        public final double[] tx = new double[TRILHA];
        public final double[] ty = new double[TRILHA];
        public final double[] tz = new double[TRILHA];
        public final boolean espelho;
        private final double alvoX;
        private final double alvoZ;
        private final int direcao;
        public int idade;
        private float rotacao;

        /**
         * Starts at the center of the origin block and fills every trail slot with that point, so
         * the first trail drawn does not stretch back to the world origin.
         */
        private ParticulaFeixe(BlockPos origem, BlockPos nucleo, boolean espelho) {
            this.espelho = espelho;
            this.x = this.px = origem.getX() + 0.5d;
            this.y = this.py = origem.getY() + 0.5d;
            this.z = this.pz = origem.getZ() + 0.5d;
            this.alvoX = nucleo.getX() + 0.5d;
            this.alvoZ = nucleo.getZ() + 0.5d;
            // Direction codes are 0 = +X, 1 = -X, 2 = +Z, 3 = -Z. X is compared first, so a core
            // offset on both axes is approached along X.
            this.direcao = nucleo.getX() > origem.getX() ? 0
                    : nucleo.getX() < origem.getX() ? 1
                    : nucleo.getZ() > origem.getZ() ? 2 : 3;
            for (int i = 0; i < TRILHA; i++) {
                tx[i] = x;
                ty[i] = y;
                tz[i] = z;
            }
        }

        /**
         * Returns false to have the caller remove the particle. That happens once idade was
         * already past 300, or once the particle is within sqrt(0.02), about 0.14 blocks, of the
         * target horizontally.
         */
        private boolean avanca() {
            if (idade++ > 300 || distanciaQuadrada() < 0.02d) return false;
            px = x;
            py = y;
            pz = z;
            // Within sqrt(0.1), about 0.32 blocks, the particle stops spiralling and eases 10% per
            // tick toward the target column and the vertical center of its current block. The
            // trail is not updated during this phase.
            if (distanciaQuadrada() < 0.1d) {
                x += (alvoX - x) * 0.1d;
                y += (Math.floor(y) + 0.5d - y) * 0.1d;
                z += (alvoZ - z) * 0.1d;
                return true;
            }
            // Shifts the trail one slot older and drops the last entry, then stores the pre-move
            // position at index 0.
            for (int i = TRILHA - 1; i > 0; i--) {
                tx[i] = tx[i - 1];
                ty[i] = ty[i - 1];
                tz[i] = tz[i - 1];
            }
            tx[0] = x;
            ty[0] = y;
            tz[0] = z;
            // The mirrored partner is offset by 3 radians, close to half a turn, so the pair
            // spirals on roughly opposite sides of the axis.
            double angulo = rotacao + (espelho ? 3f : 0f);
            // Spirals with radius 0.27 around the line through the target coordinate and advances
            // 0.04 per tick along the travel axis. Covering 5 blocks, for example, takes 125
            // ticks.
            if (direcao < 2) {
                z = alvoZ + Math.sin(angulo) * 0.27d;
                y = Math.floor(y) + 0.5d + Math.cos(angulo) * 0.27d;
                x += direcao == 0 ? 0.04d : -0.04d;
            } else {
                x = alvoX + Math.sin(angulo) * 0.27d;
                y = Math.floor(y) + 0.5d + Math.cos(angulo) * 0.27d;
                z += direcao == 2 ? 0.04d : -0.04d;
            }
            rotacao += direcao == 0 || direcao == 3 ? -0.15f : 0.15f;
            return true;
        }

        /**
         * Horizontal distance only. Y is ignored, so a core at a different height is still reached
         * in X/Z.
         */
        private double distanciaQuadrada() {
            double dx = alvoX - x;
            double dz = alvoZ - z;
            return dx * dx + dz * dz;
        }
    }

    public GeradorParticulasBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.GERADOR_PARTICULAS_BE.get(), pos, estado);
        // During construction level is still null, so this only resets fields and sends no block
        // update.
        restaurar();
    }

    public double valor(GeradorParametros campo) { return valores[campo.ordinal()]; }
    public boolean particulasAtivas() { return particulasAtivas; }
    public boolean colide() { return colide; }
    public boolean invertido() { return invertido; }
    public boolean feixeAtivo() { return feixeAtivo; }
    public boolean desenhaNucleo() { return desenhaNucleo; }
    public boolean modoEstabilizador() { return nucleoEstabilizado != null; }
    public BlockPos nucleoEstabilizado() { return nucleoEstabilizado; }
    public boolean livreParaEstabilizar() { return nucleoEstabilizado == null; }
    public void definirNucleoEstabilizado(BlockPos nucleo) {
        // Stores an immutable copy so that later changes to a mutable position passed in cannot
        // move the core.
        nucleoEstabilizado = nucleo == null ? null : nucleo.immutable();
        sincronizar();
    }
    public int pagina() { return pagina; }
    /**
     * Returns copies, so callers such as renderers cannot alter the simulated lists.
     */
    public List<Particula> particulas() { return List.copyOf(particulas); }
    public List<ParticulaFeixe> particulasFeixe() { return List.copyOf(particulasFeixe); }

    public boolean funciona() {
        // Runs when redstone power differs from the inversion flag: normally it runs while
        // powered, and when inverted it runs while unpowered. Without a level it never runs.
        return level != null && level.hasNeighborSignal(worldPosition) != invertido;
    }

    /**
     * Resets parameters and flags to their defaults but leaves the stabilized core and any live
     * particles untouched.
     */
    public void restaurar() {
        for (GeradorParametros campo : GeradorParametros.values()) valores[campo.ordinal()] = campo.inicial();
        particulasAtivas = true;
        desenhaNucleo = false;
        feixeAtivo = false;
        invertido = false;
        colide = false;
        pagina = 1;
        sincronizar();
    }

    public void definir(GeradorParametros campo, double valor) {
        // NaN and infinite values are discarded with no sync. Everything else is clamped by the
        // parameter's limita.
        if (!Double.isFinite(valor)) return;
        valores[campo.ordinal()] = campo.limita(valor);
        sincronizar();
    }

    public void definirPagina(int nova) {
        // Only pages 1, 2, 3 and 10 are accepted; any other value keeps the current page, but a
        // sync still follows.
        if (nova == 1 || nova == 2 || nova == 3 || nova == 10) pagina = nova;
        sincronizar();
    }

    public void definirParticulasAtivas(boolean ativa) {
        particulasAtivas = ativa;
        sincronizar();
    }

    public void definirColisao(boolean ativa) {
        colide = ativa;
        sincronizar();
    }

    public void definirFeixeAtivo(boolean ativa) {
        feixeAtivo = ativa;
        sincronizar();
    }

    public void definirDesenhaNucleo(boolean ativa) {
        desenhaNucleo = ativa;
        sincronizar();
    }

    public void alternarInversao() {
        invertido = !invertido;
        sincronizar();
    }

    public static void tiqueCliente(Level nivel, BlockPos pos, BlockState estado, GeradorParticulasBlockEntity be) {
        if (!nivel.isClientSide()) return;
        // Beams are advanced before new ones are added, so a freshly spawned pair does its first
        // move on the next tick.
        be.particulasFeixe.removeIf(feixe -> !feixe.avanca());
        // Once every 20 ticks, when game time mod 20 is 1, spawns a mirrored pair of beam
        // particles, but only if the core's block entity is a WyrmCoreBlockEntity that reports
        // online.
        if (be.nucleoEstabilizado != null && nivel.getGameTime() % 20L == 1L
                && nivel.getBlockEntity(be.nucleoEstabilizado) instanceof WyrmCoreBlockEntity core
                && core.online()) {
            be.particulasFeixe.add(new ParticulaFeixe(pos, be.nucleoEstabilizado, false));
            be.particulasFeixe.add(new ParticulaFeixe(pos, be.nucleoEstabilizado, true));
        }
        Iterator<Particula> iter = be.particulas.iterator();
        while (iter.hasNext()) {
            Particula p = iter.next();
            // Age is post-incremented and checked against vida + fade. With vida 20 and fade 10,
            // the particle is removed on the check where idade reaches 30.
            if (p.idade++ >= p.vida + p.fade) { iter.remove(); continue; }
            p.px = p.x; p.py = p.y; p.pz = p.z;
            // Fully opaque while alive, then fades linearly. With vida 20, fade 10 and idade 25,
            // alpha is (30 - 25) / 10 = 0.5. With fade 0 it drops straight to 0.
            p.alpha = p.idade < p.vida ? 1f : p.fade == 0 ? 0f :
                    Math.max(0f, (p.vida + p.fade - p.idade) / (float) p.fade);
            double nx = p.x + p.vx, ny = p.y + p.vy, nz = p.z + p.vz;
            // With collision on, a non-air block at the next position stops the particle in place
            // by zeroing its velocity. Gravity is still applied below, so it can start moving
            // again on the next tick.
            if (be.colide && !nivel.getBlockState(BlockPos.containing(nx, ny, nz)).isAir()) {
                p.vz = 0; p.vy = 0; p.vx = 0;
            } else { p.x = nx; p.y = ny; p.z = nz; }
            // Gravity is scaled by 1/100 per tick; a GRAVITY of 4 lowers vy by 0.04 each tick.
            p.vy -= be.valor(GeradorParametros.GRAVITY) / 100.0;
        }
        // Existing particles keep simulating above, but spawning stops in stabilizer mode, when
        // particles are disabled, or when the redstone rule says off.
        if (be.modoEstabilizador() || !be.particulasAtivas || !be.funciona()) return;
        // The post-increment means one spawn every SPAWN_RATE + 1 ticks. With a rate of 3, ticks
        // with the counter at 0, 1 and 2 return, and the tick at 3 spawns and resets. A rate of 0
        // spawns every tick.
        if (be.contadorCliente++ < be.valor(GeradorParametros.SPAWN_RATE)) return;
        be.contadorCliente = 0;
        RandomSource aleatorio = nivel.getRandom();
        Particula p = new Particula();
        // Each axis is block center plus a fixed offset plus a uniform random fraction of the
        // RANDOM_* spread.
        p.x = pos.getX() + 0.5d + be.valor(GeradorParametros.SPAWN_X) + aleatorio.nextFloat() * be.valor(GeradorParametros.RANDOM_SPAWN_X);
        p.y = pos.getY() + 0.5d + be.valor(GeradorParametros.SPAWN_Y) + aleatorio.nextFloat() * be.valor(GeradorParametros.RANDOM_SPAWN_Y);
        p.z = pos.getZ() + 0.5d + be.valor(GeradorParametros.SPAWN_Z) + aleatorio.nextFloat() * be.valor(GeradorParametros.RANDOM_SPAWN_Z);
        p.px = p.x; p.py = p.y; p.pz = p.z;
        p.vx = be.valor(GeradorParametros.MOTION_X) + aleatorio.nextFloat() * be.valor(GeradorParametros.RANDOM_MOTION_X);
        p.vy = be.valor(GeradorParametros.MOTION_Y) + aleatorio.nextFloat() * be.valor(GeradorParametros.RANDOM_MOTION_Y);
        p.vz = be.valor(GeradorParametros.MOTION_Z) + aleatorio.nextFloat() * be.valor(GeradorParametros.RANDOM_MOTION_Z);
        p.escala = (float) (be.valor(GeradorParametros.SCALE) + aleatorio.nextFloat() * be.valor(GeradorParametros.RANDOM_SCALE));
        // Channels add a random integer from 0 to RANDOM_* inclusive to the base, then are capped
        // at 255.
        p.vermelho = Math.min(255, (int) be.valor(GeradorParametros.RED) + aleatorio.nextInt((int) be.valor(GeradorParametros.RANDOM_RED) + 1));
        p.verde = Math.min(255, (int) be.valor(GeradorParametros.GREEN) + aleatorio.nextInt((int) be.valor(GeradorParametros.RANDOM_GREEN) + 1));
        p.azul = Math.min(255, (int) be.valor(GeradorParametros.BLUE) + aleatorio.nextInt((int) be.valor(GeradorParametros.RANDOM_BLUE) + 1));
        // Lifetime is the base plus 0 to RANDOM_LIFE extra ticks; the fade length has no random
        // part.
        p.vida = (int) be.valor(GeradorParametros.LIFE) + aleatorio.nextInt((int) be.valor(GeradorParametros.RANDOM_LIFE) + 1);
        p.fade = (int) be.valor(GeradorParametros.FADE);
        p.tipo = (int) be.valor(GeradorParametros.SELECTED_PARTICLE);
        // Drops the oldest particle once 2048 are alive, so memory stays bounded at high spawn
        // rates.
        if (be.particulas.size() >= 2048) be.particulas.removeFirst();
        be.particulas.add(p);
    }

    @Override public Component getDisplayName() { return Component.translatable("block.calvovik.gerador_particulas"); }
    @Override public AbstractContainerMenu createMenu(int id, Inventory inventario, Player jogador) {
        return new GeradorParticulasMenu(id, inventario, worldPosition);
    }

    /**
     * Uses the same keys as saveAdditional but leaves out the core position, so the snapshot can
     * be applied to another emitter without linking it to a core.
     */
    public CompoundTag nota() {
        CompoundTag nbt = new CompoundTag();
        for (GeradorParametros campo : GeradorParametros.values()) nbt.putDouble(campo.tag(), valor(campo));
        nbt.putBoolean("particles_enabled", particulasAtivas);
        nbt.putBoolean("CanCollide", colide);
        nbt.putBoolean("Inverted", invertido);
        nbt.putBoolean("beam_enabled", feixeAtivo);
        nbt.putBoolean("render_core", desenhaNucleo);
        nbt.putInt("Page", pagina);
        return nbt;
    }

    public void lerNota(CompoundTag nbt) {
        // A tag without particles_enabled is ignored entirely. Parameters missing from an accepted
        // tag keep their current values, whereas loadAdditional resets them to defaults.
        if (!nbt.contains("particles_enabled")) return;
        for (GeradorParametros campo : GeradorParametros.values()) {
            if (nbt.contains(campo.tag())) valores[campo.ordinal()] = campo.limita(nbt.getDoubleOr(campo.tag(), campo.inicial()));
        }
        particulasAtivas = nbt.getBooleanOr("particles_enabled", true);
        colide = nbt.getBooleanOr("CanCollide", false);
        invertido = nbt.getBooleanOr("Inverted", false);
        feixeAtivo = nbt.getBooleanOr("beam_enabled", false);
        desenhaNucleo = nbt.getBooleanOr("render_core", false);
        // Routing the page through definirPagina applies the 1/2/3/10 check to imported values.
        definirPagina(nbt.getIntOr("Page", 1));
        sincronizar();
    }

    private void sincronizar() {
        setChanged();
        // Flag 2 sends the change to clients; on the client side only setChanged runs.
        if (level != null && !level.isClientSide()) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        for (GeradorParametros campo : GeradorParametros.values()) saida.putDouble(campo.tag(), valor(campo));
        saida.putBoolean("particles_enabled", particulasAtivas);
        saida.putBoolean("CanCollide", colide);
        saida.putBoolean("Inverted", invertido);
        saida.putBoolean("beam_enabled", feixeAtivo);
        saida.putBoolean("render_core", desenhaNucleo);
        saida.putInt("Page", pagina);
        // The core is stored as an "x,y,z" string; when no core is set the key is omitted.
        if (nucleoEstabilizado != null) saida.putString("NucleoEstabilizado",
                nucleoEstabilizado.getX() + "," + nucleoEstabilizado.getY() + "," + nucleoEstabilizado.getZ());
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        for (GeradorParametros campo : GeradorParametros.values()) {
            // Missing keys fall back to each parameter's default, and every value is clamped on
            // load.
            valores[campo.ordinal()] = campo.limita(entrada.getDoubleOr(campo.tag(), campo.inicial()));
        }
        particulasAtivas = entrada.getBooleanOr("particles_enabled", true);
        colide = entrada.getBooleanOr("CanCollide", false);
        invertido = entrada.getBooleanOr("Inverted", false);
        feixeAtivo = entrada.getBooleanOr("beam_enabled", false);
        desenhaNucleo = entrada.getBooleanOr("render_core", false);
        pagina = entrada.getIntOr("Page", 1);
        // Cleared first, so a missing or malformed position leaves the emitter out of stabilizer
        // mode.
        nucleoEstabilizado = null;
        String posicao = entrada.getStringOr("NucleoEstabilizado", "");
        // An absent key gives an empty string, which splits into one element and fails the length
        // check; bad numbers are caught below.
        String[] coordenadas = posicao.split(",");
        if (coordenadas.length == 3) {
            try {
                nucleoEstabilizado = new BlockPos(
                        Integer.parseInt(coordenadas[0]),
                        Integer.parseInt(coordenadas[1]),
                        Integer.parseInt(coordenadas[2]));
            } catch (NumberFormatException ignored) {}
        }
    }

    @Override public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
    @Override public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag is the full saved data, including the core position, so the client-side
        // tick can find the core.
        return saveWithoutMetadata(registries);
    }
}
