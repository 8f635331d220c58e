/*
 * Keeps an energy crystal's buffer, sized by its block's tier and type, and moves energy through
 * links to other crystals in range. Depending on type, it also trades energy with the block behind
 * it or pushes energy wirelessly to registered machine faces. Each server tick resets the flow
 * readings, then distributes to linked crystals, then runs the type-specific transfer, and syncs
 * to clients every 20 game ticks. Link lists are kept on both ends by ligar, desligar and
 * limparEnlaces. The client side only animates wireless particles, using the receiver flows that
 * arrive in the update tag, which is the full save.
 */
package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.energy.MachineEnergyHandler;
import br.com.calvovik.energy.ModEnergyStorage;
import br.com.calvovik.wyrm.block.CristalEnergiaBlock;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

import org.jetbrains.annotations.Nullable;

public class CristalEnergiaBlockEntity extends BlockEntity {

    /**
     * One storage whose capacity and per-operation limits all equal capacidade(estado); the three
     * handlers below are views over this same buffer with different flag pairs.
     */
    private final ModEnergyStorage buffer;
    /**
     * capEnergia hands out entrada or saida to other blocks, while internal transfers use interno,
     * built with both flags true.
     */
    private final EnergyHandler entrada;
    private final EnergyHandler saida;
    private final EnergyHandler interno;
    /**
     * Positions of linked crystals; ligar also adds this position to the partner's own list.
     */
    private final List<BlockPos> enlaces = new ArrayList<>();
    /**
     * Per-link flow of the current server tick in the range 0 to 1, cleared at the start of each
     * tick.
     */
    private final Map<BlockPos, Float> fluxoPorEnlace = new HashMap<>();
    /**
     * Equality by value lets contains and remove find a receiver from a freshly built record.
     */
    public record Receptor(BlockPos pos, Direction face) { }
    private final List<Receptor> receptores = new ArrayList<>();
    private final Map<Receptor, Float> fluxoPorReceptor = new HashMap<>();
    /**
     * Client-side particle accumulators per receiver, fed by tiqueParticulasCliente.
     */
    private final Map<Receptor, Integer> contadoresParticulas = new HashMap<>();
    /**
     * Client-only particles, at most 64 at a time.
     */
    private final List<ParticulaSemFio> particulasSemFio = new ArrayList<>();
    private boolean entradaAtiva;
    private boolean turbo;
    private float fluxo;

    /**
     * Capacity is taken from the state passed in, so the buffer size is fixed when the entity is
     * created.
     */
    public CristalEnergiaBlockEntity(BlockPos posicao, BlockState estado) {
        super(WyrmRegistry.CRISTAL_ENERGIA_BE.get(), posicao, estado);
        int capacidade = capacidade(estado);
        this.buffer = new ModEnergyStorage(capacidade, capacidade, capacidade, this::setChanged);
        this.entrada = new MachineEnergyHandler(buffer, true, false);
        this.saida = new MachineEnergyHandler(buffer, false, true);
        this.interno = new MachineEnergyHandler(buffer, true, true);
    }

    /**
     * Assumes the current block is a CristalEnergiaBlock; any other block makes the cast throw.
     */
    private CristalEnergiaBlock bloco() { return (CristalEnergiaBlock) getBlockState().getBlock(); }
    public int tier() { return bloco().tier(); }
    public CristalEnergiaBlock.Tipo tipo() { return bloco().tipo(); }
    public int energia() { return buffer.getEnergyStored(); }
    public float fluxo() { return fluxo; }
    /**
     * The accessors return copies, so callers cannot change the internal lists or maps.
     */
    public List<BlockPos> enlaces() { return List.copyOf(enlaces); }
    public Map<BlockPos, Float> fluxoPorEnlace() { return Map.copyOf(fluxoPorEnlace); }
    public List<Receptor> receptores() { return List.copyOf(receptores); }
    public Map<Receptor, Float> fluxoPorReceptor() { return Map.copyOf(fluxoPorReceptor); }
    public record ParticulaRender(Vec3 pos, int quadro) { }
    /**
     * Interpolates each particle between its previous and current position by the partial tick,
     * relative to the block origin; e.g. anterior (10,5,10), pos (11,5,10), parcial 0.5, block at
     * (10,5,10) gives (0.5,0,0).
     */
    public List<ParticulaRender> particulasSemFio(float parcial) { return particulasSemFio.stream().map(particula -> new ParticulaRender(particula.anterior.lerp(particula.pos, parcial).subtract(Vec3.atLowerCornerOf(worldPosition)), particula.quadro)).toList(); }
    public boolean entradaAtiva() { return entradaAtiva; }
    public boolean turbo() { return turbo; }

