/*
 * Groups glass tanks joined face to face into one fluid handler with one slot per tank, ordered
 * bottom to top. descobre finds members by breadth-first search, and monta records the level's
 * structural version and links every member back to the new network. VERSOES holds one counter per
 * server level, raised by mudouEstrutura, so a stored versao can be compared with the current one.
 * acomoda settles all fluid downward layer by layer and then syncs every member. The handler
 * methods delegate to each member's own tank and allow only the single fluid the network already
 * holds.
 */
package br.com.calvovik.tanque;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/**
 * A rede que os tanques de vidro ligados face a face formam, exposta como um
 * ResourceHandler com um slot por tanque.
 */
public final class TanqueRede implements ResourceHandler<FluidResource> {

    /** Limite de tanques visitados na descoberta. */
    static final int MAX_BLOCOS = 4096;

    /**
     * A weak map, so unloaded levels can be collected. It is synchronized because it is a static
     * shared across levels. An int[1] box lets computeIfAbsent and the increment happen in one
     * expression.
     */
    private static final Map<Level, int[]> VERSOES = Collections.synchronizedMap(new WeakHashMap<>());

    /** Versão estrutural do nível quando a rede foi montada. */
    final int versao;
    /** Ordenados por Y, depois X e Z. */
    final List<TanqueVidroBlockEntity> membros;
    /**
     * Starts true, so a freshly built network redistributes once. acomoda clears it.
     */
    boolean precisaAcomodar = true;
    /**
     * True only while despeja is writing members through define, and reset in finally even when a
     * write throws.
     */
    boolean acomodando;

    private TanqueRede(int versao, List<TanqueVidroBlockEntity> membros) {
        this.versao = versao;
        this.membros = membros;
    }

    static int versao(Level nivel) {
        int[] v = VERSOES.get(nivel);
        return v == null ? 0 : v[0];
    }

    static void mudouEstrutura(Level nivel) {
        // The client never bumps the counter, so client-side versao always stays 0.
        if (nivel == null || nivel.isClientSide()) {
            return;
        }
        VERSOES.computeIfAbsent(nivel, k -> new int[1])[0]++;
    }

    static TanqueRede monta(Level nivel, BlockPos pos) {
        TanqueRede rede = new TanqueRede(versao(nivel), descobre(nivel, pos));
        for (TanqueVidroBlockEntity be : rede.membros) {
            be.rede = rede;
        }
        return rede;
    }

    /** BFS pelas seis faces, só por posições carregadas, até MAX_BLOCOS tanques. */
    static List<TanqueVidroBlockEntity> descobre(Level nivel, BlockPos inicio) {
        List<TanqueVidroBlockEntity> achados = new ArrayList<>();
        Set<BlockPos> vistos = new HashSet<>();
        ArrayDeque<BlockPos> fila = new ArrayDeque<>();
        fila.add(inicio.immutable());
        vistos.add(inicio.immutable());
        // The cap is checked before each dequeue, so at most MAX_BLOCOS tanks are collected.
        // Unvisited positions left in the queue are dropped.
        while (!fila.isEmpty() && achados.size() < MAX_BLOCOS) {
            BlockPos p = fila.poll();
            // Unloaded positions, other blocks and removed entities are neither collected nor
            // expanded, so the search never spreads through them or loads chunks.
            if (!nivel.isLoaded(p)
                    || !(nivel.getBlockEntity(p) instanceof TanqueVidroBlockEntity be)
                    || be.isRemoved()) {
                continue;
            }
            achados.add(be);
            for (Direction d : Direction.values()) {
                BlockPos v = p.relative(d);
                // Marking a position as seen when it is queued, not when it is polled, keeps each
                // position to at most one visit.
                if (vistos.add(v)) {
                    fila.add(v);
                }
            }
        }
        // Sorting by Y first makes tanks at the same height contiguous, which the layer loop in
        // despeja depends on. It also makes the last index the highest tank.
        achados.sort(Comparator.<TanqueVidroBlockEntity>comparingInt(b -> b.getBlockPos().getY())
                .thenComparingInt(b -> b.getBlockPos().getX())
                .thenComparingInt(b -> b.getBlockPos().getZ()));
        return achados;
    }

    /** O primeiro líquido achado nos tanques ligados a pos, ou EMPTY. */
    static FluidResource liquidoEm(Level nivel, BlockPos pos) {
        // Runs a fresh discovery without building or linking a network, so it costs a full search
        // each call.
        for (TanqueVidroBlockEntity be : descobre(nivel, pos)) {
            if (!be.liquido().isEmpty()) {
                return be.liquido();
            }
        }
        return FluidResource.EMPTY;
    }

