package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.block.WyrmCoreBlock;
import br.com.calvovik.wyrm.energy.EstruturaNucleoOriginal;
import br.com.calvovik.wyrm.energy.WyrmCoreTier;
import br.com.calvovik.wyrm.energy.WyrmEnergyStorage;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Entidade do Núcleo de Sistema Original — onde a Energia Wyrm é armazenada.
 * Só fica ligado com 4 Geradores Mágicos como estabilizadores e a estrutura do tier
 * intacta.
 */
public class WyrmCoreBlockEntity extends BlockEntity {

    /** Revalida a cada 2 s (40 ticks) — barato e responsivo. */
    private static final int INTERVALO_VALIDACAO = 40;

    private WyrmCoreTier tier = WyrmCoreTier.T1;
    private final WyrmEnergyStorage energia = new WyrmEnergyStorage(WyrmCoreTier.T1.capacidade(), this::setChanged);
    private int contador = 0;
    private BigInteger ultimaCargaEnviada = null;

    private boolean online = false;
    private final List<BlockPos> estabilizadores = new ArrayList<>();
    public static final int ALCANCE_ESTABILIZADOR = 11;

    public WyrmCoreBlockEntity(BlockPos pos, BlockState state) {
        super(WyrmRegistry.CORE_BE.get(), pos, state);
    }

    public WyrmEnergyStorage energia() { return energia; }
    public WyrmCoreTier tier() { return tier; }
    public boolean online() { return online; }

    // ---------------- ativação / desativação ----------------

    /**
     * Ativa se houver 4 Geradores Mágicos livres como estabilizadores, cada um sem
     * estar reivindicado por OUTRO núcleo. O tier sai da estrutura de material real
     * ({@link EstruturaNucleoOriginal}).
     *
     * @return {@code null} ao ligar; caso contrário a mensagem do PORQUÊ falhou
     */
    @Nullable
    public Component tentaAtivar(Level nivel) {
        List<BlockPos> achados = procuraEstabilizadores(nivel);
        if (achados == null) {
            return Component.translatable("gui.calvovik.nucleo.falta_geradores",
                    ALCANCE_ESTABILIZADOR);
        }

        WyrmCoreTier detectado = EstruturaNucleoOriginal.detecta(
                nivel, worldPosition, WyrmRegistry.WYRMITA_BLOCK.get());
        if (detectado == null) {
            return EstruturaNucleoOriginal.diagnostico(
                    nivel, worldPosition, WyrmRegistry.WYRMITA_BLOCK.get());
        }
        this.tier = detectado;
        // A capacidade acompanha o tier detectado.
        energia.setCapacidadeExata(tier.capacidadeExata());

        estabilizadores.clear();
        estabilizadores.addAll(achados);
        marcaEstabilizadores(nivel, true);
        online = true;
        ocultaEstrutura(nivel);
        efeitoDeMontagem(nivel, true);
        sincroniza(nivel);
        return null;
    }

    /** Varre N/S/L/O até {@value ALCANCE_ESTABILIZADOR} blocos. Null = não completou. */
    @Nullable
    private List<BlockPos> procuraEstabilizadores(Level nivel) {
        List<BlockPos> achados = new ArrayList<>();
        for (int[] passo : PASSOS) {
            BlockPos encontrado = null;
            for (int d = 1; d <= ALCANCE_ESTABILIZADOR; d++) {
                BlockPos p = worldPosition.offset(passo[0] * d, 0, passo[1] * d);
                BlockState st = nivel.getBlockState(p);
                if (!st.is(WyrmRegistry.GERADOR_PARTICULAS.get())) continue;
                if (nivel.getBlockEntity(p) instanceof GeradorParticulasBlockEntity be
                        && be.livreParaEstabilizar()) {
                    encontrado = p.immutable();
                }
                break; // primeiro gerador nesse sentido decide a direção
            }
            if (encontrado == null) return null;
            achados.add(encontrado);
        }
        return achados;
    }

