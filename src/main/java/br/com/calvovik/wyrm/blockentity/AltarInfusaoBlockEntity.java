/*
 * Runs an infusion altar that holds one catalyst item and reads the items on eight pedestals at
 * fixed offsets around it, packing the catalyst and pedestal items into a 3x3 crafting input to
 * look up an infusion recipe. The static tique method, called each server tick, looks the recipe
 * up again and prepares a fresh snapshot when the inputs change. While the altar is active it
 * advances progress and plays pedestal chimes, and on completion it takes one item from each
 * non-empty pedestal and replaces the catalyst with the result. Recipes with an energy cost start
 * when the nested energy handler first accepts energy, while zero-cost recipes start through liga.
 * State changes pass through cancela, prepara and sincroniza, which reset, snapshot, persist and
 * push the state to clients.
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
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class AltarInfusaoBlockEntity extends BlockEntity {
    /**
     * Offsets (x, z) from the altar to each pedestal at the same height: four at distance 3 on the
     * axes and four on the diagonals at (±2, ±2). Their order is the order of slots 1 to 8 in the
     * crafting input.
     */
    public static final int[][] PEDESTAIS = {
            {3, 0}, {0, 3}, {-3, 0}, {0, -3},
            {2, 2}, {2, -2}, {-2, 2}, {-2, -2}
    };
    /**
     * Ticks of visual progress an energy recipe must still run through, so it never finishes
     * sooner than 40 ticks after starting, even if all energy arrives at once.
     */
    public static final int DURACAO_VISUAL_MINIMA = 40;
    /**
     * Pedestal indices in the order their chimes play, alternating between axis and diagonal
     * pedestals; etapasSonoras indexes into it.
     */
    private static final int[] ORDEM_SONORA = {0, 4, 1, 6, 2, 7, 3, 5};
    private ItemStack catalisador = ItemStack.EMPTY;
    private int progresso;
    private boolean ativo;
    private long energiaRecebida;
    private long energiaNecessaria;
    /**
     * Id of the prepared recipe, where empty means nothing is prepared. This field and the others
     * down to alturaPreparada form the snapshot that mesmaPreparacao compares against the live
     * pedestals.
     */
    private String receitaPreparada = "";
    private List<ItemStack> itensPreparados = List.of();
    private ItemStack resultadoPreparado = ItemStack.EMPTY;
    private int tempoPreparado;
    private int larguraPreparada;
    private int alturaPreparada;
    /**
     * Number of pedestal chimes already played in the current infusion, from 0 to 8.
     */
    private int etapasSonoras;
    /**
     * Last values sent to clients; -1 differs from any real value, so the first periodic check in
     * tique always sends.
     */
    private long energiaSincronizada = -1L;
    private int progressoSincronizado = -1;
    private final EnergiaDaInfusao energia = new EnergiaDaInfusao();

    public AltarInfusaoBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.ALTAR_INFUSAO_BE.get(), pos, estado);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level instanceof ServerLevel) {
            level.updateNeighborsAt(getBlockPos(), getBlockState().getBlock());
        }
    }

    public ItemStack catalisador() {
        return catalisador;
    }

    public int progresso() {
        return progresso;
    }

    public boolean ativo() {
        return ativo;
    }

    public EnergyHandler capEnergia() {
        return energia;
    }

    public long energiaRecebida() {
        return energiaRecebida;
    }

    public long energiaNecessaria() {
        return energiaNecessaria;
    }

    /**
     * Progress fraction from 0 to 1, used for chimes. For energy recipes it is the smaller of
     * energy paid and progress over 40 ticks: 500 of 1000 energy at progress 30 gives min(0.5,
     * 0.75) = 0.5. For free recipes it is progress over the prepared time, with a floor of 1
     * against division by zero.
     */
    public float fracao() {
        if (!ativo) return 0.0f;
        if (energiaNecessaria > 0) {
            double paga = (double) energiaRecebida / energiaNecessaria;
            return (float) Math.min(1.0, Math.min(paga, progresso / (double) DURACAO_VISUAL_MINIMA));
        }
        return Math.min(1.0f, progresso / (float) Math.max(1, tempoPreparado));
    }

    /**
     * Energy handler returned by capEnergia: it accepts input only, reports no stored energy and
     * takes no more than the prepared recipe still lacks. SnapshotJournal records energiaRecebida
     * so an aborted transaction restores it.
     */
    private final class EnergiaDaInfusao extends SnapshotJournal<Long> implements EnergyHandler {
        @Override
        public long getAmountAsLong() {
            return 0L;
        }

        @Override
        public long getCapacityAsLong() {
            return Long.MAX_VALUE;
        }

        @Override
        public int insert(int quanto, TransactionContext transacao) {
            // Rejects energy when nothing is prepared or the pedestals no longer match the
            // snapshot, which repeats the recipe lookup on every insert.
            if (quanto <= 0 || energiaNecessaria <= 0 || !preparacaoAindaValida()) {
                return 0;
            }
            long falta = energiaNecessaria - energiaRecebida;
            if (falta <= 0) {
                return 0;
            }
            // Caps the accepted amount at what is missing: with 1000 needed and 900 received,
            // inserting 500 accepts 100. The int cast holds because the result is at most quanto.
            int aceito = (int) Math.min(quanto, falta);
            // The snapshot must be taken before the field changes so revertToSnapshot can restore
            // the earlier total.
            updateSnapshots(transacao);
            energiaRecebida += aceito;
            return aceito;
        }

        @Override
        public int extract(int quanto, TransactionContext transacao) {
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

        /**
         * Runs after the outermost transaction commits: if the inputs changed meanwhile the
         * preparation is discarded, otherwise the first accepted energy starts the infusion.
         */
        @Override
        protected void onRootCommit(Long antes) {
            if (!isRemoved() && level instanceof ServerLevel servidor) {
                if (!preparacaoAindaValida()) {
                    cancela();
                    sincroniza();
                    return;
                }
                if (energiaRecebida > antes) {
                    if (!ativo) {
                        inicia(servidor);
                    }
                    setChanged();
                }
            }
        }
    }

    /**
     * Replaces the catalyst and always discards any preparation and progress, since the recipe
     * input has changed; the sound plays only when an empty altar receives an item. tira reuses
     * this with an empty stack.
     */
    public void poe(ItemStack novo) {
        boolean inserindo = catalisador.isEmpty() && !novo.isEmpty();
        catalisador = novo;
        cancela();
        sincroniza();
        if (inserindo && level instanceof ServerLevel servidor) {
            servidor.playSound(null, getBlockPos(), SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.45f, 0.9f);
        }
    }

    /** O catalisador cai no chão quando o altar sai do lugar. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState estado) {
        Block.popResource(level, pos, catalisador);
        super.preRemoveSideEffects(pos, estado);
    }

    public ItemStack tira() {
        ItemStack fora = catalisador;
        poe(ItemStack.EMPTY);
        return fora;
    }

    /**
     * Resets every infusion field to "nothing prepared" but leaves the catalyst and the synced
     * markers alone; callers follow with sincroniza or, as prepara does, fill the fields again.
     */
    private void cancela() {
        progresso = 0;
        ativo = false;
        energiaRecebida = 0;
        energiaNecessaria = 0;
        receitaPreparada = "";
        itensPreparados = List.of();
        resultadoPreparado = ItemStack.EMPTY;
        tempoPreparado = 0;
        larguraPreparada = 0;
        alturaPreparada = 0;
        etapasSonoras = 0;
    }

    /**
     * Player-triggered start: prepares the recipe matching the current inputs when the snapshot is
     * stale, and starts at once only if the recipe costs no energy; energy recipes wait for the
     * first insert.
     */
    public void liga() {
        if (!(level instanceof ServerLevel servidor) || catalisador.isEmpty()) return;
        List<PedestalInfusaoBlockEntity> pedestais = pedestais(servidor);
        CraftingInput entrada = entrada(pedestais);
        RecipeHolder<InfusaoRecipe> receita = receita(servidor, entrada);
        if (receita == null) return;
        if (!mesmaPreparacao(receita, entrada)) {
            prepara(receita, entrada);
        }
        if (energiaNecessaria == 0L && !ativo) {
            inicia(servidor);
        }
    }

    private void inicia(ServerLevel servidor) {
        ativo = true;
        progresso = 0;
        sincroniza();
        servidor.playSound(null, getBlockPos(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.7f, 1.35f);
    }

    /**
     * Marks the block dirty and sends a block update carrying getUpdateTag's data, then records
     * the sent energy and progress so tique can skip redundant syncs.
     */
    private void sincroniza() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_ALL);
            energiaSincronizada = energiaRecebida;
            progressoSincronizado = progresso;
        }
    }

    public List<BlockPos> posicoesDosPedestais() {
        List<BlockPos> lista = new ArrayList<>(PEDESTAIS.length);
        for (int[] d : PEDESTAIS) {
            lista.add(getBlockPos().offset(d[0], 0, d[1]));
        }
        return lista;
    }

    /**
     * Returns one entry per pedestal slot, null where the block is not a pedestal, but an empty
     * list as soon as any position is unloaded, so a recipe never reads a partial ring.
     */
    private List<PedestalInfusaoBlockEntity> pedestais(Level nivel) {
        List<PedestalInfusaoBlockEntity> lista = new ArrayList<>(PEDESTAIS.length);
        for (BlockPos pos : posicoesDosPedestais()) {
            if (!nivel.isLoaded(pos)) return List.of();
            lista.add(nivel.getBlockEntity(pos) instanceof PedestalInfusaoBlockEntity p ? p : null);
        }
        return lista;
    }

    /**
     * Fills the grid in order: catalyst in slot 0, pedestals in slots 1 to 8, and empty stacks as
     * padding up to nine. With the empty list from an unloaded ring, slots 1 to 8 are all empty.
     */
    private CraftingInput entrada(List<PedestalInfusaoBlockEntity> pedestais) {
        List<ItemStack> itens = new ArrayList<>(9);
        itens.add(catalisador);
        for (PedestalInfusaoBlockEntity p : pedestais) {
            itens.add(p == null ? ItemStack.EMPTY : p.item());
        }
        while (itens.size() < 9) {
            itens.add(ItemStack.EMPTY);
        }
        return CraftingInput.of(3, 3, itens);
    }

    private static RecipeHolder<InfusaoRecipe> receita(ServerLevel servidor, CraftingInput entrada) {
        // An all-empty grid skips the recipe lookup.
        if (entrada.isEmpty()) return null;
        return servidor.recipeAccess()
                .getRecipeFor(WyrmRegistry.RECEITA_INFUSAO.get(), entrada, servidor)
                .orElse(null);
    }

    /**
     * Equal item, components and count.
     */
    private static boolean mesmaPilha(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && ItemStack.isSameItemSameComponents(a, b);
    }

    /**
     * True only if the stored snapshot matches the recipe found now: same id, cost, time, grid
     * size, assembled result and every slot stack, counts included. A null recipe or an empty
     * snapshot counts as different.
     */
    private boolean mesmaPreparacao(RecipeHolder<InfusaoRecipe> receita, CraftingInput entrada) {
        if (receita == null
                || receitaPreparada.isEmpty()
                || !receitaPreparada.equals(receita.id().toString())
                || energiaNecessaria != Math.max(0L, receita.value().energia())
                || tempoPreparado != Math.max(1, receita.value().tempo())
                || larguraPreparada != entrada.width()
                || alturaPreparada != entrada.height()
                || !mesmaPilha(resultadoPreparado, receita.value().assemble(entrada))
                || itensPreparados.size() != entrada.size()) {
            return false;
        }
        for (int i = 0; i < entrada.size(); i++) {
            if (!mesmaPilha(itensPreparados.get(i), entrada.getItem(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the pedestals and looks up the recipe again to confirm the snapshot still describes
     * the live inputs.
     */
    private boolean preparacaoAindaValida() {
        if (isRemoved() || !(level instanceof ServerLevel servidor) || receitaPreparada.isEmpty() || catalisador.isEmpty()) {
            return false;
        }
        CraftingInput entrada = entrada(pedestais(servidor));
        return mesmaPreparacao(receita(servidor, entrada), entrada);
    }

    /**
     * Clears the old state first, so energy received for a previous recipe is dropped. It stores
     * copies of the input stacks so later pedestal changes cannot alter the snapshot, and clamps
     * cost to at least 0 and time to at least 1, matching mesmaPreparacao.
     */
    private void prepara(RecipeHolder<InfusaoRecipe> receita, CraftingInput entrada) {
        cancela();
        receitaPreparada = receita.id().toString();
        energiaNecessaria = Math.max(0L, receita.value().energia());
        tempoPreparado = Math.max(1, receita.value().tempo());
        resultadoPreparado = receita.value().assemble(entrada);
        larguraPreparada = entrada.width();
        alturaPreparada = entrada.height();
        itensPreparados = new ArrayList<>(entrada.size());
        for (int i = 0; i < entrada.size(); i++) {
            itensPreparados.add(entrada.getItem(i).copy());
        }
        sincroniza();
    }

    /**
     * Order matters: the recipe is looked up every tick, a missing recipe clears state, changed
     * inputs prepare again and drop progress, and only an active altar advances.
     */
    public static void tique(Level nivel, BlockPos pos, BlockState estado, AltarInfusaoBlockEntity be) {
        if (!(nivel instanceof ServerLevel servidor)) return;
        List<PedestalInfusaoBlockEntity> pedestais = be.pedestais(nivel);
        CraftingInput entrada = be.entrada(pedestais);
        RecipeHolder<InfusaoRecipe> receita = be.catalisador.isEmpty() ? null : receita(servidor, entrada);
        if (receita == null) {
            // Syncs only when there is something to clear, so an idle altar does not send a block
            // update every tick.
            if (!be.receitaPreparada.isEmpty() || be.ativo || be.energiaRecebida != 0) {
                be.cancela();
                be.sincroniza();
            }
            return;
        }
        if (!be.mesmaPreparacao(receita, entrada)) {
            be.prepara(receita, entrada);
        }
        if (!be.ativo) return;
        // Energy recipes need DURACAO_VISUAL_MINIMA ticks; free recipes need their own prepared
        // time.
        int duracao = be.energiaNecessaria > 0 ? DURACAO_VISUAL_MINIMA : be.tempoPreparado;
        if (be.progresso < duracao) be.progresso++;
        // Each chime plays once its threshold is passed: step n needs a fraction of at least 0.015
        // + 0.0275n, so the eighth (n = 7) sounds at 0.2075. The loop lets several steps fire in
        // one tick when the fraction jumps. Steps for empty or missing pedestals are counted
        // without sound.
        while (be.etapasSonoras < PEDESTAIS.length
                && be.fracao() >= 0.015f + be.etapasSonoras * 0.0275f) {
            int etapa = be.etapasSonoras++;
            int indice = ORDEM_SONORA[etapa];
            PedestalInfusaoBlockEntity p = indice < pedestais.size() ? pedestais.get(indice) : null;
            if (p != null && !p.item().isEmpty()) {
                servidor.playSound(null, p.getBlockPos(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.3f, 0.9f + etapa * 0.1f);
            }
        }
        // Energy recipes finish when fully paid and 40 ticks have run; free ones finish when
        // progress reaches the prepared time.
        boolean pronta = be.energiaNecessaria > 0
                ? be.energiaRecebida >= be.energiaNecessaria && be.progresso >= DURACAO_VISUAL_MINIMA
                : be.progresso >= be.tempoPreparado;
        if (!pronta) {
            // While unfinished, syncs only on even game ticks and only if energy or progress
            // changed since the last send.
            if (servidor.getGameTime() % 2L == 0L
                    && (be.energiaRecebida != be.energiaSincronizada || be.progresso != be.progressoSincronizado)) {
                be.sincroniza();
            }
            return;
        }
        // The result is assembled from the current grid before the pedestals are consumed.
        ItemStack resultado = receita.value().assemble(entrada);
        // Takes one item from each non-empty pedestal by copying its stack, shrinking the copy and
        // handing it to the pedestal's poe.
        for (PedestalInfusaoBlockEntity p : pedestais) {
            if (p != null && !p.item().isEmpty()) {
                ItemStack restante = p.item().copy();
                restante.shrink(1);
                p.poe(restante);
            }
        }
        // Sets the catalyst directly rather than through poe, so no insert sound plays; cancela
        // then clears the finished preparation.
        be.catalisador = resultado;
        be.cancela();
        be.sincroniza();
        servidor.sendParticles(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5, 48, 0.25, 0.25, 0.25, 0.09);
        servidor.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5, 32, 0.3, 0.3, 0.3, 0.08);
        servidor.playSound(null, pos, WyrmRegistry.SOM_CARGA.get(), SoundSource.BLOCKS, 1.0f, 1.2f);
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        // Empty stacks are not written, and loadAdditional reads a missing key as empty; the
        // result and prepared entries follow the same rule.
        if (!catalisador.isEmpty()) {
            saida.store("Catalisador", ItemStack.CODEC, catalisador);
        }
        saida.putInt("Progresso", progresso);
        saida.putBoolean("Ativo", ativo);
        saida.putLong("EnergiaRecebida", energiaRecebida);
        saida.putLong("EnergiaNecessaria", energiaNecessaria);
        saida.putString("ReceitaPreparada", receitaPreparada);
        saida.putInt("TempoPreparado", tempoPreparado);
        saida.putInt("LarguraPreparada", larguraPreparada);
        saida.putInt("AlturaPreparada", alturaPreparada);
        saida.putInt("EtapasSonoras", etapasSonoras);
        if (!resultadoPreparado.isEmpty()) {
            saida.store("ResultadoPreparado", ItemStack.CODEC, resultadoPreparado);
        }
        // Each prepared slot is stored under its own indexed key.
        for (int i = 0; i < itensPreparados.size(); i++) {
            if (!itensPreparados.get(i).isEmpty()) {
                saida.store("EntradaPreparada" + i, ItemStack.CODEC, itensPreparados.get(i));
            }
        }
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        catalisador = entrada.read("Catalisador", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        // Values are clamped on load: received energy to 0 up to the needed amount, grid size to 0
        // to 3 and chime steps to 0 to 8. The grid dimensions decide how many indexed entries are
        // read back.
        progresso = Math.max(0, entrada.getIntOr("Progresso", 0));
        ativo = entrada.getBooleanOr("Ativo", false);
        energiaNecessaria = Math.max(0L, entrada.getLongOr("EnergiaNecessaria", 0L));
        energiaRecebida = Math.clamp(entrada.getLongOr("EnergiaRecebida", 0L), 0L, energiaNecessaria);
        receitaPreparada = entrada.getStringOr("ReceitaPreparada", "");
        tempoPreparado = Math.max(1, entrada.getIntOr("TempoPreparado", 1));
        larguraPreparada = Math.clamp(entrada.getIntOr("LarguraPreparada", 0), 0, 3);
        alturaPreparada = Math.clamp(entrada.getIntOr("AlturaPreparada", 0), 0, 3);
        etapasSonoras = Math.clamp(entrada.getIntOr("EtapasSonoras", 0), 0, PEDESTAIS.length);
        resultadoPreparado = entrada.read("ResultadoPreparado", ItemStack.CODEC).orElse(ItemStack.EMPTY);
        itensPreparados = new ArrayList<>(9);
        for (int i = 0; i < larguraPreparada * alturaPreparada; i++) {
            itensPreparados.add(entrada.read("EntradaPreparada" + i, ItemStack.CODEC).orElse(ItemStack.EMPTY));
        }
        // A saved state with no prepared recipe, or with an energy cost but nothing received,
        // loads as inactive with progress reset.
        if (receitaPreparada.isEmpty() || energiaNecessaria > 0L && energiaRecebida == 0L) {
            ativo = false;
            progresso = 0;
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        return saveCustomOnly(registros);
    }
}