    /**
     * Tier 0 gives 50,000 for every type; higher tiers give 10,000,000 for TRANSCEPTOR and
     * 4,550,000 for the others.
     */
    private static int capacidade(BlockState estado) {
        CristalEnergiaBlock bloco = (CristalEnergiaBlock) estado.getBlock();
        if (bloco.tipo() != CristalEnergiaBlock.Tipo.TRANSCEPTOR) return bloco.tier() == 0 ? 50_000 : 4_550_000;
        return bloco.tier() == 0 ? 50_000 : 10_000_000;
    }

    @Nullable
    public EnergyHandler capEnergia(@Nullable Direction lado) {
        // Only a TRANSCEPTOR exposes energy, and only on the face opposite its FACING.
        if (tipo() != CristalEnergiaBlock.Tipo.TRANSCEPTOR || lado == null) return null;
        if (lado != getBlockState().getValue(CristalEnergiaBlock.FACING).getOpposite()) return null;
        return entradaAtiva ? entrada : saida;
    }

    /**
     * RELE allows 10 or 20 links, SEM_FIO 3 or 6, any other type 2 or 4, by tier 0 or higher.
     */
    public int limiteEnlaces() {
        if (tipo() == CristalEnergiaBlock.Tipo.RELE) return tier() == 0 ? 10 : 20;
        if (tipo() == CristalEnergiaBlock.Tipo.SEM_FIO) return tier() == 0 ? 3 : 6;
        return tier() == 0 ? 2 : 4;
    }
    public int limiteReceptores() { return tier() == 0 ? 8 : 16; }
    private int alcanceReceptor() { return tier() == 0 ? 15 : 30; }
    /**
     * Tier 0 reaches 25 blocks and tier 1 reaches 50; callers compare squared distances against
     * its square.
     */
    private int alcance() { return (tier() + 1) * 25; }

    public enum Ligacao { OK, JA_EXISTE, INVALIDO, DISTANCIA, LIMITE }

    /**
     * Checks run in order. A self link or a different level gives INVALIDO. A link present on both
     * sides gives JA_EXISTE. The distance must fit both crystals' ranges: at 30 blocks, tier 0
     * (625) against tier 1 (2,500) gives 900 > 625, so DISTANCIA. Then both link limits are
     * checked.
     */
    public Ligacao ligar(CristalEnergiaBlockEntity outro) {
        if (outro == this || level == null || outro.getLevel() != level) return Ligacao.INVALIDO;
        BlockPos destino = outro.getBlockPos();
        if (enlaces.contains(destino) && outro.enlaces.contains(worldPosition)) return Ligacao.JA_EXISTE;
        if (worldPosition.distSqr(destino) > (long) alcance() * alcance() || worldPosition.distSqr(destino) > (long) outro.alcance() * outro.alcance()) return Ligacao.DISTANCIA;
        if (enlaces.size() >= limiteEnlaces() || outro.enlaces.size() >= outro.limiteEnlaces()) return Ligacao.LIMITE;
        // Adds only missing entries, so a link present on one side alone is completed.
        if (!enlaces.contains(destino)) enlaces.add(destino.immutable());
        if (!outro.enlaces.contains(worldPosition)) outro.enlaces.add(worldPosition.immutable());
        sincroniza();
        outro.sincroniza();
        return Ligacao.OK;
    }

