package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.reator.ModoRedstone;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Base das peças do reator: guarda a direção para a qual a peça aponta, o
 * ponteiro ao núcleo mestre encontrado nessa direção e o modo de redstone
 * que o comparador desta peça lê do núcleo.
 */
public abstract class ReatorPecaBlockEntity extends BlockEntity {
    /** O alcance da marcha através do mundo, em espaços de bloco, até o núcleo mestre. */
    public static final int ALCANCE = 10;

    /** A posição do núcleo mestre, nulo se não há (ou não sobrou nenhum) núcleo. */
    @Nullable
    private BlockPos nucleo;
    /** A direção em que a peça procura o núcleo ({@link Direction#UP} por padrão). */
    private Direction frente = Direction.UP;
    /** Se a ligação ao núcleo encontrado foi aceita. */
    private boolean valido;
    /** Qual leitura do núcleo o comparador desta peça expõe. */
    private ModoRedstone modo = ModoRedstone.TEMPERATURA;
    /** A última força enviada ao comparador: os vizinhos só são avisados quando ela muda. */
    private int forcaAnterior = -1;

    protected ReatorPecaBlockEntity(BlockEntityType<?> tipo, BlockPos pos, BlockState estado) {
        super(tipo, pos, estado);
    }

    @Nullable
    public BlockPos nucleo() {
        return nucleo;
    }

    public Direction frente() {
        return frente;
    }

    public boolean valido() {
        return valido;
    }

    /**
     * Devolve o mestre desta peça no momento (ou {@code null} se ela não está ligada
     * a um). Faz um getBlockEntity por chamada.
     */
    @Nullable
    public ReatorNucleoBlockEntity mestre() {
        if (level == null || nucleo == null) {
            return null;
        }
        return level.getBlockEntity(nucleo) instanceof ReatorNucleoBlockEntity n ? n : null;
    }

    /**
     * Orienta a peça pela direção em que a entidade está olhando; agachada,
     * pela direção oposta.
     */
    public void orientaPor(@Nullable LivingEntity quem) {
        if (quem == null) {
            return;
        }
        Direction olhar = Direction.orderedByNearest(quem)[0];
        frente = quem.isShiftKeyDown() ? olhar.getOpposite() : olhar;
        setChanged();
    }

    /**
     * Procura um núcleo na direção da frente, atravessando apenas ar; para no
     * primeiro bloco que não seja ar nem núcleo. Só roda no servidor.
     */
    public void procuraNucleo() {
        if (level == null || level.isClientSide()) {
            return;
        }
        nucleo = null;
        valido = false;
        for (int i = 1; i <= ALCANCE; i++) {
            BlockPos p = getBlockPos().relative(frente, i);
            BlockEntity be = level.getBlockEntity(p);
            if (be instanceof ReatorNucleoBlockEntity n) {
                nucleo = p.immutable();
                // A subclasse pode recusar a ligação ao núcleo encontrado.
                valido = aoAcharNucleo(n);
                if (!valido) {
                    nucleo = null;
                }
                sincroniza();
                return;
            }
            if (be != null || !level.getBlockState(p).isAir()) {
                break;
            }
        }
        sincroniza();
    }

    /**
     * Decide se a peça aceita o núcleo encontrado pela procura; por padrão,
     * aceita sempre.
     */
    protected boolean aoAcharNucleo(ReatorNucleoBlockEntity n) {
        return true;
    }

    public ModoRedstone modo() {
        return modo;
    }

    /**
     * Passa ao próximo modo e avisa os comparadores vizinhos da mudança.
     */
    public ModoRedstone giraModo() {
        modo = modo.proximo();
        forcaAnterior = -1;
        setChanged();
        if (level != null) {
            level.updateNeighbourForOutputSignal(getBlockPos(), getBlockState().getBlock());
        }
        return modo;
    }

    /**
     * A força exposta ao comparador: a saída do núcleo mestre no modo desta
     * peça, ou 0 se não há mestre.
     */
    public int forcaDoComparador() {
        ReatorNucleoBlockEntity n = mestre();
        return n == null ? 0 : n.saidaDoComparador(modo);
    }

    /**
     * Avisa os vizinhos que leem do comparador só quando a força desta peça
     * muda de fato.
     */
    protected void atualizaComparador() {
        if (level == null || level.isClientSide()) {
            return;
        }
        int agora = forcaDoComparador();
        if (agora == forcaAnterior) {
            return;
        }
        forcaAnterior = agora;
        level.updateNeighbourForOutputSignal(getBlockPos(), getBlockState().getBlock());
    }

    /** Esquece o núcleo e sincroniza. */
    public void desliga() {
        nucleo = null;
        valido = false;
        sincroniza();
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState estadoAntigo) {
        super.preRemoveSideEffects(pos, estadoAntigo);
        if (level == null || level.isClientSide()) {
            return;
        }
        // Guarda o mestre antes de desligar, para que ele revalide a estrutura.
        ReatorNucleoBlockEntity n = mestre();
        desliga();
        if (n != null) {
            n.valida();
        }
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        if (nucleo != null) {
            saida.store("Nucleo", BlockPos.CODEC, nucleo);
        }
        saida.putInt("Frente", frente.get3DDataValue());
        saida.putInt("Modo", modo.id());
        saida.putBoolean("Valida", valido);
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        nucleo = entrada.read("Nucleo", BlockPos.CODEC).orElse(null);
        frente = Direction.from3DDataValue(entrada.getIntOr("Frente", Direction.UP.get3DDataValue()));
        modo = ModoRedstone.porId(entrada.getIntOr("Modo", 0));
        // Sem a chave salva, a peça vale como válida se guardava um núcleo.
        valido = entrada.getBooleanOr("Valida", nucleo != null);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        return saveCustomOnly(registros);
    }

    protected void sincroniza() {
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }
}
