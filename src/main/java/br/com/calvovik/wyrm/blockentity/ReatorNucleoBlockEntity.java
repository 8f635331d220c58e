/*
 * Keeps a reactor core's state machine and numbers (fuel, converted fuel, temperature, containment
 * field and saturation) and advances them through the static tique method. On both sides tique
 * updates the spin used for rendering. On the server it then runs the handler for the current
 * state and pushes a block update every 10 game ticks; on the client it only pushes players out of
 * the core's bubble. Neighbouring blocks call injeta, puxaEnergia and the fuel methods, and the
 * three buttons change state only after valida has rechecked the registered stabilizers. A
 * structure that turns invalid while hot, or a field that runs out, calls explode, which the
 * explodiu flag limits to once.
 */
package br.com.calvovik.wyrm.blockentity;

import br.com.calvovik.wyrm.menu.ReatorMenu;
import br.com.calvovik.wyrm.reator.EstadoReator;
import br.com.calvovik.wyrm.reator.ExplosaoDoReator;
import br.com.calvovik.wyrm.reator.FisicaDoReator;
import br.com.calvovik.wyrm.reator.ModoRedstone;
import br.com.calvovik.wyrm.registry.WyrmRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * O núcleo do reator.
 *
 * Aqui moram o estado, as barras e as cargas. A física roda no servidor e o
 * resultado é sincronizado com o cliente; o que é puro e numérico vive em
 * {@link FisicaDoReator}.
 *
 * Os estabilizadores seguram o campo; se a estrutura deixa de ser válida com
 * o reator quente, ele explode.
 */