    /**
     * Removes the link in both directions and reports true if either side had it.
     */
    public boolean desligar(CristalEnergiaBlockEntity outro) {
        boolean removeu = enlaces.remove(outro.getBlockPos());
        removeu |= outro.enlaces.remove(worldPosition);
        if (removeu) {
            sincroniza();
            outro.sincroniza();
        }
        return removeu;
    }

    /**
     * Unloaded partners keep their entry until their own distribuir drops it, which happens when
     * the position no longer holds a crystal entity.
     */
    public void limparEnlaces() {
        if (level == null) return;
        for (BlockPos pos : List.copyOf(enlaces)) {
            if (level.hasChunkAt(pos) && level.getBlockEntity(pos) instanceof CristalEnergiaBlockEntity outro) {
                outro.enlaces.remove(worldPosition);
                outro.sincroniza();
            }
        }
        enlaces.clear();
        receptores.clear();
        fluxoPorReceptor.clear();
        contadoresParticulas.clear();
        sincroniza();
    }

    public Ligacao ligarReceptor(BlockPos pos, Direction face) {
        // Only SEM_FIO crystals take receivers, and the target chunk must be loaded so its
        // capability can be queried.
        if (tipo() != CristalEnergiaBlock.Tipo.SEM_FIO || level == null || !level.hasChunkAt(pos)) return Ligacao.INVALIDO;
        // The range is 15 blocks at tier 0 and 30 above it.
        if (worldPosition.distSqr(pos) > (long) alcanceReceptor() * alcanceReceptor()) return Ligacao.DISTANCIA;
        if (level.getCapability(Capabilities.Energy.BLOCK, pos, face) == null) return Ligacao.INVALIDO;
        Receptor receptor = new Receptor(pos.immutable(), face);
        if (receptores.contains(receptor)) return Ligacao.JA_EXISTE;
        // The limit is checked after the duplicate test, so re-adding an existing receiver still
        // reports JA_EXISTE when full.
        if (receptores.size() >= limiteReceptores()) return Ligacao.LIMITE;
        receptores.add(receptor);
        sincroniza();
        return Ligacao.OK;
    }

    public boolean desligarReceptor(BlockPos pos, Direction face) {
        if (tipo() != CristalEnergiaBlock.Tipo.SEM_FIO) return false;
        // Flow and particle counter entries are dropped even when the receiver was not in the
        // list.
        Receptor receptor = new Receptor(pos, face);
        boolean removeu = receptores.remove(receptor);
        fluxoPorReceptor.remove(receptor);
        contadoresParticulas.remove(receptor);
        if (removeu) sincroniza();
        return removeu;
    }

    public void alternarModo() {
        if (tipo() != CristalEnergiaBlock.Tipo.TRANSCEPTOR) return;
        // Tier 0 just flips direction. Higher tiers cycle output, output turbo, input, input
        // turbo, then back to output.
        if (tier() == 0) {
            entradaAtiva = !entradaAtiva;
        } else if (!turbo) {
            turbo = true;
        } else {
            entradaAtiva = !entradaAtiva;
            turbo = false;
        }
        sincroniza();
    }

    public static void tique(Level nivel, BlockPos pos, BlockState estado, CristalEnergiaBlockEntity be) {
        if (nivel.isClientSide()) {
            if (be.tipo() == CristalEnergiaBlock.Tipo.SEM_FIO) be.tiqueParticulasCliente();
            return;
        }
        // Flows are zeroed before any transfer, so the readings reflect only this tick.
        be.fluxo = 0.0f;
        be.fluxoPorEnlace.clear();
        be.fluxoPorReceptor.clear();
        be.distribuir();
        if (be.tipo() == CristalEnergiaBlock.Tipo.TRANSCEPTOR) be.trocarComVizinho();
        if (be.tipo() == CristalEnergiaBlock.Tipo.SEM_FIO) be.enviarSemFio();
        // Periodic sync pushes energy and flow readings that change every tick without a
        // sincroniza call.
        if (nivel.getGameTime() % 20L == 0L) be.sincroniza();
    }

