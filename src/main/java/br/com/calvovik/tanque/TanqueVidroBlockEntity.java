/*
 * Holds one glass tank block's own liquid and links it to the TanqueRede network it belongs to.
 * The tank slot reports every change through mudou, which marks the block for saving and client
 * sync and flags the network to spread its liquid again. A server ticker runs that spreading every
 * few ticks. The Acesso handler sends all outside fluid access to the network, not to this block.
 * The liquid also travels with the item when the block is collected, and is restored from the
 * item's component when the block is placed.
 */
package br.com.calvovik.tanque;

import br.com.calvovik.industry.MachineTanks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentGetter;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.SimpleFluidContent;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jetbrains.annotations.Nullable;

/**
 * Tanque de vidro. Guarda o próprio líquido e expõe sua capability sobre a {@link TanqueRede}
 * a que pertence.
 */
public class TanqueVidroBlockEntity extends BlockEntity {

    /** Capacidade de cada bloco em mB */
    public static final int CAPACIDADE = 32000;

    /** Intervalo em tiques entre acomodações da rede */
    private static final int INTERVALO_ACOMODAR = 4;

    /** Tanque deste bloco: um slot de {@link #CAPACIDADE} mB. */
    public final MachineTanks tanque = new MachineTanks(1, CAPACIDADE, this::mudou);

    /** Handler exposto, que delega à rede */
    public final ResourceHandler<FluidResource> acesso = new Acesso();

    /**
     * Cached network. It can be null or out of date, and rede() checks it before use.
     */
    @Nullable
    TanqueRede rede;

    /**
     * Set by mudou and cleared by sincroniza, which sends at most one client update per pending
     * change.
     */
    boolean precisaSync;

    float nivelVisto = -1F;

    long ultimoQuadro;

    FluidResource ultimoLiquido = FluidResource.EMPTY;
    float[] borda = new float[0];
    long bordaTique = Long.MIN_VALUE;

    /**
     * The block-entity type comes from the registry, so the registry must already be populated.
     */
    public TanqueVidroBlockEntity(BlockPos pos, BlockState estado) {
        super(TanqueRegistry.TANQUE_VIDRO_BE.get(), pos, estado);
    }

    /** Líquido guardado no tanque deste bloco (empty quando vazio) */
    public FluidResource liquido() {
        return tanque.getResource(0);
    }

    /** Quantidade em mB do tanque deste bloco */
    public long quantidade() {
        return tanque.getAmountAsLong(0);
    }

    /** Rede a que este bloco pertence, refeita quando a estrutura muda */
    public TanqueRede rede() {
        TanqueRede r = this.rede;
        // The cache is bypassed on the client, or when its version differs from the level's
        // current network version. In those cases a network is assembled again from this position.
        if (r == null || this.level == null || this.level.isClientSide()
                || r.versao != TanqueRede.versao(this.level)) {
            r = TanqueRede.monta(this.level, this.worldPosition);
        }
        return r;
    }

    /**
     * Define o líquido e a quantidade do tanque deste bloco; quantidade zero o esvazia.
     * Não faz nada se já estiver nesse estado.
     */
    void define(FluidResource tipo, int quantidade) {
        // A zero amount always stores EMPTY, so an emptied slot never keeps a liquid type.
        FluidResource novo = quantidade > 0 ? tipo : FluidResource.EMPTY;
        if (quantidade() == quantidade && liquido().equals(novo)) {
            // Skipping identical writes avoids firing mudou, which would otherwise mark the block
            // for sync and request another spreading pass.
            return;
        }
        this.tanque.set(0, novo, quantidade);
    }

    /**
     * O próprio tanque mudou. Marca para sincronizar e pede que a rede se acomode, salvo se a
     * mudança veio da própria acomodação.
     */
    private void mudou() {
        // Marks the block for saving to disk.
        this.setChanged();
        this.precisaSync = true;
        TanqueRede r = this.rede;
        // The acomodando check stops the network's own redistribution writes from asking for
        // another pass, which would repeat without end.
        if (r != null && !r.acomodando) {
            r.precisaAcomodar = true;
        }
    }

    /** Tique servidor: a rede acomoda o líquido quando uma operação a marcou. */
    public static void tique(Level nivel, BlockPos pos, BlockState estado, TanqueVidroBlockEntity be) {
        TanqueRede r = be.rede();
        // Acomoda só a cada INTERVALO_ACOMODAR tiques
        if (r.precisaAcomodar && nivel.getGameTime() % INTERVALO_ACOMODAR == 0) {
            r.acomoda();
        }
    }

