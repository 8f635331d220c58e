package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.energy.EnergyNetworkUtil;
import br.com.calvovik.energy.IEnergyConnectable;
import br.com.calvovik.energy.MachineEnergyHandler;
import br.com.calvovik.energy.ModEnergyStorage;
import br.com.calvovik.wyrm.block.WyrmPylonBlock;
import br.com.calvovik.wyrm.energy.WyrmEnergyStorage;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.math.BigInteger;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jetbrains.annotations.Nullable;

/**
 * Relé de energia do Wyrm, ligado sem cabo a um núcleo dentro do alcance.
 *
 * Entrada: recebe energia de fora no próprio buffer e a empurra pro núcleo.
 * Saída:   tira energia do núcleo, distribui pra qualquer máquina por perto via
 *          {@link EnergyNetworkUtil} (exceto outro pilone ligado ao mesmo núcleo,
 *          que seria ping-pong de energia) e devolve a sobra pro núcleo.
 * Só trabalha com o orbe formado.
 */
public class WyrmPylonBlockEntity extends BlockEntity implements IEnergyConnectable {

    // buffer alto de propósito: tudo que o pilone pega entra aqui antes de
    // distribuir/devolver, então é esse o teto real de energia re-emitida por tick.
    private static final int BUFFER = 16_000_000;
    private static final int ALCANCE = 15;
    private static final int ESPERA_BUSCA = 40;

    /** Recusa energia de fora quando o pilone está em modo saída. */
    private final Buffer buffer = new Buffer(this::setChanged, this::ehSaida);

    @Nullable private BlockPos nucleo;
    private int esperaBusca;

    /** Orbe formado acima ou abaixo. Existe → o pilone está ativo. */
    @Nullable private BlockPos orbe;
    /** Fluxo suavizado (sobe e desce devagar). */
    private float fluxo;
    /** Taxa discreta de partículas: cresce com a energia movida e cai um por tick parado. */
    private byte taxa;

    private MachineEnergyHandler capEnergia;
    private boolean capSaida;

    public WyrmPylonBlockEntity(BlockPos pos, BlockState estado) {
        super(WyrmRegistry.PYLON_BE.get(), pos, estado);
    }

    /** Buffer que não aceita energia de fora quando o pilone está em modo saída. */
    private static final class Buffer extends ModEnergyStorage {
        private final BooleanSupplier saida;
        Buffer(Runnable mudou, BooleanSupplier saida) {
            super(BUFFER, BUFFER, BUFFER, mudou);
            this.saida = saida;
        }
        @Override public boolean canReceive() { return !saida.getAsBoolean(); }
        @Override
        public int receiveEnergy(int quanto, boolean simular) {
            return saida.getAsBoolean() ? 0 : super.receiveEnergy(quanto, simular);
        }
    }

    /** O pilone está em modo saída (propriedade SAIDA do bloco)? */
    public boolean ehSaida() {
        BlockState estado = getBlockState();
        return estado.hasProperty(WyrmPylonBlock.SAIDA) && estado.getValue(WyrmPylonBlock.SAIDA);
    }

    /** Posição do orbe já formado, ou null. */
    @Nullable public BlockPos orbe() { return orbe; }
    public boolean ativo() { return orbe != null; }
    public float fluxo() { return fluxo; }

    /**
     * Tenta formar o orbe no vidro logo acima ou logo abaixo do pilone.
     *
     * @return null se formou, ou a mensagem de erro
     */
    @Nullable
    public Component tentaFormarOrbe(Level nivel) {
        if (orbe != null) return Component.translatable("message.calvovik.pylon.already_formed");

        // Cima primeiro, depois baixo.
        for (BlockPos p : new BlockPos[]{ worldPosition.above(), worldPosition.below() }) {
            BlockState st = nivel.getBlockState(p);
            if (!ehVidro(st)) continue;
            var oculto = WyrmRegistry.ESTRUTURA_OCULTA.get();
            nivel.setBlock(p, oculto.defaultBlockState(), 2);
            if (nivel.getBlockEntity(p) instanceof WyrmEstruturaOcultaBlockEntity be) {
                be.anota(st.getBlock(), worldPosition);
            }
            orbe = p.immutable();
            sincroniza(nivel);
            return null;
        }
        return Component.translatable("message.calvovik.pylon.needs_glass");
    }

    private static boolean ehVidro(BlockState st) {
        return st.is(Blocks.GLASS)
                || st.is(BlockTags.IMPERMEABLE);
    }

    /** Desfaz o orbe e devolve o bloco original (ou vidro). */
    public void desfazOrbe(Level nivel) {
        if (orbe == null) return;
        BlockState st = nivel.getBlockState(orbe);
        if (st.is(WyrmRegistry.ESTRUTURA_OCULTA.get())) {
            Block real = nivel.getBlockEntity(orbe)
                    instanceof WyrmEstruturaOcultaBlockEntity be && be.original() != null
                    ? be.original() : Blocks.GLASS;
            nivel.setBlock(orbe, real.defaultBlockState(), 3);
        }
        orbe = null;
        fluxo = 0;
        sincroniza(nivel);
    }