    // Envia energia aos cristais ligados que estão proporcionalmente mais vazios que este
    private void distribuir() {
        if (level == null || enlaces.isEmpty()) return;
        // Iterates a copy because links to positions without a crystal are removed during the
        // loop.
        for (BlockPos pos : List.copyOf(enlaces)) {
            if (!level.hasChunkAt(pos)) continue;
            if (!(level.getBlockEntity(pos) instanceof CristalEnergiaBlockEntity outro)) {
                enlaces.remove(pos);
                setChanged();
                continue;
            }

            // Percentages are recomputed for each link because earlier links already drained the
            // buffer.
            double percentualLocal = (double) buffer.getEnergyStored() / buffer.getCapacity() * 100.0;
            double percentualRemoto = (double) outro.buffer.getEnergyStored() / outro.buffer.getCapacity() * 100.0;
            double diferenca = percentualLocal - percentualRemoto;
            if (diferenca <= 0.0) continue;

            // Moves the gap's share of the remote capacity divided by 2.1, just under half the
            // gap. With 50,000 capacity, 80% local and 20% remote, 0.6 × 50,000 / 2.1 = 14,285.
            // That is then capped by the local capacity and the remote free space of 40,000.
            int paraEqualizar = (int) (diferenca / 100.0 * outro.buffer.getCapacity() / 2.1);
            int teto = Math.min(paraEqualizar, Math.min(buffer.getCapacity(), outro.buffer.getCapacity() - outro.buffer.getEnergyStored()));
            // The multiplier scales the gap into a percentage of that cap. A 60-point gap
            // saturates at 100 either way, but a 5-point gap sends 50% of the cap from a
            // TRANSCEPTOR and all of it from other types.
            double multiplicador = tipo() == CristalEnergiaBlock.Tipo.TRANSCEPTOR ? 10.0 : 100.0;
            double pct = Math.max(0.0, Math.min(100.0, diferenca * multiplicador));
            int solicitado = (int) (pct / 100.0 * teto);
            // A simulated extract sizes the offer; after the partner accepts, only the accepted
            // amount is really extracted, so nothing is lost.
            int disponivel = buffer.extractEnergy(solicitado, true);
            int aceito = outro.buffer.receiveEnergy(disponivel, false);
            buffer.extractEnergy(aceito, false);

            // 10,000 units per tick maps to a full 1.0 flow; fluxo keeps the largest link flow.
            float fluxoDaLigacao = Math.min(1.0f, aceito / 10_000.0f);
            fluxoPorEnlace.put(pos, fluxoDaLigacao);
            fluxo = Math.max(fluxo, fluxoDaLigacao);
        }
    }

    private void trocarComVizinho() {
        if (level == null) return;
        // The neighbour sits behind the crystal, and its capability is queried on the side facing
        // back at it.
        Direction face = getBlockState().getValue(CristalEnergiaBlock.FACING).getOpposite();
        BlockPos vizinho = worldPosition.relative(face);
        if (!level.hasChunkAt(vizinho)) return;
        EnergyHandler alvo = level.getCapability(Capabilities.Energy.BLOCK, vizinho, face.getOpposite());
        if (alvo == null) return;

        // Turbo runs the exchange five times per tick.
        int repeticoes = turbo ? 5 : 1;
        for (int i = 0; i < repeticoes; i++) {
            if (entradaAtiva) {
                // In input mode without turbo the crystal pulls nothing itself; energy arrives
                // only through the entrada handler.
                if (!turbo) return;
                int limite = Math.min(buffer.getCapacity() - buffer.getEnergyStored(), buffer.getCapacity());
                if (limite <= 0) return;
                try (Transaction tx = Transaction.openRoot()) {
                    int extraido = alvo.extract(limite, tx);
                    int aceito = interno.insert(extraido, tx);
                    // If the buffer did not take everything pulled, the transaction is closed
                    // uncommitted and its changes are discarded.
                    if (aceito == extraido) tx.commit();
                }
            } else {
                int disponivel = buffer.getEnergyStored();
                if (disponivel <= 0) return;
                try (Transaction tx = Transaction.openRoot()) {
                    // Pulls the whole buffer, offers it to the neighbour and puts back what was
                    // refused, all in one committed transaction.
                    int retirado = interno.extract(disponivel, tx);
                    int aceito = alvo.insert(retirado, tx);
                    interno.insert(retirado - aceito, tx);
                    tx.commit();
                }
            }
        }
    }