public class ReatorNucleoBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * How far, in blocks along each of the six directions, the core scans for parts when it is
     * placed or removed.
     */
    public static final int ALCANCE = 10;

    private EstadoReator estado = EstadoReator.DESLIGADO;
    private boolean estruturaValida;
    /**
     * Set once CARREGANDO has computed the maxima, and cleared on a finished stop or an invalid
     * structure, so the next charge computes them again.
     */
    private boolean iniciado;
    /**
     * Each path that calls explode checks this first and sets it, so one core explodes at most
     * once.
     */
    private boolean explodiu;

    private int combustivel;
    private int inativo;
    /**
     * Fractional fuel use builds up here; each time it reaches 1, one unit moves from combustivel
     * to inativo.
     */
    private double unidadeDeConversao;

    private double temperatura = 20D;
    private double cargaCampo;
    private double maxCargaCampo;
    private long saturacao;
    private long maxSaturacao;
    private double geracao;
    private int drenoDoCampo;
    private double usoDeCombustivel;
    private double fatorDeDreno;

    /**
     * Holds at most four positions through registraEstabilizador; valida drops entries whose block
     * entity is gone or now points at another core.
     */
    private final List<BlockPos> estabilizadores = new ArrayList<>();

    private float giro;
    private float velocidadeDoGiro;

    public float giro() {
        return giro;
    }

    public float velocidadeDoGiro() {
        return velocidadeDoGiro;
    }

    public ReatorNucleoBlockEntity(BlockPos pos, BlockState estadoBloco) {
        super(WyrmRegistry.REATOR_NUCLEO_BE.get(), pos, estadoBloco);
    }

    // ---------------------------------------------------------------------
    // Valores que a tela mostra
    // ---------------------------------------------------------------------

    public EstadoReator estado() {
        return estado;
    }

    public boolean estruturaValida() {
        return estruturaValida;
    }

    public int combustivel() {
        return combustivel;
    }

    public int convertido() {
        return inativo;
    }

    public double temperatura() {
        return temperatura;
    }

    public double cargaCampo() {
        return cargaCampo;
    }

    public double maxCargaCampo() {
        return maxCargaCampo;
    }

    public long saturacao() {
        return saturacao;
    }

    public long maxSaturacao() {
        return maxSaturacao;
    }

    public double geracao() {
        return geracao;
    }

    public int drenoDoCampo() {
        return drenoDoCampo;
    }

    public double consumoCombustivel() {
        return usoDeCombustivel;
    }

    public double fatorDreno() {
        return fatorDeDreno;
    }

    public double unidadeConversao() {
        return unidadeDeConversao;
    }

    /** Diâmetro do núcleo de partículas no estado atual – pra renderizar. */
    public double diametro() {
        return FisicaDoReator.diametro(combustivel, inativo, temperatura);
    }

    /** Quanto o reator pede de entrada agora. */
    public double entradaNecessaria() {
        return FisicaDoReator.entradaNecessaria(drenoDoCampo, cargaCampo, maxCargaCampo);
    }

    /** O sinal que esse reator emite pro comparador, no modo escolhido. */
    public int saidaDoComparador(ModoRedstone modo) {
        // Each pair of modes hands modo.forca a value and its ceiling. Conversion counts the
        // fractional part, so combustivel 6, inativo 2 and unidade 0.5 give 2.5 out of 8.
        return switch (modo) {
            case TEMPERATURA, TEMPERATURA_INV -> modo.forca(temperatura, FisicaDoReator.TEMPERATURA_MAXIMA);
            case CAMPO, CAMPO_INV -> modo.forca(cargaCampo, maxCargaCampo);
            case SATURACAO, SATURACAO_INV -> modo.forca(saturacao, maxSaturacao);
            case CONVERSAO, CONVERSAO_INV ->
                    modo.forca(inativo + unidadeDeConversao, combustivel + inativo);
        };
    }

    // ---------------------------------------------------------------------
    // Tique
    // ---------------------------------------------------------------------

    public static void tique(Level nivel, BlockPos pos, BlockState estadoBloco, ReatorNucleoBlockEntity be) {
        // The speed grows with heat above 20 and is capped at 1. For example, 1020 degrees gives
        // 0.5, and 2020 or more gives 1.
        be.velocidadeDoGiro = (float) Math.min((be.temperatura - 20D) / 2000D, 1D);
        be.giro += be.velocidadeDoGiro;

        // Only the server runs the physics and state changes; clients get the results through
        // sincroniza and getUpdateTag.
        if (nivel instanceof ServerLevel servidor) {
            switch (be.estado) {
                case DESLIGADO -> be.tiqueDesligado();
                case CARREGANDO -> be.tiqueCarregando();
                case LIGADO, PARANDO -> be.tiqueRodando(servidor);
                // INVALIDO and any other state advance nothing here.
                default -> {
                }
            }
            // Sends the numbers to clients every 10 game ticks; state changes also call sincroniza
            // directly.
            if (nivel.getGameTime() % 10 == 0) be.sincroniza();
        } else {
            be.empurraJogadores(nivel);
        }
    }

    /**
     * No cliente, empurra pra fora os jogadores que estão dentro da bolha do
     * núcleo, com mais força quanto mais perto do centro.
     */
    private void empurraJogadores(Level nivel) {
        // The bubble is half the particle diameter plus half a block, so a diameter of zero
        // (radius 0.5) pushes no one.
        double raio = diametro() / 2D + 0.5D;
        if (raio <= 0.5D) return;
        var pos = getBlockPos();
        double cx = pos.getX() + 0.5D;
        double cy = pos.getY() + 0.5D;
        double cz = pos.getZ() + 0.5D;
        for (var jogador : nivel.players()) {
            if (jogador.isSpectator()) continue;   // espectador passa reto
            double distancia = Math.sqrt(jogador.distanceToSqr(cx, cy, cz));
            if (distancia >= raio) continue;
            // Quanto mais fundo, mais forte, na direção radial.
            double fator = 1D - distancia / Math.max(0.1D, raio);
            jogador.push((jogador.getX() - cx) * fator,
                    (jogador.getY() - cy) * fator,
                    (jogador.getZ() - cz) * fator);
        }
    }

    private void tiqueDesligado() {
        // O casco vai esfriando e o campo murcha.
        if (temperatura > 20D) {
            // Cools 0.5 degrees per tick while above 20.
            temperatura -= 0.5D;
        }
        if (cargaCampo > 0) {
            // Drains 0.05% of the maximum per tick (50 for a maximum of 100000); a drop below zero
            // is set to 0 on the next tick.
            cargaCampo -= maxCargaCampo * 0.0005D;
        } else {
            cargaCampo = 0;
        }
        if (saturacao > 0) {
            // The step is truncated to a long, so with maxSaturacao under one million it is 0 and
            // saturation stays where it is.
            saturacao -= (long) (maxSaturacao * 1e-06);
        } else {
            saturacao = 0;
        }
    }

    private void tiqueCarregando() {
        // Runs once per charge; iniciado is cleared again only when the reactor stops or the
        // structure turns invalid.
        if (iniciado) return;
        // Os máximos são calculados uma vez, no começo da carga, a partir do
        // combustível total, ativo ou convertido.
        int total = combustivel + inativo;
        // The saturation maximum is ten times the field maximum before truncation, and both scale
        // with the total fuel.
        maxCargaCampo = total * FisicaDoReator.POR_UNIDADE * 100D;
        maxSaturacao = (long) (total * FisicaDoReator.POR_UNIDADE * 1000D);
        // Carried-over values are clamped in case the fuel total shrank since the last charge.
        if (saturacao > maxSaturacao) saturacao = maxSaturacao;
        if (cargaCampo > maxCargaCampo) cargaCampo = maxCargaCampo;
        iniciado = true;
    }

    private void tiqueRodando(ServerLevel nivel) {
        // A stopping reactor that has cooled to the shutdown temperature goes back to DESLIGADO
        // and syncs at once, skipping this tick's physics step.
        if (estado == EstadoReator.PARANDO
                && temperatura <= FisicaDoReator.TEMPERATURA_DE_DESLIGAR) {
            estado = EstadoReator.DESLIGADO;
            iniciado = false;
            sincroniza();
            return;
        }

        // The boolean tells the step whether the reactor is stopping; the step's result replaces
        // or adjusts the fields below.
        var p = FisicaDoReator.passo(temperatura, saturacao, maxSaturacao, combustivel, inativo,
                unidadeDeConversao, estado == EstadoReator.PARANDO, 1D, 1D);

        temperatura = p.temperatura();
        geracao = p.geracao();
        // The field keeps the unrounded generation while saturation gets its truncated long value.
        saturacao += (long) p.geracao();

        drenoDoCampo = p.drenoDoCampo();
        cargaCampo -= p.drenoDoCampo();

        usoDeCombustivel = p.usoDeCombustivel();
        fatorDeDreno = p.fatorDeDreno();

        // At most one unit converts per tick; with no fuel left, the accumulator keeps growing
        // past 1.
        unidadeDeConversao += p.usoDeCombustivel();
        if (unidadeDeConversao >= 1D) {
            if (combustivel > 0) {
                unidadeDeConversao -= 1D;
                combustivel--;
                inativo++;
            }
        }

        // Campo acabou! Desastre iminente.
        if (cargaCampo <= 0 && !explodiu) {
            explodiu = true;
            explode(nivel);
        }
    }

    // ---------------------------------------------------------------------
    // Os toques de fora
    // ---------------------------------------------------------------------

    /** Injeta energia no reator; devolve quanto FE foi aceito. */
    public int injeta(int fe) {
        // Zero or negative offers are refused, and the return value is always the amount the
        // caller should deduct.
        if (fe <= 0) return 0;

        // While charging, energy fills the field to half its maximum, then saturation to half,
        // then heats the reactor to 2000, in that order; nothing is accepted before
        // tiqueCarregando sets iniciado.
        if (estado == EstadoReator.CARREGANDO) {
            if (!iniciado) return 0;
            if (cargaCampo < maxCargaCampo / 2D) {
                // With a maximum of 1000 and 499.5 stored, an offer of 10 gives aceito = min(10,
                // 1.5) = 1, and the field is clamped to 500.
                int aceito = (int) Math.min(fe, maxCargaCampo / 2D - cargaCampo + 1D);
                cargaCampo = Math.min(maxCargaCampo / 2D, cargaCampo + aceito);
                return aceito;
            } else if (saturacao < maxSaturacao / 2L) {
                int aceito = (int) Math.min(fe, maxSaturacao / 2L - saturacao);
                saturacao += aceito;
                return aceito;
            } else if (temperatura < 2000D) {
                // Each FE heats by 1/(1000 + 10*combustivel); with 100 units, 1000 FE adds 0.5
                // degrees. The whole offer is reported as taken even when the temperature is
                // clamped.
                temperatura += fe / (1_000D + combustivel * 10D);
                if (temperatura > 2000D) {
                    temperatura = 2000D;
                }
                return fe;
            }
            // All three charging targets are met, so nothing more is taken.
            return 0;
        }
        if (estado.rodando()) {
            // Gain shrinks as the field fills: with a maximum of 1000, 750 stored and 100 FE, the
            // field rises by 25, but all 100 FE are reported as accepted.
            cargaCampo += fe * (1D - cargaCampo / maxCargaCampo);
            if (cargaCampo > maxCargaCampo) cargaCampo = maxCargaCampo;
            return fe;
        }
        return 0;
    }

    /** A foto do reator numa injeção que ainda não assentou. */
    public record InstantaneoDaInjecao(double campo, long saturacao, double temperatura) {
    }

    /**
     * Captures exactly the three fields injeta can change, so restauraInjecao can put them back.
     */
    public InstantaneoDaInjecao instantaneoDaInjecao() {
        return new InstantaneoDaInjecao(cargaCampo, saturacao, temperatura);
    }

    public void restauraInjecao(InstantaneoDaInjecao antes) {
        cargaCampo = antes.campo();
        saturacao = antes.saturacao();
        temperatura = antes.temperatura();
    }

    /** Saca energia da saturação, no máximo 1% da saturação máxima por vez. */
    public long puxaEnergia(long pedido) {
        // Only a fully running reactor gives energy; PARANDO does not.
        if (estado != EstadoReator.LIGADO) return 0;
        // One call gets at most 1% of the maximum; with a maximum of 50000, at most 500.
        long disponivel = Math.min(saturacao, maxSaturacao / 100L);
        long saiu = Math.min(pedido, disponivel);
        saturacao -= saiu;
        return saiu;
    }

    /** O reator aceita combustível? Só desligado ou com a estrutura inválida. */
    public boolean aceitaCombustivel() {
        return estado == EstadoReator.DESLIGADO || estado == EstadoReator.INVALIDO;
    }

    public void poeCombustivel(int unidades) {
        // Does not check aceitaCombustivel itself; it always adds the units and syncs.
        combustivel += unidades;
        sincroniza();
    }

    public int tiraCombustivel(int unidades) {
        // Takes no more than is stored and returns the amount actually removed.
        int saiu = Math.min(unidades, combustivel);
        combustivel -= saiu;
        sincroniza();
        return saiu;
    }

    public int tiraConvertido(int unidades) {
        int saiu = Math.min(unidades, inativo);
        inativo -= saiu;
        sincroniza();
        return saiu;
    }

    // ---------------------------------------------------------------------
    // Os três botões e o que cada um exige
    // ---------------------------------------------------------------------

    public boolean podeCarregar() {
        // Each check calls valida first, so it sees the current structure, and that call can
        // itself switch the state to INVALIDO or set off an explosion.
        valida();
        return estado != EstadoReator.LIGADO && estruturaValida
                && totalCombustivel() >= FisicaDoReator.UNIDADES_POR_LINGOTE;
    }

    public boolean podeLigar() {
        valida();
        // 2000 degrees is the cap set by charging injections, and half field with half saturation
        // are the charging targets.
        return temperatura >= 2000D
                && cargaCampo >= maxCargaCampo / 2D
                && saturacao >= maxSaturacao / 2L
                && estruturaValida
                && totalCombustivel() >= FisicaDoReator.UNIDADES_POR_LINGOTE;
    }

    public boolean podeParar() {
        valida();
        return estado != EstadoReator.DESLIGADO && estruturaValida;
    }

    private double totalCombustivel() {
        // Includes the fractional accumulator, so fuel partly converted still counts toward one
        // ingot's worth.
        return combustivel + inativo + unidadeDeConversao;
    }

    public void botao(int qual) {
        // Button 0 charges, 1 starts and 2 stops; a failed check leaves the state as it was, but a
        // sync is sent either way.
        if (qual == 0 && podeCarregar()) {
            estado = EstadoReator.CARREGANDO;
        } else if (qual == 1 && podeLigar()) {
            estado = EstadoReator.LIGADO;
        } else if (qual == 2 && podeParar()) {
            estado = EstadoReator.PARANDO;
        }
        sincroniza();
    }

    // ---------------------------------------------------------------------
    // Validação da estrutura
    // ---------------------------------------------------------------------

    /** Ao ser colocado, avisa as peças próximas sem núcleo e valida a estrutura. */
    public void aoSerColocado() {
        // Only the server links parts and validates.
        if (level == null || level.isClientSide()) return;
        for (var d : Direction.values()) {
            // Walks outward in each direction and stops at the first block entity or the first
            // non-air block; only a part that has no core yet is asked to look for one.
            for (int i = 1; i <= ALCANCE; i++) {
                var p = getBlockPos().relative(d, i);
                var be = level.getBlockEntity(p);
                if (be != null) {
                    if (be instanceof ReatorPecaBlockEntity peca && peca.nucleo() == null) {
                        peca.procuraNucleo();
                    }
                    break;
                }
                if (!level.getBlockState(p).isAir()) break;
            }
        }
        valida();
    }

    /** Registra um estabilizador neste núcleo; cabem no máximo quatro. */
    public boolean registraEstabilizador(BlockPos pos) {
        // A position already registered succeeds without revalidating.
        if (estabilizadores.contains(pos)) return true;   // já faz parte
        // Pruning first keeps removed or reassigned stabilizers from filling the four slots.
        valida();   // Limpa os estabilizadores que sumiram
        if (estabilizadores.size() >= 4) return false;    // lotou as vagas
        // Stores an immutable copy so a mutable position passed in cannot change the list later.
        estabilizadores.add(pos.immutable());
        setChanged();
        valida();   // Pra mandar a atualização pra geral
        return true;
    }

    /** A conferida: a estrutura continua válida? */
    public void valida() {
        if (level == null || level.isClientSide()) return;

        // Collects the stabilizers that still exist and still point at this core, used for both
        // checks below.
        var vivos = new ArrayList<ReatorEstabilizadorBlockEntity>();
        estabilizadores.removeIf(pos -> {
            if (level.getBlockEntity(pos) instanceof ReatorEstabilizadorBlockEntity be
                    && getBlockPos().equals(be.nucleo())) {
                vivos.add(be);
                return false;     // Continua tá bem
            }
            return true;            // Se sumiu ou mudou de núcleo, eu removo
        });

        boolean valida = false;
        // Needs four live stabilizers paired greedily by opposite facing. NORTH, SOUTH, EAST and
        // WEST make two pairs and pass; NORTH, NORTH, SOUTH and EAST make only one pair and fail.
        if (vivos.size() >= 4) {
            // Pra ficar simétrico, os estabilizadores devem estar em pares opostos
            int pares = 0;
            var usados = new ArrayList<ReatorEstabilizadorBlockEntity>();
            for (var a : vivos) {
                if (usados.contains(a)) continue;
                for (var b : vivos) {
                    if (a != b && !usados.contains(b)
                            && b.frente() == a.frente().getOpposite()) {
                        usados.add(a);
                        usados.add(b);
                        pares++;
                        break;
                    }
                }
            }
            valida = pares >= 2;
        }

        // Os estabilizadores devem estar longe o suficiente do núcleo.
        double minimo = FisicaDoReator.DISTANCIA_ESTABILIZADOR;
        // Any live stabilizer closer than the minimum straight-line distance invalidates the
        // structure, even when the pairs are correct.
        for (var e : vivos) {
            if (Math.sqrt(e.getBlockPos().distSqr(getBlockPos())) < minimo) {
                valida = false;
                break;
            }
        }

        estruturaValida = valida;
        // An invalid structure forces INVALIDO and a fresh charge later, and explodes the core if
        // it is at or above the dangerous temperature.
        if (!valida) {
            estado = EstadoReator.INVALIDO;
            iniciado = false;
            if (temperatura >= FisicaDoReator.TEMPERATURA_PERIGOSA && !explodiu
                    && level instanceof ServerLevel servidor) {
                explodiu = true;
                explode(servidor);
            }
        } else if (estado == EstadoReator.INVALIDO) {
            // A structure that becomes valid again always returns to DESLIGADO, not to the state
            // it had before.
            estado = EstadoReator.DESLIGADO;
        }
        sincroniza();
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState estadoAntigo) {
        super.preRemoveSideEffects(pos, estadoAntigo);
        // Cleanup and a possible explosion happen only on the server when the block is about to be
        // removed.
        if (level instanceof ServerLevel servidor) aoSerRemovido(servidor);
    }

    public void aoSerRemovido(ServerLevel nivel) {
        // Desliga as peças ligadas a este núcleo
        for (var d : Direction.values()) {
            // Unlike aoSerColocado, this checks all ALCANCE positions without stopping at
            // obstacles, and only unlinks parts bound to this core.
            for (int i = 1; i <= ALCANCE; i++) {
                var p = getBlockPos().relative(d, i);
                if (nivel.getBlockEntity(p) instanceof ReatorPecaBlockEntity peca
                        && getBlockPos().equals(peca.nucleo())) {
                    peca.desliga();
                }
            }
        }
        // A hot core blows up when its block is removed, unless it has already exploded.
        if (temperatura >= FisicaDoReator.TEMPERATURA_PERIGOSA && !explodiu) {
            explodiu = true;
            explode(nivel);
        }
    }

    /** Explode com força proporcional ao combustível e remove o núcleo. */
    private void explode(ServerLevel nivel) {
        // Strength depends on active plus converted fuel, and the core block is removed after the
        // blast and the sound.
        float forca = FisicaDoReator.forcaDaExplosao(combustivel + inativo);
        ExplosaoDoReator.dispara(nivel, getBlockPos(), forca);
        nivel.playSound(null, getBlockPos(), WyrmRegistry.SOM_EXPLOSAO_FUSAO.get(),
                SoundSource.BLOCKS, 100F, 1F);
        nivel.removeBlock(getBlockPos(), false);
    }

    // ---------------------------------------------------------------------
    // Persistência, tela e rede
    // ---------------------------------------------------------------------

    private void sincroniza() {
        // Marks the chunk for saving, then sends a block update so clients receive getUpdatePacket
        // with the current numbers.
        setChanged();
        if (level != null) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput saída) {
        super.saveAdditional(saída);
        // Each key here is read back under the same name in loadAdditional; the state is saved by
        // its numeric id.
        saída.putInt("Estado", estado.id());
        saída.putBoolean("Valida", estruturaValida);
        saída.putBoolean("Iniciado", iniciado);
        saída.putBoolean("Explodiu", explodiu);
        saída.putInt("Combustivel", combustivel);
        saída.putInt("Convertido", inativo);
        saída.putDouble("Unidade", unidadeDeConversao);
        saída.putDouble("Temperatura", temperatura);
        saída.putDouble("Campo", cargaCampo);
        saída.putDouble("CampoMax", maxCargaCampo);
        saída.putLong("Saturacao", saturacao);
        saída.putLong("SaturacaoMax", maxSaturacao);
        saída.putDouble("Geracao", geracao);
        saída.putInt("Dreno", drenoDoCampo);
        saída.putDouble("Consumo", usoDeCombustivel);
        saída.putDouble("FatorDreno", fatorDeDreno);
        // Stabilizers are stored as a count followed by keys Est0 through Est(n-1).
        saída.putInt("Estabilizadores", estabilizadores.size());
        for (int i = 0; i < estabilizadores.size(); i++) {
            saída.store("Est" + i, BlockPos.CODEC, estabilizadores.get(i));
        }
    }

    @Override
    protected void loadAdditional(ValueInput entrada) {
        super.loadAdditional(entrada);
        // Missing keys fall back to defaults: state id 0, temperature 20, and zero for the rest.
        estado = EstadoReator.porId(entrada.getIntOr("Estado", 0));
        estruturaValida = entrada.getBooleanOr("Valida", false);
        iniciado = entrada.getBooleanOr("Iniciado", false);
        explodiu = entrada.getBooleanOr("Explodiu", false);
        combustivel = entrada.getIntOr("Combustivel", 0);
        inativo = entrada.getIntOr("Convertido", 0);
        unidadeDeConversao = entrada.getDoubleOr("Unidade", 0D);
        temperatura = entrada.getDoubleOr("Temperatura", 20D);
        cargaCampo = entrada.getDoubleOr("Campo", 0D);
        maxCargaCampo = entrada.getDoubleOr("CampoMax", 0D);
        saturacao = entrada.getLongOr("Saturacao", 0L);
        maxSaturacao = entrada.getLongOr("SaturacaoMax", 0L);
        geracao = entrada.getDoubleOr("Geracao", 0D);
        drenoDoCampo = entrada.getIntOr("Dreno", 0);
        usoDeCombustivel = entrada.getDoubleOr("Consumo", 0D);
        fatorDeDreno = entrada.getDoubleOr("FatorDreno", 0D);
        // The list is cleared before reading so a reload cannot duplicate entries; entries that
        // cannot be read are skipped.
        estabilizadores.clear();
        int n = entrada.getIntOr("Estabilizadores", 0);
        for (int i = 0; i < n; i++) {
            entrada.read("Est" + i, BlockPos.CODEC).ifPresent(estabilizadores::add);
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.calvovik.reator_nucleo");
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inv, Player jogador) {
        // The menu gets only the core's position.
        return new ReatorMenu(id, inv, getBlockPos());
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registros) {
        // Clients receive the same fields that saveAdditional writes.
        return saveCustomOnly(registros);
    }
}