    private static final int[][] PASSOS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    /** Reivindica ou libera os estabilizadores: geradores são de uso EXCLUSIVO. */
    private void marcaEstabilizadores(Level nivel, boolean ativo) {
        for (BlockPos p : estabilizadores) {
            BlockState st = nivel.getBlockState(p);
            if (!st.is(WyrmRegistry.GERADOR_PARTICULAS.get())) continue;
            if (nivel.getBlockEntity(p) instanceof GeradorParticulasBlockEntity be) {
                // Ao ligar: só marca os que estão livres.
                // Ao desligar: libera só os que ainda são seus.
                if (ativo ? be.livreParaEstabilizar() : worldPosition.equals(be.nucleoEstabilizado())) {
                    be.definirNucleoEstabilizado(ativo ? worldPosition : null);
                }
            }
        }
    }

    /** Desativa (destruição do núcleo ou rompimento dos estabilizadores). */
    public void desliga(Level nivel) {
        if (!online) return;
        revelaEstrutura(nivel); // a estrutura escondida volta a aparecer
        marcaEstabilizadores(nivel, false);
        estabilizadores.clear();
        online = false;
        efeitoDeMontagem(nivel, false);
        sincroniza(nivel);
    }

    // ---------------- estrutura escondida / revelada ----------------

    /**
     * Mapa {posição → bloco real} da estrutura que TEM que existir para um núcleo
     * deste tier ficar de pé. Vem de {@link EstruturaNucleoOriginal#blocos}.
     */
    private Map<BlockPos, Block> materiaisDaEstrutura(BlockPos centro, WyrmCoreTier deQualTier) {
        return EstruturaNucleoOriginal.blocos(centro, deQualTier, WyrmRegistry.WYRMITA_BLOCK.get());
    }

    /** Esconde a estrutura guardando a IDENTIDADE de cada bloco e o núcleo dono. */
    private void ocultaEstrutura(Level nivel) {
        var oculto = WyrmRegistry.ESTRUTURA_OCULTA.get();
        for (var bloco : materiaisDaEstrutura(worldPosition, tier).entrySet()) {
            BlockPos p = bloco.getKey();
            BlockState atual = nivel.getBlockState(p);
            if (atual.is(oculto)) continue; // já está guardado
            Block esperado = bloco.getValue();
            // Só esconde o que é exatamente o material esperado.
            if (!atual.is(esperado)) continue;
            nivel.setBlock(p, oculto.defaultBlockState(), 2); // 2 = avisa os clientes, sem atualizar vizinhos
            if (nivel.getBlockEntity(p)
                    instanceof WyrmEstruturaOcultaBlockEntity be) be.anota(esperado, worldPosition);
        }
    }

    /** Devolve o que este tier escondeu. Blocos ocultos de outro núcleo ficam como estão. */
    private void revelaEstrutura(Level nivel, WyrmCoreTier deQualTier) {
        var oculto = WyrmRegistry.ESTRUTURA_OCULTA.get();
        for (var bloco : materiaisDaEstrutura(worldPosition, deQualTier).entrySet()) {
            BlockPos p = bloco.getKey();
            if (!nivel.getBlockState(p).is(oculto)) continue;
            if (nivel.getBlockEntity(p)
                    instanceof WyrmEstruturaOcultaBlockEntity guardiao
                    && (guardiao.dono() != null && !guardiao.pertenceA(worldPosition))) continue;

            // Com a identidade guardada, o bloco volta exatamente ao que era; sem ela,
            // cai no material de materiaisDaEstrutura.
            Block real = nivel.getBlockEntity(p) instanceof WyrmEstruturaOcultaBlockEntity be
                    && be.original() != null ? be.original() : bloco.getValue();
            nivel.setBlock(p, real.defaultBlockState(), 3);
        }
    }

    /** Devolve tudo que o tier atual escondeu. */
    private void revelaEstrutura(Level nivel) {
        revelaEstrutura(nivel, this.tier);
    }