    public FluidResource liquido() {
        for (TanqueVidroBlockEntity be : membros) {
            if (!be.liquido().isEmpty()) {
                return be.liquido();
            }
        }
        return FluidResource.EMPTY;
    }

    /** Verdadeiro se a rede guarda mais de um líquido. */
    public boolean misturado() {
        FluidResource tipo = FluidResource.EMPTY;
        for (TanqueVidroBlockEntity be : membros) {
            if (be.liquido().isEmpty()) {
                continue;
            }
            if (tipo.isEmpty()) {
                tipo = be.liquido();
            } else if (!tipo.equals(be.liquido())) {
                return true;
            }
        }
        return false;
    }

    public long total() {
        long soma = 0;
        for (TanqueVidroBlockEntity be : membros) {
            soma += be.quantidade();
        }
        return soma;
    }

    public long capacidade() {
        // Every member holds 32000 units, so 3 tanks give 96000.
        return membros.size() * (long) TanqueVidroBlockEntity.CAPACIDADE;
    }

    /** Redistribui o líquido da base para o topo e sincroniza todos os membros. */
    void acomoda() {
        precisaAcomodar = false;
        try {
            despeja();
        } finally {
            for (TanqueVidroBlockEntity be : membros) {
                // Members are synced in finally, so clients get an update even if despeja fails
                // partway.
                be.sincroniza();
            }
        }
    }

    private void despeja() {
        // A mixed network is left as it is, because spreading one type over every tank would
        // overwrite the others.
        if (membros.isEmpty() || misturado()) {
            return;
        }
        FluidResource tipo = liquido();
        long resto = total();
        acomodando = true;
        try {
            int n = membros.size();
            for (int i = 0; i < n; ) {
                int y = membros.get(i).getBlockPos().getY();
                int j = i;
                while (j < n && membros.get(j).getBlockPos().getY() == y) {
                    j++;
                }
                int blocos = j - i;
                // Each layer takes at most its full capacity and passes the rest upward. With
                // 70000 units, a two-tank bottom layer takes 64000, and a three-tank layer above
                // takes the remaining 6000.
                long camada = Math.min(resto, blocos * (long) TanqueVidroBlockEntity.CAPACIDADE);
                resto -= camada;

                // os blocos da mesma camada dividem o líquido por igual; o que não cabe sobe
                for (int k = i; k < j; k++) {
                    // Splits evenly, giving the leftover units to the first tanks of the layer.
                    // For example, 10 over 3 tanks gives 4, 3, 3. A part never exceeds 32000, so
                    // the int cast cannot overflow.
                    long parte = camada / blocos + (k - i < camada % blocos ? 1 : 0);
                    membros.get(k).define(tipo, (int) parte);
                }
                i = j;
            }
        } finally {
            acomodando = false;
        }
    }

    private boolean aceita(FluidResource recurso) {
        FluidResource tipo = liquido();
        // An empty network accepts any fluid. Otherwise it accepts only the first fluid found in
        // member order.
        return tipo.isEmpty() || tipo.equals(recurso);
    }

    private boolean existe(int indice) {
        return indice >= 0 && indice < membros.size();
    }

    @Override
    public int size() {
        return membros.size();
    }

    @Override
    public FluidResource getResource(int indice) {
        return existe(indice) ? membros.get(indice).liquido() : FluidResource.EMPTY;
    }

    @Override
    public long getAmountAsLong(int indice) {
        return existe(indice) ? membros.get(indice).quantidade() : 0;
    }

    @Override
    public long getCapacityAsLong(int indice, FluidResource recurso) {
        return existe(indice) ? TanqueVidroBlockEntity.CAPACIDADE : 0;
    }

    @Override
    public boolean isValid(int indice, FluidResource recurso) {
        return existe(indice) && aceita(recurso);
    }

    @Override
    public int insert(int indice, FluidResource recurso, int quantidade, TransactionContext transacao) {
        if (!existe(indice) || !aceita(recurso)) {
            return 0;
        }
        // The index is checked and the fluid type enforced here. Capacity is left to the member's
        // own tank.
        return membros.get(indice).tanque.insert(0, recurso, quantidade, transacao);
    }

    @Override
    public int extract(int indice, FluidResource recurso, int quantidade, TransactionContext transacao) {
        if (!existe(indice)) {
            return 0;
        }
        return membros.get(indice).tanque.extract(0, recurso, quantidade, transacao);
    }

    /** Tira de cima para baixo. */
    @Override
    public int extract(FluidResource recurso, int quantidade, TransactionContext transacao) {
        int tirado = 0;
        // Walks from the highest member down, asking each one only for what is still missing, and
        // stops once the full amount is taken.
        for (int i = membros.size() - 1; i >= 0 && tirado < quantidade; i--) {
            tirado += extract(i, recurso, quantidade - tirado, transacao);
        }
        return tirado;
    }
}
