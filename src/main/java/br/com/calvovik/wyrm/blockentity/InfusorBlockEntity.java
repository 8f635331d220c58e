/*
 * A pedestal block entity that holds up to nine item stacks and, on a rising redstone edge, looks
 * up an infusion recipe over those stacks laid into a 3x3 crafting grid. While a recipe runs, the
 * server tick re-checks that the same recipe still matches and advances progress. It chimes once
 * per surrounding item as completion passes it, and replaces every stack with the assembled result
 * once both time and energy are met. Energy arrives only through the inner transactional handler.
 * Each state change goes through sincroniza, which marks the entity dirty and sends the saved
 * fields to clients, where tiqueCliente draws particles from them.
 */
package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.recipe.InfusaoRecipe;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class InfusorBlockEntity extends BlockEntity {
    /**
     * Capacity is EM_VOLTA surrounding items plus one central item, nine in all, which fills the
     * 3x3 grid built by entrada.
     */
    public static final int EM_VOLTA = 8;
    public static final int DURACAO_MINIMA = 60;
    private final List<ItemStack> itens = new ArrayList<>();
    private boolean ativo;
    private boolean sinal;
    private int progresso;
    private int tempo;
    private int etapasSonoras;
    private long energiaRecebida;
    private long energiaNecessaria;
    private String receita = "";
    /**
     * Last energy and progress values pushed to clients; starting at -1 makes the first running
     * tick always differ and send an update.
     */
    private long energiaSincronizada = -1;
    private int progressoSincronizado = -1;
    private final Energia energia = new Energia();

    public InfusorBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.INFUSOR_BE.get(), pos, estado);
    }

    public List<ItemStack> itens() {
        return itens;
    }

    public boolean ativo() {
        return ativo;
    }

    public boolean cheio() {
        return itens.size() >= EM_VOLTA + 1;
    }

    public EnergyHandler capEnergia() {
        return energia;
    }

    /**
     * Completion is the smaller of the time fraction and the paid fraction, e.g. 250 of 1000
     * energy paid after 60 of 60 ticks gives min(0.25, 1.0) = 0.25; with no energy cost only time
     * counts.
     */
    public float fracao() {
        if (!ativo) {
            return 0.0F;
        }
        var pelaHora = (float) progresso / duracao();
        if (energiaNecessaria <= 0) {
            return Math.min(1.0F, pelaHora);
        }
        var paga = (float) ((double) energiaRecebida / energiaNecessaria);
        return Math.min(1.0F, Math.min(paga, pelaHora));
    }

    /**
     * A recipe that needs energy always lasts DURACAO_MINIMA ticks and ignores its own time;
     * otherwise its time is used, raised to the minimum, so tempo 40 gives 60 and tempo 200 gives
     * 200.
     */
    private int duracao() {
        return energiaNecessaria > 0 ? DURACAO_MINIMA : Math.max(DURACAO_MINIMA, tempo);
    }

    /**
     * Items cannot be added while an infusion runs, so the recipe input stays fixed; pitch rises
     * with the count, 0.8 for the first item and 1.18 for the third.
     */
    public boolean poe(ItemStack um) {
        if (ativo || cheio() || um.isEmpty()) {
            return false;
        }
        itens.add(um);
        sincroniza();
        if (level instanceof ServerLevel s) {
            s.playSound(null, getBlockPos(), SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.5F,
                    itens.size() == 1 ? 0.8F : 1.0F + itens.size() * 0.06F);
        }
        return true;
    }

    /**
     * Removal is last-in-first-out, and any removal cancels a running infusion because the input
     * changed; the deactivate sound is chosen before cancela clears ativo.
     */
    public ItemStack tira() {
        if (itens.isEmpty()) {
            return ItemStack.EMPTY;
        }
        var fora = itens.remove(itens.size() - 1);
        if (ativo && level instanceof ServerLevel s) {
            s.playSound(null, getBlockPos(), SoundEvents.BEACON_DEACTIVATE, SoundSource.BLOCKS, 0.6F, 1.4F);
        }
        cancela();
        sincroniza();
        if (level instanceof ServerLevel s) {
            s.playSound(null, getBlockPos(), SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.5F, 1.0F);
        }
        return fora;
    }

    /**
     * Only an off-to-on change starts an infusion, so a held signal never retriggers; sinal is
     * saved so a reload under steady power does not fire again.
     */
    public void redstone(boolean ligado) {
        var subiu = ligado && !sinal;
        if (ligado != sinal) {
            setChanged();
        }
        sinal = ligado;
        if (subiu) {
            ativa();
        }
    }

    private void ativa() {
        if (ativo || !(level instanceof ServerLevel s)) {
            return;
        }
        var achada = receita(s);
        // No matching recipe gives smoke and a hiss, and the pedestal stays idle.
        if (achada == null) {
            s.sendParticles(ParticleTypes.SMOKE, getBlockPos().getX() + 0.5, getBlockPos().getY() + 1.1,
                    getBlockPos().getZ() + 0.5, 8, 0.2, 0.1, 0.2, 0.01);
            s.playSound(null, getBlockPos(), SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 0.3F, 1.6F);
            return;
        }
        ativo = true;
        progresso = 0;
        etapasSonoras = 0;
        energiaRecebida = 0;
        // A negative energy cost is clamped to zero, which means time alone completes the recipe.
        energiaNecessaria = Math.max(0, achada.value().energia());
        tempo = Math.max(1, achada.value().tempo());
        // The recipe id is kept so tique can tell when the same items now match a different
        // recipe.
        receita = achada.id().toString();
        s.playSound(null, getBlockPos(), SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 0.7F, 1.3F);
        sincroniza();
    }

    private void cancela() {
        ativo = false;
        progresso = 0;
        etapasSonoras = 0;
        energiaRecebida = 0;
        energiaNecessaria = 0;
        tempo = 0;
        receita = "";
    }

    private CraftingInput entrada() {
        // completa a grade 3x3 com pilhas vazias, na ordem em que os itens foram postos
        List<ItemStack> lista = new ArrayList<>(9);
        lista.addAll(itens);
        while (lista.size() < 9) {
            lista.add(ItemStack.EMPTY);
        }
        return CraftingInput.of(3, 3, lista);
    }

    private RecipeHolder<InfusaoRecipe> receita(ServerLevel s) {
        if (itens.isEmpty()) {
            return null;
        }
        return s.recipeAccess().getRecipeFor(WyrmRegistry.RECEITA_INFUSAO.get(), entrada(), s).orElse(null);
    }

    /**
     * energiaRecebida is journaled so an aborted transaction restores it, and the entity is marked
     * changed only when the outermost transaction commits.
     */
    private final class Energia extends SnapshotJournal<Long> implements EnergyHandler {
        @Override
        public long getAmountAsLong() {
            return ativo ? Math.min(energiaRecebida, energiaNecessaria) : 0;
        }

        @Override
        public long getCapacityAsLong() {
            // Capacity equals the required energy of the running recipe and is zero when idle, so
            // outside handlers see nothing to fill.
            return ativo ? energiaNecessaria : 0;
        }

        @Override
        public int insert(int quanto, TransactionContext transacao) {
            if (quanto <= 0 || !ativo || energiaNecessaria <= 0) {
                return 0;
            }
            var falta = energiaNecessaria - energiaRecebida;
            if (falta <= 0) {
                return 0;
            }
            // Only the shortfall is taken: needing 1000 with 900 received and 500 offered accepts
            // 100; the cast cannot overflow because the value never exceeds quanto.
            var aceito = (int) Math.min(quanto, falta);
            // The snapshot must be taken before the mutation so a rollback returns to the prior
            // amount.
            updateSnapshots(transacao);
            energiaRecebida += aceito;
            return aceito;
        }

        @Override
        public int extract(int quanto, TransactionContext transacao) {
            // Received energy can never be drawn back out.
            return 0;
        }

        @Override
        protected Long createSnapshot() {
            return energiaRecebida;
        }

        @Override
        protected void revertToSnapshot(Long antes) {
            energiaRecebida = antes;
        }

        @Override
        protected void onRootCommit(Long antes) {
            setChanged();
        }
    }

    /**
     * The recipe is looked up again every tick, so changed items or reloaded recipes stop the
     * infusion.
     */
    public static void tique(Level nivel, BlockPos pos, BlockState estado, InfusorBlockEntity be) {
        if (!be.ativo || !(nivel instanceof ServerLevel s)) {
            return;
        }
        var achada = be.receita(s);
        if (achada == null || !achada.id().toString().equals(be.receita)) {
            be.cancela();
            be.sincroniza();
            return;
        }
        // Progress stops at the duration, so while energy is still owed the time fraction stays at
        // 1 and the paid fraction governs fracao.
        if (be.progresso < be.duracao()) {
            be.progresso++;
        }
        // cada item em volta que a fração já alcançou toca um som
        var emVolta = be.itens.size() - 1;
        // With five items emVolta is 4 and chimes fall at fractions 0.2, 0.4, 0.6 and 0.8; the
        // loop catches up several steps when a large energy insert jumps the fraction, with pitch
        // stepping from 1.0 to 1.3.
        while (be.etapasSonoras < emVolta && be.fracao() >= (be.etapasSonoras + 1F) / (emVolta + 1F)) {
            be.etapasSonoras++;
            s.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.5F,
                    0.9F + be.etapasSonoras * 0.1F);
        }
        var pago = be.energiaNecessaria <= 0 || be.energiaRecebida >= be.energiaNecessaria;
        if (!pago || be.progresso < be.duracao()) {
            // While waiting, clients are updated at most every other game tick and only when
            // energy or progress changed since the last send.
            if (s.getGameTime() % 2 == 0 && (be.energiaRecebida != be.energiaSincronizada
                    || be.progresso != be.progressoSincronizado)) {
                be.sincroniza();
            }
            return;
        }
        // The result is assembled from the current grid before the inputs are cleared, then
        // becomes the single held stack, which tira can take out.
        var resultado = achada.value().assemble(be.entrada());
        be.itens.clear();
        be.itens.add(resultado);
        be.cancela();
        be.sincroniza();
        var x = pos.getX() + 0.5;
        var y = pos.getY() + 1.3;
        var z = pos.getZ() + 0.5;
        s.sendParticles(ParticleTypes.END_ROD, x, y, z, 40, 0.2, 0.2, 0.2, 0.08);
        s.sendParticles(ParticleTypes.ELECTRIC_SPARK, x, y, z, 28, 0.3, 0.3, 0.3, 0.08);
        s.playSound(null, pos, WyrmRegistry.SOM_CARGA.get(), SoundSource.BLOCKS, 1.0F, 1.2F);
    }

    /**
     * Runs on the client from synced fields; index 0 is the centre, and the other items are spaced
     * evenly by angle around it.
     */
    public static void tiqueCliente(Level nivel, BlockPos pos, BlockState estado, InfusorBlockEntity be) {
        if (!be.ativo || be.itens.size() < 2) {
            return;
        }
        var r = nivel.getRandom();
        var cx = pos.getX() + 0.5;
        var cy = pos.getY() + 1.25;
        var cz = pos.getZ() + 0.5;
        // partículas partem de cada item em volta rumo ao centro, num raio que encolhe com a fração
        for (var i = 1; i < be.itens.size(); i++) {
            if (r.nextInt(3) != 0) {
                continue;
            }
            var ang = 2 * Math.PI * (i - 1) / (be.itens.size() - 1);
            // The radius shrinks from 0.6 at fraction 0 to 0.12 at fraction 1, drawing the
            // particles inward as the infusion completes.
            var raio = 0.6 * (1 - 0.8 * be.fracao());
            nivel.addParticle(ParticleTypes.ENCHANT, cx + Math.cos(ang) * raio, cy, cz + Math.sin(ang) * raio,
                    -Math.cos(ang) * raio, 0.05, -Math.sin(ang) * raio);
        }
        if (r.nextInt(4) == 0) {
            nivel.addParticle(ParticleTypes.END_ROD, cx, cy + 0.1, cz, (r.nextDouble() - 0.5) * 0.03, 0.02,
                    (r.nextDouble() - 0.5) * 0.03);
        }
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState estado) {
        // Stacks are dropped only on the server and then cleared, so later removal handling finds
        // nothing to drop twice.
        if (level != null && !level.isClientSide()) {
            for (var item : itens) {
                Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), item);
            }
            itens.clear();
        }
        super.preRemoveSideEffects(pos, estado);
    }

    private void sincroniza() {
        setChanged();
        if (level != null) {
            // The sent values are recorded only when a level exists, so tique can skip updates
            // that would repeat them.
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 3);
            energiaSincronizada = energiaRecebida;
            progressoSincronizado = progresso;
        }
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        // An empty list is not written; loadAdditional reads a missing list as no items.
        if (!itens.isEmpty()) {
            saida.store("Itens", ItemStack.CODEC.listOf(), List.copyOf(itens));
        }
        saida.putBoolean("Ativo", ativo);
        saida.putBoolean("Sinal", sinal);
        saida.putInt("Progresso", progresso);
        saida.putInt("Tempo", tempo);
        saida.putInt("EtapasSonoras", etapasSonoras);
        saida.putLong("EnergiaRecebida", energiaRecebida);
        saida.putLong("EnergiaNecessaria", energiaNecessaria);
        saida.putString("Receita", receita);
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        itens.clear();
        entrada.read("Itens", ItemStack.CODEC.listOf()).ifPresent(itens::addAll);
        // descarta o que passar de 9 itens
        while (itens.size() > EM_VOLTA + 1) {
            itens.remove(itens.size() - 1);
        }
        ativo = entrada.getBooleanOr("Ativo", false);
        sinal = entrada.getBooleanOr("Sinal", false);
        progresso = Math.max(0, entrada.getIntOr("Progresso", 0));
        tempo = Math.max(0, entrada.getIntOr("Tempo", 0));
        etapasSonoras = Math.max(0, entrada.getIntOr("EtapasSonoras", 0));
        // Required energy is read first so received energy can be clamped to it, keeping
        // energiaRecebida within 0 and energiaNecessaria.
        energiaNecessaria = Math.max(0, entrada.getLongOr("EnergiaNecessaria", 0));
        energiaRecebida = Math.clamp(entrada.getLongOr("EnergiaRecebida", 0), 0, energiaNecessaria);
        receita = entrada.getStringOr("Receita", "");
        // A state flagged active with no recipe id is loaded as idle.
        if (receita.isEmpty()) {
            ativo = false;
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        // Clients receive the same custom fields as the save, including progress and energy, which
        // fracao needs for the particle radius.
        return saveCustomOnly(registros);
    }
}