    /** Sincroniza o estado (face do orbe) e o cliente. */
    private void sincroniza(Level nivel) {
        setChanged();
        BlockState st = getBlockState();
        int face = orbe == null ? 0 : orbe.getY() > worldPosition.getY() ? 1 : 2;
        if (st.getValue(WyrmPylonBlock.ORBE) != face) {
            nivel.setBlock(worldPosition, st.setValue(WyrmPylonBlock.ORBE, face), 3);
        } else {
            nivel.sendBlockUpdated(worldPosition, st, st, 3);
        }
    }

    /** Relata ao jogador a carga do núcleo e o fluxo do pilone. */
    public void relata(Level nivel, Player jogador) {
        WyrmCoreBlockEntity nucleo = acheNucleo(nivel);
        if (nucleo == null) {
            jogador.sendSystemMessage(Component.translatable(
                    "message.calvovik.pylon.no_core", ALCANCE)
                    .withStyle(ChatFormatting.RED));
            return;
        }
        if (!nucleo.online()) {
            jogador.sendSystemMessage(Component.translatable(
                    "message.calvovik.pylon.core_offline")
                    .withStyle(ChatFormatting.RED));
            return;
        }
        int pct = nucleo.energia().percentual();
        jogador.sendSystemMessage(Component.translatable(
                "message.calvovik.pylon.charge",
                WyrmEnergyStorage.formata(nucleo.energia().getEnergiaExata()),
                WyrmEnergyStorage.formataCapacidade(nucleo.energia().getCapacidadeExata()),
                pct).withStyle(ChatFormatting.AQUA));
        jogador.sendSystemMessage(Component.translatable(
                fluxo <= 0.01F ? "message.calvovik.pylon.flow_idle" : "message.calvovik.pylon.flow",
                Math.round(fluxo * 100))
                .withStyle(fluxo <= 0.01F ? ChatFormatting.GRAY : ChatFormatting.GREEN));
    }

    @Override
    public ModEnergyStorage getEnergyStorage() {
        return buffer;
    }

    public MachineEnergyHandler getCapEnergy() {
        boolean saida = ehSaida();
        if (capEnergia == null || capSaida != saida) {
            capSaida = saida;
            capEnergia = new MachineEnergyHandler(buffer, !saida, saida);
        }
        return capEnergia;
    }

    public static void serverTick(Level nivel, BlockPos pos, BlockState estado, WyrmPylonBlockEntity pilone) {
        // Auto-junta: vidro por cima OU por baixo assenta um orbe; se a casca
        // sumiu, some o orbe.
        if (pilone.orbe == null) {
            if (ehVidro(nivel.getBlockState(pos.above())) || ehVidro(nivel.getBlockState(pos.below()))) {
                pilone.tentaFormarOrbe(nivel);
            }
            // sem orbe, mas o estado ainda mostra um — re-sincroniza
            if (pilone.orbe == null && estado.getValue(WyrmPylonBlock.ORBE) != 0) {
                pilone.sincroniza(nivel);
            }
        } else if (estado.getValue(WyrmPylonBlock.ORBE)
                != (pilone.orbe.getY() > pos.getY() ? 1 : 2)) {
            pilone.sincroniza(nivel); // face do estado não bate com o orbe
        }
        if (pilone.orbe == null) return;
        if (!nivel.getBlockState(pilone.orbe).is(WyrmRegistry.ESTRUTURA_OCULTA.get())) {
            pilone.orbe = null; // a casca sumiu (quebrada/explodida estrutura)
            pilone.fluxo = 0;
            pilone.sincroniza(nivel);
            return;
        }
        WyrmCoreBlockEntity nucleo = pilone.acheNucleo(nivel);
        if (nucleo == null || !nucleo.online()) return;
        BigInteger antes = nucleo.energia().getEnergiaExata();

        if (pilone.ehSaida()) {
            // saída: tira do núcleo o que cabe no buffer…
            int espaco = pilone.buffer.getMaxEnergyStored() - pilone.buffer.getEnergyStored();
            if (espaco > 0) {
                int tirado = nucleo.energia().extrair(espaco, false);
                if (tirado > 0) pilone.buffer.setEnergy(pilone.buffer.getEnergyStored() + tirado);
            }
            // … depois alimenta o que está plugado no pilone, ignorando outros relés do mesmo núcleo
            if (pilone.buffer.getEnergyStored() > 0) {
                BlockPos doNucleo = pilone.nucleo;
                EnergyNetworkUtil.distribute(nivel, pos, pilone.buffer, BUFFER,
                        be -> !(be instanceof WyrmPylonBlockEntity outro) || !Objects.equals(outro.nucleo, doNucleo));
            }
            // sobrando, empurra de volta pro núcleo
            int sobra = pilone.buffer.getEnergyStored();
            if (sobra > 0) {
                int aceito = nucleo.energia().receber(sobra, false);
                if (aceito > 0) pilone.buffer.setEnergy(sobra - aceito);
            }
        } else {
            int guardado = pilone.buffer.getEnergyStored();
            if (guardado > 0) {
                int aceito = nucleo.energia().receber(guardado, false);
                if (aceito > 0) pilone.buffer.extractEnergy(aceito, false);
            }
        }
        pilone.atualizaTaxa(nucleo.energia().getEnergiaExata().subtract(antes).abs()
                .min(BigInteger.valueOf(Long.MAX_VALUE)).longValue());
        pilone.visual(nivel, nucleo);
    }