    /** Envia o estado ao cliente se houve mudança desde o último envio. */
    void sincroniza() {
        if (this.precisaSync && this.level != null) {
            // Clears the flag before sending, so changes made during the update set it again.
            this.precisaSync = false;
            // Flag 3 notifies neighbours and sends the update to clients. Passing the same state
            // twice sends the block-entity data without changing the block.
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), 3);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // A tank loading with its chunk can join existing networks.
        TanqueRede.mudouEstrutura(this.level);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Unloading or removal can split a network, so the structure is marked changed.
        TanqueRede.mudouEstrutura(this.level);
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        // Stores the slot under "Tanque". loadAdditional and removeComponentsFromTag use the same
        // key.
        this.tanque.serialize(out.child("Tanque"));
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        in.child("Tanque").ifPresent(this.tanque::deserialize);
    }

    /** Item coletado com o tanque: a carga vira componente {@code CONTEUDO}. */
    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder componentes) {
        super.collectImplicitComponents(componentes);
        // An empty tank yields an item with no CONTEUDO component.
        if (quantidade() > 0) {
            componentes.set(TanqueRegistry.CONTEUDO.get(),
                    SimpleFluidContent.copyOf(liquido().toStack((int) quantidade())));
        }
    }

    /** Item colocado com o componente: semeia o tanque com o líquido guardado. */
    @Override
    protected void applyImplicitComponents(DataComponentGetter componentes) {
        super.applyImplicitComponents(componentes);
        SimpleFluidContent conteudo = componentes.get(TanqueRegistry.CONTEUDO.get());
        if (conteudo != null && !conteudo.isEmpty()) {
            // Limita à capacidade do bloco
            FluidStack pilha = conteudo.copy();
            // Clamps to the block's own capacity. For example, an item holding 40000 mB gives
            // 32000 mB in the placed block, and the other 8000 mB is not stored.
            this.tanque.set(0, FluidResource.of(pilha), Math.min(CAPACIDADE, pilha.getAmount()));
        }
    }

    /** O conteúdo já vai no componente {@code CONTEUDO}; não o duplica no NBT. */
    @Override
    public void removeComponentsFromTag(ValueOutput out) {
        // Removes the "Tanque" entry from the saved block-entity data copied to the item, so the
        // liquid is recorded only in CONTEUDO.
        out.discard("Tanque");
    }

    /** Sincroniza conteúdo/estrutura para renderização do cliente. */
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // Uses getUpdateTag as the packet body.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /** Tag enviada ao cliente: o conteúdo inteiro. */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider provider) {
        // Sends the full saved data, tank included, so the client has what it needs to render.
        return this.saveWithoutMetadata(provider);
    }

    /** Expõe a rede, não o tanque deste bloco. */
    private final class Acesso implements ResourceHandler<FluidResource> {

        @Override
        public int size() {
            // Every call goes through rede(), so callers always see the current network even after
            // it is rebuilt.
            return TanqueVidroBlockEntity.this.rede().size();
        }

        @Override
        public FluidResource getResource(int i) {
            return TanqueVidroBlockEntity.this.rede().getResource(i);
        }

        @Override
        public long getAmountAsLong(int i) {
            return TanqueVidroBlockEntity.this.rede().getAmountAsLong(i);
        }

        @Override
        public long getCapacityAsLong(int i, FluidResource r) {
            return TanqueVidroBlockEntity.this.rede().getCapacityAsLong(i, r);
        }

        @Override
        public boolean isValid(int i, FluidResource r) {
            return TanqueVidroBlockEntity.this.rede().isValid(i, r);
        }

        @Override
        public int insert(int i, FluidResource r, int q, TransactionContext tx) {
            // Inserting into any block of the network adds to the shared pool, not only to this
            // block's slot.
            return TanqueVidroBlockEntity.this.rede().insert(i, r, q, tx);
        }

        @Override
        public int extract(int i, FluidResource r, int q, TransactionContext tx) {
            return TanqueVidroBlockEntity.this.rede().extract(i, r, q, tx);
        }

        @Override
        public int insert(FluidResource r, int q, TransactionContext tx) {
            return TanqueVidroBlockEntity.this.rede().insert(r, q, tx);
        }

        @Override
        public int extract(FluidResource r, int q, TransactionContext tx) {
            return TanqueVidroBlockEntity.this.rede().extract(r, q, tx);
        }
    }
}