    private void enviarSemFio() {
        if (level == null || receptores.isEmpty()) return;
        // Each receiver gets at most 5,000 per tick at tier 0 or 50,000 above it; earlier
        // receivers are served first.
        int limitePorMaquina = tier() == 0 ? 5_000 : 50_000;
        for (Receptor receptor : List.copyOf(receptores)) {
            if (!level.hasChunkAt(receptor.pos())) continue;
            EnergyHandler destino = level.getCapability(Capabilities.Energy.BLOCK, receptor.pos(), receptor.face());
            // A receiver whose block no longer exposes energy on that face is dropped for good.
            if (destino == null) {
                receptores.remove(receptor);
                setChanged();
                continue;
            }

            int aceito;
            try (Transaction tx = Transaction.openRoot()) {
                int retirado = interno.extract(limitePorMaquina, tx);
                aceito = destino.insert(retirado, tx);
                interno.insert(retirado - aceito, tx);
                tx.commit();
            }
            // Flow uses the same 10,000-per-tick scale as links and feeds the shared fluxo
            // maximum.
            float fluxoLocal = Math.min(1.0f, aceito / 10_000.0f);
            fluxoPorReceptor.put(receptor, fluxoLocal);
            fluxo = Math.max(fluxo, fluxoLocal);
        }
    }

    private void tiqueParticulasCliente() {
        if (level == null) return;
        // Moves existing particles first and removes those that reached their target or aged out.
        particulasSemFio.removeIf(ParticulaSemFio::avancar);
        for (Receptor receptor : receptores) {
            float vazao = fluxoPorReceptor.getOrDefault(receptor, 0.0f);
            if (vazao <= 0.0f) continue;
            // Adds round(flow × 500) per tick, capped at 10,000. Flow 0.5 adds 250, so one
            // particle spawns and 50 carries over, then 300, and so on. At most one particle per
            // receiver spawns each tick.
            int acumulado = Math.min(10_000, contadoresParticulas.getOrDefault(receptor, 0) + Math.round(vazao * 500.0f));
            if (acumulado > 200 && particulasSemFio.size() < 64) {
                acumulado -= 200;
                RandomSource aleatorio = level.getRandom();
                Vec3 inicio = new Vec3(worldPosition.getX() + 0.5, worldPosition.getY() + 0.3 + aleatorio.nextDouble() * 0.4, worldPosition.getZ() + 0.5);
                // The target is a random point inside the receiver's block, and the start is the
                // crystal's centre column at a random height.
                Vec3 alvo = new Vec3(receptor.pos().getX() + aleatorio.nextDouble(), receptor.pos().getY() + aleatorio.nextDouble(), receptor.pos().getZ() + aleatorio.nextDouble());
                particulasSemFio.add(new ParticulaSemFio(inicio, alvo));
            }
            contadoresParticulas.put(receptor, acumulado);
        }
    }

    /**
     * Client particle that is pulled toward its target with growing acceleration.
     */
    private static final class ParticulaSemFio {
        Vec3 pos;
        Vec3 anterior;
        Vec3 velocidade = Vec3.ZERO;
        final Vec3 alvo;
        int idade;
        int quadro;

        ParticulaSemFio(Vec3 inicio, Vec3 alvo) {
            this.anterior = inicio;
            this.pos = inicio;
            this.alvo = alvo;
        }