    /** Atualiza a taxa de partículas e o fluxo suavizado (escala log) pela energia movida. */
    private void atualizaTaxa(long movido) {
        if (movido > 0) {
            // um aumento brusco já sobe a taxa no próprio tick (nada de rampa).
            int nova = movido < 500 ? 1 : (int) Math.min(20, movido / 500);
            taxa = (byte) Math.max(taxa, nova);
        } else if (taxa > 0) {
            // parado: desce um por tick
            taxa--;
        }
        float alvo = movido <= 0 ? 0 : (float) Math.min(1.0, Math.log10(1 + movido) / 7.0);
        fluxo = fluxo * 0.7F + alvo * 0.3F;
    }

    /**
     * Partículas entre o núcleo dono (mais dispersas a cada Tier) e o orbe;
     * a direção segue o modo do pilone.
     */
    private void visual(Level nivel, WyrmCoreBlockEntity nucleo) {
        if (!(nivel instanceof ServerLevel servidor) || orbe == null) return;
        // dispersão por Tier
        double disp = DISPERSAO[Math.min(nucleo.tier().ordinal(), DISPERSAO.length - 1)];
        BlockPos n = nucleo.getBlockPos();
        RandomSource rand = servidor.getRandom();
        int quantas = 0; // pequena chance de uma partícula mesmo sem fluxo
        if (rand.nextFloat() < 0.05F) quantas = 1;
        if (taxa > 10) {
            quantas += taxa / 10 + 1;
        } else if (taxa > 0 && rand.nextInt(Math.max(1, 10 - taxa)) == 0) {
            quantas++;
        }
        if (quantas <= 0) return;
        boolean saida = ehSaida();
        for (int i = 0; i < quantas; i++) {
            // saída: nasce no núcleo e voa pro orbe; entrada: nasce no orbe e voa pro núcleo.
            double ax = n.getX() + 0.5 + (rand.nextDouble() * 2 - 1) * disp;
            double ay = n.getY() + 0.5 + (rand.nextDouble() * 2 - 1) * disp;
            double az = n.getZ() + 0.5 + (rand.nextDouble() * 2 - 1) * disp;
            double bx = orbe.getX() + 0.5, by = orbe.getY() + 0.5, bz = orbe.getZ() + 0.5;
            double ox = saida ? ax : bx, oy = saida ? ay : by, oz = saida ? az : bz;
            double dx = saida ? bx - ax : ax - bx,
                   dy = saida ? by - ay : ay - by,
                   dz = saida ? bz - az : az - bz;
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (d < 0.01) continue;
            servidor.sendParticles(ParticleTypes.END_ROD,
                    ox, oy, oz, 0, dx / d * 0.35, dy / d * 0.35, dz / d * 0.35, 1.0);
        }
    }

    /** Raio de dispersão inicial, índice = ordinal do Tier. */
    private static final double[] DISPERSAO = {0.5, 1.0, 1.0, 2.0, 2.0, 3.0, 4.0};

    /** Encontra um núcleo Wyrm dentro do ALCANCE (posição em cache). */
    @Nullable
    private WyrmCoreBlockEntity acheNucleo(Level nivel) {
        if (nucleo != null) {
            if (nivel.getBlockEntity(nucleo) instanceof WyrmCoreBlockEntity be) return be;
            nucleo = null; // o núcleo em cache sumiu
        }
        if (esperaBusca > 0) {
            esperaBusca--;
            return null;
        }
        // escaneia a caixa de ALCANCE; sem achar, espera ESPERA_BUSCA ticks pra tentar de novo
        for (BlockPos p : BlockPos.betweenClosed(worldPosition.offset(-ALCANCE, -ALCANCE, -ALCANCE),
                                                 worldPosition.offset(ALCANCE, ALCANCE, ALCANCE))) {
            if (nivel.getBlockEntity(p) instanceof WyrmCoreBlockEntity be) {
                nucleo = p.immutable();
                return be;
            }
        }
        esperaBusca = ESPERA_BUSCA;
        return null;
    }

    @Override
    protected void saveAdditional(ValueOutput saida) {
        super.saveAdditional(saida);
        saida.putInt("Buffer", buffer.getEnergyStored());
        if (orbe != null) {
            saida.putString("Orbe", orbe.getX() + "," + orbe.getY() + "," + orbe.getZ());
        }
        saida.putFloat("Fluxo", fluxo);
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        buffer.setEnergy(entrada.getIntOr("Buffer", 0));
        fluxo = entrada.getFloatOr("Fluxo", 0F);
        orbe = null;
        String o = entrada.getStringOr("Orbe", "");
        if (o.isEmpty()) return;
        String[] v = o.split(",");
        if (v.length != 3) return;
        try {
            orbe = new BlockPos(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
        } catch (NumberFormatException ignorado) {}
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        return saveWithoutMetadata(registros);
    }
}