    /** Explosão de partículas + som no momento da montagem/desmontagem. */
    private void efeitoDeMontagem(Level nivel, boolean ligando) {
        if (!(nivel instanceof ServerLevel servidor)) return;
        double x = worldPosition.getX() + 0.5;
        double y = worldPosition.getY() + 0.5;
        double z = worldPosition.getZ() + 0.5;
        double raio = Math.max(1.0, EstruturaNucleoOriginal.raio(tier) + 0.5);
        servidor.sendParticles(ParticleTypes.END_ROD, x, y, z, 140, raio, raio, raio, 0.06);
        servidor.sendParticles(ParticleTypes.GLOW, x, y, z, 60, raio * 0.6, raio * 0.6, raio * 0.6, 0.02);
        servidor.playSound(null, worldPosition,
                ligando ? SoundEvents.BEACON_ACTIVATE : SoundEvents.BEACON_DEACTIVATE,
                SoundSource.BLOCKS, 1.0f, ligando ? 0.7f : 0.5f);
    }

    private void sincroniza(Level nivel) {
        setChanged();
        BlockState estado = getBlockState();
        if (estado.hasProperty(WyrmCoreBlock.LIGADO)
                && estado.getValue(WyrmCoreBlock.LIGADO) != online) {
            estado = estado.setValue(WyrmCoreBlock.LIGADO, online);
            nivel.setBlock(worldPosition, estado, 3);
        }
        nivel.sendBlockUpdated(worldPosition, estado, estado, 3);
    }

    // ---------------- regiões vizinhas ----------------

    /** Este núcleo já reivindicou {@code p} como estabilizador? */
    public boolean reivindicou(BlockPos p) {
        return online && estabilizadores.contains(p);
    }

    /**
     * Revela, ao redor de uma origem, os blocos ocultos que PERTENCEM ao núcleo nessa
     * origem, devolvendo cada um ao bloco original guardado.
     */
    public static void revelaAoRedor(Level nivel, BlockPos centro) {
        final int r = 5;
        var oculto = WyrmRegistry.ESTRUTURA_OCULTA.get();
        for (BlockPos p : BlockPos.betweenClosed(
                centro.offset(-r, -r, -r), centro.offset(r, r, r))) {
            if (!nivel.getBlockState(p).is(oculto)) continue;
            if (!(nivel.getBlockEntity(p)
                    instanceof WyrmEstruturaOcultaBlockEntity be) || !be.pertenceA(centro)) continue;
            // Devolve o bloco com a identidade que guardou; sem ela, vira wyrmita.
            Block real = be.original() != null ? be.original() : WyrmRegistry.WYRMITA_BLOCK.get();
            nivel.setBlock(p.immutable(), real.defaultBlockState(), 3);
        }
    }

    /** Libera, ao redor de uma origem, os geradores que o núcleo recém-caído reivindicava. */
    public static void liberaAoRedor(Level nivel, BlockPos centro) {
        for (int[] passo : PASSOS) {
            for (int d = 1; d <= ALCANCE_ESTABILIZADOR; d++) {
                BlockPos alvo = centro.offset(passo[0] * d, 0, passo[1] * d);
                if (!nivel.getBlockState(alvo).is(WyrmRegistry.GERADOR_PARTICULAS.get())) continue;
                if (nivel.getBlockEntity(alvo) instanceof GeradorParticulasBlockEntity be
                        && centro.equals(be.nucleoEstabilizado())) {
                    be.definirNucleoEstabilizado(null);
                }
                break;
            }
        }
    }

    // ---------------- loop principal ----------------

    /** Força a próxima validação AGORA. */
    public void revalidaAgora(Level nivel, BlockPos pos, BlockState estado) {
        contador = INTERVALO_VALIDACAO - 1; // o próximo incremento alcança o intervalo
        serverTick(nivel, pos, estado, this);
    }

    public static void serverTick(Level nivel, BlockPos pos, BlockState estado, WyrmCoreBlockEntity nucleo) {
        if (++nucleo.contador < INTERVALO_VALIDACAO) return;
        nucleo.contador = 0;
        if (!nucleo.online) return;

        boolean estruturaValida = EstruturaNucleoOriginal.valida(
                nivel, pos, nucleo.tier, WyrmRegistry.WYRMITA_BLOCK.get());
        if (!nucleo.estabilizadoresIntactos(nivel) || !estruturaValida) {
            nucleo.desliga(nivel);
            return;
        }
        // Só sincroniza a energia quando o valor de fato mudar.
        if (!nucleo.energia.getEnergiaExata().equals(nucleo.ultimaCargaEnviada)) {
            nucleo.ultimaCargaEnviada = nucleo.energia.getEnergiaExata();
            nucleo.setChanged();
            nivel.sendBlockUpdated(pos, estado, estado, 3);
        }
    }