        // Retorna true quando a partícula deve ser removida
        boolean avancar() {
            // Ends after 1000 steps or once within about 0.22 blocks of the target, which is a
            // squared distance of 0.05.
            if (idade > 1000 || pos.distanceToSqr(alvo) < 0.05) return true;
            idade++;
            // The pull grows linearly with age, so particles start slowly and close in faster;
            // anterior keeps the last position for interpolation, and quadro cycles 0 to 4.
            float aceleracao = idade * 0.00002f;
            velocidade = velocidade.add(alvo.subtract(pos).scale(aceleracao));
            anterior = pos;
            pos = pos.add(velocidade);
            quadro = (quadro + 1) % 5;
            return false;
        }
    }

    /**
     * Marks the entity dirty and, on the server, sends a block update so clients receive the
     * update tag.
     */
    private void sincroniza() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        // Link positions are written as "x,y,z" and receivers as "x,y,z;face", each keyed by index
        // with its flow beside it.
        saida.putInt("Energy", buffer.getEnergyStored());
        saida.putBoolean("Input", entradaAtiva);
        saida.putBoolean("TransferBoost", turbo);
        saida.putFloat("Flow", fluxo);
        saida.putInt("LinkCount", enlaces.size());
        for (int i = 0; i < enlaces.size(); i++) {
            BlockPos p = enlaces.get(i);
            saida.putString("Link" + i, p.getX() + "," + p.getY() + "," + p.getZ());
            saida.putFloat("LinkFlow" + i, fluxoPorEnlace.getOrDefault(p, 0.0f));
        }
        saida.putInt("Receiver_Count", receptores.size());
        for (int i = 0; i < receptores.size(); i++) {
            Receptor receptor = receptores.get(i);
            saida.putString("Receiver_" + i, receptor.pos().getX() + "," + receptor.pos().getY() + "," + receptor.pos().getZ() + ";" + receptor.face().getName());
            saida.putFloat("ReceiverFlow_" + i, fluxoPorReceptor.getOrDefault(receptor, 0.0f));
        }
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        buffer.setEnergy(entrada.getIntOr("Energy", 0));
        this.entradaAtiva = entrada.getBooleanOr("Input", false);
        this.turbo = entrada.getBooleanOr("TransferBoost", false);
        this.fluxo = entrada.getFloatOr("Flow", 0.0f);
        enlaces.clear();
        fluxoPorEnlace.clear();
        // Link count is capped at 20, the largest limiteEnlaces. Entries that are malformed or not
        // numeric are skipped.
        int count = Math.min(entrada.getIntOr("LinkCount", 0), 20);
        for (int i = 0; i < count; i++) {
            String[] xyz = entrada.getStringOr("Link" + i, "").split(",");
            if (xyz.length != 3) continue;
            try {
                BlockPos p = new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
                enlaces.add(p);
                fluxoPorEnlace.put(p, entrada.getFloatOr("LinkFlow" + i, 0.0f));
            } catch (NumberFormatException ignored) { }
        }
        receptores.clear();
        fluxoPorReceptor.clear();
        // Receiver count is capped by the current tier's limit, and duplicate receivers are
        // dropped.
        int receptoresSalvos = Math.min(entrada.getIntOr("Receiver_Count", 0), limiteReceptores());
        for (int i = 0; i < receptoresSalvos; i++) {
            String[] partes = entrada.getStringOr("Receiver_" + i, "").split(";");
            if (partes.length != 2) continue;
            String[] xyz = partes[0].split(",");
            if (xyz.length != 3) continue;
            Direction face = Direction.byName(partes[1]);
            if (face == null) continue;
            try {
                Receptor receptor = new Receptor(new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2])), face);
                if (!receptores.contains(receptor)) {
                    receptores.add(receptor);
                    fluxoPorReceptor.put(receptor, entrada.getFloatOr("ReceiverFlow_" + i, 0.0f));
                }
            } catch (NumberFormatException ignored) { }
        }
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet carries getUpdateTag, so clients load the same fields through loadAdditional.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }
}