    /** Todo estabilizador reivindicado precisa continuar sendo um Gerador Mágico deste núcleo. */
    private boolean estabilizadoresIntactos(Level nivel) {
        if (estabilizadores.size() != 4) return false;
        for (BlockPos p : estabilizadores) {
            BlockState st = nivel.getBlockState(p);
            if (!st.is(WyrmRegistry.GERADOR_PARTICULAS.get())) return false;
            if (nivel.getBlockEntity(p) instanceof GeradorParticulasBlockEntity be
                    && worldPosition.equals(be.nucleoEstabilizado())) continue;
            return false; // gerador não está mais reivindicado por este núcleo
        }
        return true;
    }

    /** Estabilizadores ainda livres e de pé ao redor (um por direção). */
    public int estabilizadoresEncontrados(Level nivel) {
        int n = 0;
        for (int[] passo : PASSOS) {
            for (int d = 1; d <= ALCANCE_ESTABILIZADOR; d++) {
                BlockState st = nivel.getBlockState(worldPosition.offset(passo[0] * d, 0, passo[1] * d));
                if (!st.is(WyrmRegistry.GERADOR_PARTICULAS.get())) continue;
                if (nivel.getBlockEntity(worldPosition.offset(passo[0] * d, 0, passo[1] * d))
                        instanceof GeradorParticulasBlockEntity be && be.livreParaEstabilizar()) n++;
                break;
            }
        }
        return n;
    }

    /** Tier que a ESTRUTURA real desta posição sustenta, sem ligar nada. */
    @Nullable
    public WyrmCoreTier tierDaEstrutura(Level nivel) {
        return EstruturaNucleoOriginal.detecta(nivel, worldPosition, WyrmRegistry.WYRMITA_BLOCK.get());
    }

    // ---------------- persistência ----------------

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        saida.putLong("Energia", energia.getEnergia());               // legado
        saida.putString("EnergiaExata", energia.getEnergiaExata().toString()); // autoridade
        saida.putString("Tier", tier.name());
        saida.putInt("Online", online ? 1 : 0);
        saida.putString("Estabilizadores", empacota());
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        String t = entrada.getStringOr("Tier", WyrmCoreTier.T1.name());
        try { tier = WyrmCoreTier.valueOf(t); } catch (IllegalArgumentException e) { tier = WyrmCoreTier.T1; }
        // A capacidade vem do tier; a energia retoma o valor exato (com fallback
        // para a carga antiga quando o save ainda não o tinha).
        energia.setCapacidadeExata(tier.capacidadeExata());
        try {
            energia.setEnergiaExata(new BigInteger(
                    entrada.getStringOr("EnergiaExata", Long.toString(entrada.getLongOr("Energia", 0L)))));
        } catch (NumberFormatException e) {
            energia.setEnergia(entrada.getLongOr("Energia", 0L));
        }
        online = entrada.getIntOr("Online", 0) != 0;
        desempacota(entrada.getStringOr("Estabilizadores", ""));
    }

    private String empacota() {
        StringBuilder sb = new StringBuilder();
        for (BlockPos p : estabilizadores) {
            if (sb.length() > 0) sb.append(';');
            sb.append(p.getX()).append(',').append(p.getY()).append(',').append(p.getZ());
        }
        return sb.toString();
    }

    private void desempacota(String s) {
        estabilizadores.clear();
        if (s.isEmpty()) return;
        for (String parte : s.split(";")) {
            String[] v = parte.split(",");
            if (v.length != 3) continue;
            try {
                estabilizadores.add(new BlockPos(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2])));
            } catch (NumberFormatException ignorado) {
                // entrada corrompida — ignora esse estabilizador
            }
        }
    }

    @Override @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.create(this); }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return saveWithoutMetadata(registries); }
}
